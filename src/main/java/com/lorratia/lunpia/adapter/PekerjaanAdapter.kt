/*
 * Shows job names as a one-line list of rv_item rows and reports a tapped entry, with its
 * position, to the listener set through setClickListener. setData swaps the whole list.
 */
package com.lorratia.lunpia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorratia.lunpia.R
import com.lorratia.lunpia.api.response.PekerjaanModel
import com.lorratia.lunpia.listener.ItemPekerjaanClickListener

class PekerjaanAdapter : RecyclerView.Adapter<PekerjaanAdapter.ViewHolder>() {

    private var data: List<PekerjaanModel> = ArrayList()
    /**
     * Must be set with setClickListener before the first tap, because onClick reads it.
     */
    private lateinit var listener: ItemPekerjaanClickListener

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var item: TextView

        init {
            item = itemView.findViewById(R.id.item)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Reads adapterPosition at tap time, so the reported item matches the list as it is
            // now.
            listener.onClickPekerjaan(v, adapterPosition, data[adapterPosition])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rv_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The "%s" format turns a null namaPekerjaan into the text "null" instead of failing.
        holder.item.text = String.format("%s", data[position].namaPekerjaan)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(data: List<PekerjaanModel>) {
        this.data = data
        // Replaces the list reference and redraws every row.
        notifyDataSetChanged()
    }

    fun setClickListener(itemlistener: ItemPekerjaanClickListener) {
        listener = itemlistener
    }
}
