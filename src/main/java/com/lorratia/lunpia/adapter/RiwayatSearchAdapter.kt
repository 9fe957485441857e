/*
 * Shows a list of saved search entries in a RecyclerView, each row with a category, a name, an
 * image loaded by Glide and a clear icon. setData replaces the whole list and redraws every row. A
 * tap on a row passes its position and entry to the listener given by setClickListener, which must
 * be set before the first tap or the lateinit access throws. Tapping the clear icon passes the
 * row's id to deleteRiwayat on a newly created SearchBSD.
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
import com.lorratia.lunpia.fragment.SearchBSD
import com.lorratia.lunpia.listener.ItemRiwayatSearchClickListener

class RiwayatSearchAdapter: RecyclerView.Adapter<RiwayatSearchAdapter.ViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    private var data: List<SearchEntity> = ArrayList()
    private lateinit var listener: ItemRiwayatSearchClickListener

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var kategori: TextView
        var image: ImageView
        var imgClear: ImageView
        var nama: TextView

        init {
            kategori = itemView.findViewById(R.id.kategori)
            image = itemView.findViewById(R.id.image)
            imgClear = itemView.findViewById(R.id.imgClear)
            nama = itemView.findViewById(R.id.nama)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // adapterPosition is read at tap time, so the entry handed over is the one at the
            // row's current place in data, not where it was when bound.
            listener.onClickRiwayatSearch(v, adapterPosition, data[adapterPosition])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_riwayat_search, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val obj = data[position]
        holder.kategori.text = obj.kategori

        // The same drawable is shown while the image loads and when the load fails, so the image
        // view is not left blank.
        val options = RequestOptions().placeholder(R.drawable.ic_baseline_fiber).error(R.drawable.ic_baseline_fiber)
        Glide.with(holder.itemView.context).load(obj.img).apply(options).into(holder.image)
        holder.nama.text = obj.nama

        // The click handler is set again on each bind, so a recycled row always uses the id of the
        // entry it now shows.
        holder.imgClear.setOnClickListener {
            try {
                SearchBSD().deleteRiwayat(obj.id)
            }catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(data: List<SearchEntity>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun setClickListener(itemlistener: ItemRiwayatSearchClickListener) {
        listener = itemlistener
    }
}
