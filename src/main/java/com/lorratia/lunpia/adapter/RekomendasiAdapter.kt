/*
 * Shows recommendation entries, each with a title, a distance, a reviewer name, a quoted comment,
 * a star rating with its count, and two images loaded through Glide. setData replaces the list and
 * redraws every row. onBindViewHolder formats each field and sets spacer views at both ends of the
 * list. A tap on a row goes to the listener given to setClickListener. That listener is lateinit,
 * so it must be set before the first tap.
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
import com.lorratia.lunpia.db.entity.RekomendasiEntity
import com.lorratia.lunpia.helper.toCurrency
import com.lorratia.lunpia.listener.ItemRekomendasiClickListener

import de.hdodenhof.circleimageview.CircleImageView

class RekomendasiAdapter : RecyclerView.Adapter<RekomendasiAdapter.ViewHolder>() {
    private var data : List<RekomendasiEntity> = listOf()
    private lateinit var listener: ItemRekomendasiClickListener

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{
        var title: TextView = itemView.findViewById(R.id.title)
        var image: ImageView = itemView.findViewById(R.id.image)
        var imgUser: CircleImageView = itemView.findViewById(R.id.imgUser)
        var distance: TextView = itemView.findViewById(R.id.distance)
        var nmUser: TextView = itemView.findViewById(R.id.nmUser)
        var comment: TextView = itemView.findViewById(R.id.comment)
        var starRate: TextView = itemView.findViewById(R.id.starRate)
        var starTotal: TextView = itemView.findViewById(R.id.starTotal)
        var firstView: View = itemView.findViewById(R.id.firstView)
        var lastView: View = itemView.findViewById(R.id.lastView)
        init {
            itemView.setOnClickListener(this)
        }
        /**
         * The item is read from data at the holder's current position when the click happens.
         */
        override fun onClick(v: View?) {
            listener.onClickRekomendasi(v, adapterPosition, data[adapterPosition])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_rekomendasi, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = data[position]
        holder.title.text = model.title

        // Integer part of the distance: drop everything after the first ',' or '.' and the separators themselves
        val distance = model.distance?.replaceAfter(",", "")?.replaceAfter(".","")?.replace("[,-.]".toRegex(), "")?.toIntOrNull()
        // A null distance, or a string that leaves no plain digits, shows the raw text.
        if (distance == null || distance < 500){
            // The regex class ",-." is a range covering ',', '-' and '.'. For "12.5", the
            // separators step gives 12, which is below 500, so the text stays exactly as stored
            // and shows as "12.5 Km". A comma works the same way: "1,5" gives 1.
            holder.distance.text = String.format("%s Km", model.distance)
        } else {
            // At 500 or more, the decimal part is dropped before toCurrency. For example,
            // "1234.56" becomes "1234." and then "1234", which is formatted and followed by " Km".
            holder.distance.text = String.format("%s Km", (model.distance?.replaceAfter(",", "")?.replaceAfter(".","")?.replace("[,-.]".toRegex(), ""))?.toCurrency())
        }
        holder.nmUser.text = model.nmuser
        holder.comment.text = String.format("“%s”",model.comment)
        holder.starRate.text = model.starrate
        // The total sits inside parentheses, and toCurrency runs only when startotal is non-null.
        holder.starTotal.text = String.format("(%s)",model.startotal?.toCurrency())

        // Both loads share one options object, so each image shows no_image while loading and also
        // when its load fails.
        val options = RequestOptions()
            .placeholder(R.drawable.no_image)
            .error(R.drawable.no_image)

        Glide.with(holder.itemView.context)
            .load(model.img)
            .apply(options)
            .into(holder.image)

        Glide.with(holder.itemView.context)
            .load(model.imguser)
            .apply(options)
            .into(holder.imgUser)

        // The position 0 check comes before the last-row check. A single-item list therefore shows
        // firstView and hides lastView. With 4 items, row 0 gets firstView, row 3 gets lastView,
        // and rows 1 and 2 get neither. Every branch sets both views, so recycled holders never
        // keep stale visibility.
        if (position == 0) {
            holder.firstView.visibility = View.VISIBLE
            holder.lastView.visibility = View.GONE
        }
        else {
            if (data.size-1 == position) {
                holder.lastView.visibility = View.VISIBLE
                holder.firstView.visibility = View.GONE
            } else {
                holder.lastView.visibility = View.GONE
                holder.firstView.visibility = View.GONE
            }
        }
    }

    override fun getItemCount(): Int {return data.size}

    /**
     * Keeps the given list by reference and redraws all rows, so the end-spacer views are set
     * again for the new size.
     */
    fun setData(data: List<RekomendasiEntity>){
        this.data = data
        notifyDataSetChanged()
    }

    fun setClickListener(itemlistener: ItemRekomendasiClickListener){
        this.listener = itemlistener
    }
}
