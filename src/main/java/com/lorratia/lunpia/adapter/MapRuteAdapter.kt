/*
 * Lists route options as rows that show distance, travel time and the names of the first and last
 * stops, with a divider under every row but the last. setData supplies the routes, and
 * setClickListener must run before any row is tapped. A tap hands the row's position and model to
 * that listener.
 */
package com.lorratia.lunpia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorratia.lunpia.R
import com.lorratia.lunpia.api.model.MapRuteModel
import com.lorratia.lunpia.listener.ItemMapRuteClickListener

class MapRuteAdapter: RecyclerView.Adapter<MapRuteAdapter.ViewHolder>() {

    /**
     * Starts empty and is only replaced, never cleared, by setData.
     */
    private var data = listOf<MapRuteModel>()
    private lateinit var listener: ItemMapRuteClickListener

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var distance: TextView = itemView.findViewById(R.id.tvDistance)
        var image: ImageView = itemView.findViewById(R.id.image)
        var rute: TextView = itemView.findViewById(R.id.tvRute)
        var line: View = itemView.findViewById(R.id.line)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // adapterPosition is NO_POSITION while the holder is not tied to a valid row, so the
            // guard stops data from being indexed with it.
            if (adapterPosition != RecyclerView.NO_POSITION) listener.onClickMapRute(v, adapterPosition, data[adapterPosition])
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.rv_map_rute, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        // For example, distkm 3.5 and timemin 12 give 3.5 Km (12 followed by the menit string).
        holder.distance.text = String.format("%s Km (%s %s)",
            item.distkm,
            item.timemin,
            holder.itemView.context.resources.getString(R.string.menit)
        )

        // route_shel must be non-empty, since first and last throw on an empty list; a one-stop
        // route shows the same name on both sides.
        val start = item.route_shel.first().sh_name.toString()
        val stop = item.route_shel.last().sh_name.toString()

        holder.rute.text = "$start > $stop"

        if (data.lastIndex == position) {
            holder.line.visibility = View.GONE
        } else {
            holder.line.visibility = View.VISIBLE
        }

    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * A null list keeps the previous rows but still triggers a refresh.
     */
    fun setData(list: List<MapRuteModel>?) {
        if (list != null) {
            data = list
        }
        notifyDataSetChanged()
    }

    fun setClickListener(itemlistener: ItemMapRuteClickListener) {
        listener = itemlistener
    }

}
