/*
 * Lists offers (PenawaranEntity) as cards in one of three modes chosen with setItemViewType. Mode
 * 1 is all offers, mode 2 is saved offers, and any other value is the home list. getItemViewType
 * returns the same mode for every row, so the mode picks the layout, which spacer views are shown
 * and which activity receives save-toggle calls. A click on the save icon casts the hosting
 * context to an activity and calls its updateSavePenawaran. A click on the whole card goes to the
 * listener set through setClickListener. setData replaces the list and redraws everything.
 */
package com.lorratia.lunpia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.MainActivity
import com.lorratia.lunpia.activity.SavePenawaranActivity
import com.lorratia.lunpia.activity.SemuaPenawaranActivity
import com.lorratia.lunpia.db.entity.PenawaranEntity
import com.lorratia.lunpia.helper.toCurrency
import com.lorratia.lunpia.listener.ItemPenawaranClickListener

class PenawaranAdapter : RecyclerView.Adapter<PenawaranAdapter.ViewHolder>() {
    // 1 = list of all offers, 2 = list of saved offers, anything else = home list
    private var currentViewType = 0
    /**
     * Must be set with setClickListener before any card is tapped. Otherwise onClick reads an
     * uninitialized lateinit and throws.
     */
    private lateinit var listener: ItemPenawaranClickListener
    private var data: List<PenawaranEntity> = mutableListOf()

    fun setData(data: List<PenawaranEntity>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * viewType always equals currentViewType. Modes 1 and 2 inflate the same layout, and every
     * other value inflates the home layout. The mode is passed to the holder so it knows whether a
     * firstView exists.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View
        var vh: ViewHolder? = null

        when (viewType) {
            1 -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.rv_semua_penawaran, parent, false)
                vh = ViewHolder(view, viewType)
            }
            2 -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.rv_semua_penawaran, parent, false)
                vh = ViewHolder(view, viewType)
            }
            else -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.rv_penawaran, parent, false)
                vh = ViewHolder(view, viewType)
            }
        }

        return vh!!
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val penawaran = data[position]

        holder.title.text = penawaran.title
        val requestOptions = RequestOptions()
            .placeholder(R.drawable.no_image)
            .error(R.drawable.no_image)
        Glide.with(holder.itemView.context).load(penawaran.img).apply(requestOptions)
            .into(holder.image)
        holder.place.text = penawaran.place
        // Builds text such as "<durasi> 3 <jam>" from the two string resources around the offer's
        // time.
        holder.time.text = String.format(
            "%s %s %s",
            holder.itemView.context.resources.getString(R.string.durasi),
            penawaran.time,
            holder.itemView.context.resources.getString(R.string.jam)
        )
        holder.starRate.text = penawaran.starrate
        holder.starTotal.text = String.format("(%s %s)", penawaran.startotal?.toCurrency(), holder.itemView.context.resources.getString(R.string.ulasan))
        holder.price.text = String.format("Rp %s", penawaran.price?.toCurrency())

        // Only a save value of exactly 1 counts as saved. Null or any other number shows the
        // unsaved icon.
        if (penawaran.save == null || penawaran.save != 1) {
            holder.save.setImageResource(R.drawable.ic_unsave)
        } else {
            holder.save.setImageResource(R.drawable.ic_saved)
        }

        // The tourguide flag follows the same rule: only 1 selects the tour-guide text.
        if (penawaran.tourguide == null || penawaran.tourguide != 1) {
            holder.tourGuide.setText(R.string.no_tour_guide)
        } else {
            holder.tourGuide.setText(R.string.tour_guide)
        }

        // The flag is read again from data[position] at tap time. The call asks for the opposite
        // state: 1 when the offer is not saved, 0 when it is. The context must be the activity
        // type the branch casts to, or the cast throws. Only the SemuaPenawaranActivity and
        // SavePenawaranActivity calls also pass the row position.
        holder.save.setOnClickListener {
            if (data[position].save == null || data[position].save != 1) {
                if (currentViewType == 1) {
                    (holder.itemView.context as SemuaPenawaranActivity).updateSavePenawaran(
                        data[position].id,
                        1,
                        position
                    )
                } else {
                    (holder.itemView.context as MainActivity).updateSavePenawaran(
                        data[position].id,
                        1
                    )
                }
            } else {
                when (currentViewType) {
                    2 -> {
                        (holder.itemView.context as SavePenawaranActivity).updateSavePenawaran(
                            data[position].id,
                            0,
                            position
                        )
                    }

                    1 -> (holder.itemView.context as SemuaPenawaranActivity).updateSavePenawaran(
                        data[position].id,
                        0,
                        position
                    )

                    else -> (holder.itemView.context as MainActivity).updateSavePenawaran(
                        data[position].id,
                        0
                    )
                }
            }
        }

        // Spacer visibility is set in every branch because recycled holders keep their old state.
        // In modes 1 and 2, only the last row shows lastView. In the home list, position 0 is
        // tested first. So a one-item list (lastIndex 0) shows firstView and hides lastView.
        when (currentViewType) {
            2 -> {
                if (data.lastIndex == position) {
                    holder.lastView.visibility = View.VISIBLE
                } else {
                    holder.lastView.visibility = View.GONE
                }
            }
            1 -> {
                if (data.lastIndex == position) {
                    holder.lastView.visibility = View.VISIBLE
                } else {
                    holder.lastView.visibility = View.GONE
                }
            }
            else -> {
                if (position == 0) {
                    holder.firstView.visibility = View.VISIBLE
                    holder.lastView.visibility = View.GONE
                } else if (data.lastIndex == position) {
                    holder.lastView.visibility = View.VISIBLE
                    holder.firstView.visibility = View.GONE
                } else {
                    holder.lastView.visibility = View.GONE
                    holder.firstView.visibility = View.GONE
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Changing the mode changes what getItemViewType reports, so after the refresh RecyclerView
     * creates holders with the matching layout.
     */
    fun setItemViewType(currentViewType: Int) {
        this.currentViewType = currentViewType
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return currentViewType
    }

    fun setClickListener(itemlistener: ItemPenawaranClickListener) {
        listener = itemlistener
    }

    inner class ViewHolder(itemView: View, viewType: Int) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        lateinit var title: TextView
        lateinit var image: ImageView
        lateinit var save: ImageView
        lateinit var place: TextView
        lateinit var time: TextView
        lateinit var starRate: TextView
        lateinit var starTotal: TextView
        lateinit var price: TextView
        lateinit var tourGuide: TextView
        lateinit var lastView: View
        lateinit var firstView: View

        init {
            title = itemView.findViewById(R.id.title)
            image = itemView.findViewById(R.id.image)
            save = itemView.findViewById(R.id.save)
            place = itemView.findViewById(R.id.place)
            time = itemView.findViewById(R.id.time)
            starRate = itemView.findViewById(R.id.starRate)
            starTotal = itemView.findViewById(R.id.starTotal)
            price = itemView.findViewById(R.id.price)
            tourGuide = itemView.findViewById(R.id.tourGuide)
            lastView = itemView.findViewById(R.id.lastView)
            // Only the home layout has a leading spacer view
            if (viewType != 1 && viewType != 2) {
                firstView = itemView.findViewById(R.id.firstView)
            }

            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // adapterPosition is read at click time, so the item passed to the listener reflects
            // the holder's current place in `data`.
            listener.onClickPenawaran(v, adapterPosition, data[adapterPosition])
        }
    }
}
