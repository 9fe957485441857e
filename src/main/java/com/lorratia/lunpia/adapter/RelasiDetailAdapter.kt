/*
 * Binds a list of RelasiPenawaranModel items into rv_relasi_detail rows, each showing a name and a
 * Glide-loaded image that falls back to no_image while loading or on error. setData replaces the
 * list and redraws every row. setClickListener must be called before any row is tapped, because
 * ViewHolder.onClick reads the lateinit listener and passes it the tapped view, the position and
 * the item there. The first and last rows also show a firstView or lastView marker, so the two
 * ends of the list can look different from the middle rows.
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
import com.lorratia.lunpia.api.response.RelasiPenawaranModel
import com.lorratia.lunpia.listener.ItemRelasiDetailClickListener
import java.util.ArrayList

class RelasiDetailAdapter : RecyclerView.Adapter<RelasiDetailAdapter.ViewHolder>() {

      /**
       * Starts empty, so no rows appear until setData supplies a list.
       */
      private var data: List<RelasiPenawaranModel> = ArrayList()
      private lateinit var listener: ItemRelasiDetailClickListener

      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_relasi_detail, parent, false)
            return ViewHolder(view)
      }

      override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = data[position]
            holder.nama.text = item.nama
            val options = RequestOptions()
                  .placeholder(R.drawable.no_image)
                  .error(R.drawable.no_image)
            Glide.with(holder.itemView.context)
                  .load(item.image)
                  .apply(options)
                  .into(holder.image)


            // Holders are recycled, so both markers are set on every bind. Position 0 is tested
            // first: in a one-item list lastIndex is also 0, yet only firstView is shown.
            if (position == 0) {
                  holder.firstView.visibility = View.VISIBLE
                  holder.lastView.visibility = View.GONE
            } else if (this.data.lastIndex == position) {
                  holder.lastView.visibility = View.VISIBLE
                  holder.firstView.visibility = View.GONE

            } else {
                  holder.lastView.visibility = View.GONE
                  holder.firstView.visibility = View.GONE

            }
      }

      override fun getItemCount(): Int {
            return data.size
      }

      /**
       * A null list keeps the current data, but notifyDataSetChanged still runs and rebinds every
       * row.
       */
      fun setData(data: List<RelasiPenawaranModel>?) {
            if (data != null) {
                  this.data = data
            }

            notifyDataSetChanged()
      }

      inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

            var image: ImageView = itemView.findViewById(R.id.image)
            var nama: TextView = itemView.findViewById(R.id.nama)
            var firstView: View = itemView.findViewById(R.id.firstView)
            var lastView: View = itemView.findViewById(R.id.lastView)

            init {
                  itemView.setOnClickListener(this)
            }

            /**
             * adapterPosition is read at tap time, so the item handed over matches the row's
             * current place in data.
             */
            override fun onClick(v: View) {
                  listener.onClickRelasi(v, adapterPosition, data[adapterPosition])
            }
      }

      fun setClickListener(itemlistener : ItemRelasiDetailClickListener){
            listener = itemlistener
      }
}
