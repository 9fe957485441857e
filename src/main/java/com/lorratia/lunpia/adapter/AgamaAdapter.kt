/*
 * Shows a list of AgamaModel items as single text rows in a RecyclerView and reports row taps to a
 * listener. setData swaps in a new list and redraws every row. setClickListener must run before
 * the first tap, because onClick reads the listener.
 */
package com.lorratia.lunpia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorratia.lunpia.R
import com.lorratia.lunpia.api.response.AgamaModel
import com.lorratia.lunpia.listener.ItemAgamaClickListener

class AgamaAdapter : RecyclerView.Adapter<AgamaAdapter.ViewHolder>() {
    /**
     * Unset until setClickListener is called; a tap before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: ItemAgamaClickListener
    private var data: List<AgamaModel> = ArrayList()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) ,
        View.OnClickListener {
        var item: TextView = itemView.findViewById(R.id.item)
        override fun onClick(v: View?) {
            // Passes the tapped view, its current adapter position and the item at that position
            // in the current list.
            listener.onClickAgama(v, adapterPosition, data[adapterPosition])
        }
        init {
            itemView.setOnClickListener(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val response: AgamaModel = data[position]
        holder.item.text = String.format("%s", response.nama )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(data: List<AgamaModel>) {
        // The caller's list is kept as given, not copied.
        this.data = data
        notifyDataSetChanged()
    }

    fun setClickListener(itemlistener: ItemAgamaClickListener){
        this.listener = itemlistener
    }

}
