/*
 * Lists search results in a RecyclerView with the same row content as the saved-search list
 * (category, name and a Glide image) but no clear icon. setData swaps in a new list and redraws
 * every row. A tap on a row hands its position and entry to the listener from setClickListener,
 * which has to be set first or the lateinit access throws.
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
import com.lorratia.lunpia.db.entity.SearchEntity
import com.lorratia.lunpia.listener.ItemSearchClickListener

class SearchAdapter : RecyclerView.Adapter<SearchAdapter.ViewHolder>() {

    private var data: List<SearchEntity> = ArrayList()
    private lateinit var listener: ItemSearchClickListener

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var kategori: TextView
        var image: ImageView
        var nama: TextView

        init {
            kategori = itemView.findViewById(R.id.kategori)
            image = itemView.findViewById(R.id.image)
            nama = itemView.findViewById(R.id.nama)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // The position is taken at tap time, so the entry passed is the one at the row's
            // current place in data.
            listener.onClickSearch(v, adapterPosition, data[adapterPosition])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_search, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: SearchAdapter.ViewHolder, position: Int) {
        val obj = data[position]
        holder.kategori.text = obj.kategori

        // The ic_baseline_fiber drawable is shown both while the image loads and when the load
        // fails.
        val options = RequestOptions().placeholder(R.drawable.ic_baseline_fiber).error(R.drawable.ic_baseline_fiber)
        Glide.with(holder.itemView.context).load(obj.img).apply(options).into(holder.image)
        holder.nama.text = obj.nama
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(data: List<SearchEntity>?) {
        // A null list keeps the old entries, but notifyDataSetChanged still runs and every row is
        // redrawn.
        if (data != null) {
            this.data = data
        }
        notifyDataSetChanged()
    }

    fun setClickListener(itemlistener: ItemSearchClickListener) {
        listener = itemlistener
    }
}
