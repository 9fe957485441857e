/*
 * Shows a list of event registrations, one row per item, each with the event name, its date range,
 * a registration line and a status icon. setData replaces the list and redraws every row, and
 * onBindViewHolder fills each row. A tap on a row goes to the listener given to setClickListener.
 * That listener is lateinit, so it must be set before the first tap. A tap on the cancel icon
 * skips the listener and goes straight to the hosting MyEventActivity.
 */
package com.lorratia.lunpia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.MyEventActivity
import com.lorratia.lunpia.api.response.DataRegistEventModel
import com.lorratia.lunpia.helper.dateSqlToMidDate
import com.lorratia.lunpia.listener.ItemDataRegistEventClickListener

class RegistEventAdapter : RecyclerView.Adapter<RegistEventAdapter.ViewHolder>() {
    private var data : List<DataRegistEventModel> = listOf()
    private lateinit var listener: ItemDataRegistEventClickListener

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{
        var imgCancel: ImageView = itemView.findViewById(R.id.imgCancel)
        var image: ImageView = itemView.findViewById(R.id.image)
        var dateEvent: TextView = itemView.findViewById(R.id.dateEvent)
        var event: TextView = itemView.findViewById(R.id.event)
        var dateKet: TextView = itemView.findViewById(R.id.dateKet)
        var lastView: View = itemView.findViewById(R.id.lastView)
        var dashLine: View = itemView.findViewById(R.id.dashLine)
        init {
            itemView.setOnClickListener(this)
        }
        /**
         * The item is read from data at the holder's current position at click time, not captured
         * at bind time.
         */
        override fun onClick(v: View?) {
            listener.onClickRegistEvent(v, adapterPosition, data[adapterPosition])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_pendaftaran_event, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = data[position]
        holder.event.text = model.namaEvent
        holder.dateEvent.text = String.format("%s - %s", model.dateStart?.dateSqlToMidDate(), model.dateEnd?.dateSqlToMidDate())
        holder.dateKet.text = String.format("%s  %s", holder.itemView.resources.getString(R.string.terdaftar), model.logInputData)
        // The icon follows the status string: "0" gives the rejected icon, "1" the approved icon,
        // and anything else, null included, the pending icon.
        when {
            model.isAccpt == "0" -> holder.image.setImageResource(R.drawable.ic_rejected)
            model.isAccpt == "1" -> holder.image.setImageResource(R.drawable.ic_approve)
            else -> holder.image.setImageResource(R.drawable.ic_pending)
        }
        // Only the final row shows lastView in place of the dashed connector. With 3 items,
        // position 2 gets lastView and positions 0 and 1 get dashLine. Both views are set in each
        // branch because a recycled holder keeps whatever state its previous position left.
        if (position == data.size - 1) {
            holder.lastView.visibility = View.VISIBLE
            holder.dashLine.visibility = View.GONE
        } else {
            holder.lastView.visibility = View.GONE
            holder.dashLine.visibility = View.VISIBLE
        }
        // The cast requires the item view's context to be a MyEventActivity. The model and
        // position passed are the ones captured in this bind.
        holder.imgCancel.setOnClickListener {
            (holder.itemView.context as MyEventActivity).showDialogDetailEvent(model, position)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Keeps the given list by reference and redraws all rows, which also refreshes the last-row
     * styling.
     */
    fun setData(data: List<DataRegistEventModel>){
        this.data = data
        notifyDataSetChanged()
    }

    fun setClickListener(itemlistener: ItemDataRegistEventClickListener){
        this.listener = itemlistener
    }
}
