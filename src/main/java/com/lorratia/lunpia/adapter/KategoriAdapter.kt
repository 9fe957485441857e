/*
 * Lists category entries in a RecyclerView, using one of two layouts chosen for the whole list
 * rather than per item. setItemViewType stores the mode, and getItemViewType returns it for every
 * position. onCreateViewHolder inflates rv_explore for mode 1 and rv_kategori otherwise, and
 * ViewHolder looks up only the views that layout has. onBindViewHolder fills title, description
 * and image in mode 1, or name, icon and a highlight color otherwise, and toggles the first/last
 * spacer views. Row taps go to the listener given to setClickListener, which has to be set before
 * any tap because it is lateinit.
 */
package com.lorratia.lunpia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lorratia.lunpia.R
import com.lorratia.lunpia.db.entity.KategoriEntity
import com.lorratia.lunpia.listener.ItemKategoriClickListener

import java.io.IOException

class KategoriAdapter : RecyclerView.Adapter<KategoriAdapter.ViewHolder>() {

    private var data: List<KategoriEntity> = mutableListOf()
    private lateinit var listener: ItemKategoriClickListener
    /**
     * Defaults to 0, so the list shows the rv_kategori layout until setItemViewType(1) is called.
     */
    private var currentViewType: Int = 0

    inner class ViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        /**
         * Only the views of the chosen layout are assigned. In mode 1, text and cardView stay
         * uninitialized, and in other modes so do title and desc, so reading the wrong set throws.
         */
        lateinit var title: TextView
        lateinit var desc: TextView
        lateinit var text: TextView
        lateinit var image: ImageView
        lateinit var cardView: CardView
        lateinit var lastView: View
        lateinit var firstView: View

        init {
            if (viewType == 1) {
                title = itemView.findViewById(R.id.title)
                desc = itemView.findViewById(R.id.desc)
            } else {
                text = itemView.findViewById(R.id.text)
                cardView = itemView.findViewById(R.id.cardView)
            }
            image = itemView.findViewById(R.id.image)
            firstView = itemView.findViewById(R.id.firstView)
            lastView = itemView.findViewById(R.id.lastView)
            // The whole row is the tap target, and onClick reports the item at the holder's
            // current adapterPosition.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            listener.onClickKategori(v, adapterPosition, data[adapterPosition])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View
        return if (viewType == 1) {
            view =
                LayoutInflater.from(parent.context).inflate(R.layout.rv_explore, parent, false)
            ViewHolder(view, viewType)
        } else {
            view =
                LayoutInflater.from(parent.context).inflate(R.layout.rv_kategori, parent, false)
            ViewHolder(view, viewType)

        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = data[position]
        // This reads the adapter-wide mode rather than the holder's type. The two agree because
        // getItemViewType returns this same value for each position.
        if (currentViewType == 1) {
            holder.title.text = item.title
            holder.desc.text = item.desc

            // The no_image drawable shows while the picture loads and also if the load fails.
            // Errors thrown while starting the load are printed and the row is still bound.
            try {
                val options = RequestOptions()
                    .placeholder(R.drawable.no_image)
                    .error(R.drawable.no_image)
                Glide.with(holder.itemView.context)
                    .load(item.img)
                    .apply(options)
                    .into(holder.image)
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        } else {
            holder.text.text = item.title
            val options = RequestOptions()
                .placeholder(R.drawable.ic_baseline_fiber)
                .error(R.drawable.ic_baseline_fiber)
            try {
                // An id of 0 uses the local fiber icon and does not load anything through Glide.
                if (item.id==0){
                    holder.image.setImageResource(R.drawable.ic_baseline_fiber)
                }else{
                    Glide.with(holder.itemView.context)
                            .load(item.icon)
                            .apply(options)
                            .into(holder.image)
                }
                // The item is highlighted only when click is exactly true; false or null gives the
                // normal card color.
                if (item.click.equals(true)) {
                    holder.cardView.setCardBackgroundColor(holder.itemView.resources.getColor(R.color.Red))
                } else {
                    holder.cardView.setCardBackgroundColor(holder.itemView.resources.getColor(R.color.backgroundCard))
                }
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        // The spacer views pad the list's ends. With a single item, position 0 wins, so only
        // firstView shows.
        if (position==0){
            holder.firstView.visibility = View.VISIBLE
            holder.lastView.visibility = View.GONE
        }else if (data.lastIndex==position){
            holder.lastView.visibility = View.VISIBLE
            holder.firstView.visibility = View.GONE
        }else{
            holder.lastView.visibility = View.GONE
            holder.firstView.visibility = View.GONE
        }
    }

    override fun getItemCount() = data.size

    /**
     * Replaces the list reference and redraws every row.
     */
    fun setData(data: List<KategoriEntity>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun setClickListener(itemlistener: ItemKategoriClickListener) {
        this.listener = itemlistener
    }

    /**
     * Rows must be recreated for the new layout to apply, which is why the whole list is
     * invalidated here.
     */
    fun setItemViewType(currentViewType: Int) {
        this.currentViewType = currentViewType
        notifyDataSetChanged()
    }

    /**
     * Every position gets the same type, so all rows share one layout at a time.
     */
    override fun getItemViewType(position: Int): Int = currentViewType

}
