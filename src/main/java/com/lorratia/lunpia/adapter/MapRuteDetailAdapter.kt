/*
 * Shows each stop of a single route as a row holding its sh_name. setData swaps in the list and
 * refreshes the view, and each row registers a click handler that does nothing.
 */
package com.lorratia.lunpia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorratia.lunpia.R
import com.lorratia.lunpia.api.model.MapRuteDetailModel

class MapRuteDetailAdapter: RecyclerView.Adapter<MapRuteDetailAdapter.ViewHolder>() {

    /**
     * Stays empty until setData receives a non-null list.
     */
    private var data = listOf<MapRuteDetailModel>()

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var name: TextView = itemView.findViewById(R.id.tvName)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // No action on item click
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.rv_map_rute_detail, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        holder.name.text = item.sh_name
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * A null list keeps the current stops; the refresh runs either way.
     */
    fun setData(list: List<MapRuteDetailModel>?) {
        if (list != null) {
            data = list
        }
        notifyDataSetChanged()
    }

}
