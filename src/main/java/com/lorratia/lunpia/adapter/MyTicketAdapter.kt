/*
 * Shows a list of ticket transaction records in a RecyclerView, one rv_history_ticket row each.
 * The host passes the list in with setData and a click handler with setClickListener.
 * onBindViewHolder reads each record's nested data_transaction to fill in the event name and the
 * date with its time range. It also picks a status icon, label and colour from the is_hadir,
 * is_expired and is_cancel flags. A tap on a row goes back through the listener with that row's
 * position and record.
 */
package com.lorratia.lunpia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorratia.lunpia.R
import com.lorratia.lunpia.api.response.DetailTicketMuseumModel
import com.lorratia.lunpia.helper.dateSqlToFullDate
import com.lorratia.lunpia.listener.ItemHistoryTicketEventClickListener

class MyTicketAdapter : RecyclerView.Adapter<MyTicketAdapter.ViewHolder>() {

    /**
     * Holds the list passed to setData by reference, and starts empty so getItemCount is 0 before
     * any data arrives.
     */
    private var data: List<DetailTicketMuseumModel> = ArrayList()
    /**
     * Must be set through setClickListener before any row is tapped, since onClick reads it.
     */
    private lateinit var listener: ItemHistoryTicketEventClickListener

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var image: ImageView
        var dateEvent: TextView
        var event: TextView
        var dateKet: TextView
        var lastView: View
        var dashLine: View

        init {
            image = itemView.findViewById(R.id.image)
            dateEvent = itemView.findViewById(R.id.dateEvent)
            event = itemView.findViewById(R.id.event)
            dateKet = itemView.findViewById(R.id.dateKet)
            lastView = itemView.findViewById(R.id.lastView)
            dashLine = itemView.findViewById(R.id.dashLine)

            // The holder is its own click handler, so each tap reaches onClick with the position
            // current at tap time, not the one at bind time.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            listener.onClickHistoryTicketEvent(v, adapterPosition, data[adapterPosition])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rv_history_ticket, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.event.text = data[position].data_transaction?.nama_event
        // Joins the formatted registration date with the start and end times, for example "<date>
        // (09:00-10:00)" when jam_mulai is "09:00" and jam_selesai is "10:00".
        holder.dateEvent.text = "${
            data[position].data_transaction?.tgl_daftar?.let { dateSqlToFullDate(it) }
        } (${data[position].data_transaction?.jam_mulai}-${data[position].data_transaction?.jam_selesai})"

        // The branches are checked in order. Cancellation wins because the first three branches
        // all need is_cancel == 0. With is_hadir = 1, is_expired = 1 and is_cancel = 0, the
        // expired branch is chosen. If no branch matches, for example when data_transaction is
        // null, the icon and label are left unchanged.
        when {
            (data[position].data_transaction?.is_hadir == 0 && data[position].data_transaction?.is_expired == 0 && data[position].data_transaction?.is_cancel == 0) -> {
                holder.image.setImageResource(R.drawable.ic_pending)
                holder.dateKet.text = "Tiket aktif"
                holder.dateKet.setTextColor(holder.itemView.resources.getColor(R.color.textStar))
            }
            (data[position].data_transaction?.is_hadir == 1 && data[position].data_transaction?.is_expired == 0 && data[position].data_transaction?.is_cancel == 0) -> {
                holder.image.setImageResource(R.drawable.ic_approve)
                holder.dateKet.text = "Sudah menghadiri sesi"
                holder.dateKet.setTextColor(holder.itemView.resources.getColor(R.color.Green))
            }
            (data[position].data_transaction?.is_expired == 1 && data[position].data_transaction?.is_cancel == 0) -> {
                holder.image.setImageResource(R.drawable.ic_rejected)
                holder.dateKet.text = "Sesi kadaluwarsa"
                holder.dateKet.setTextColor(holder.itemView.resources.getColor(R.color.Red))
            }
            (data[position].data_transaction?.is_cancel == 1) -> {
                holder.image.setImageResource(R.drawable.ic_rejected)
                holder.dateKet.text = "Tiket dibatalkan"
                holder.dateKet.setTextColor(holder.itemView.resources.getColor(R.color.Red))
            }
        }

        // Only the final row shows lastView in place of dashLine. Both branches set both views
        // because a reused holder may still carry the other state.
        if (position == data.lastIndex) {
            holder.lastView.visibility = View.VISIBLE
            holder.dashLine.visibility = View.GONE
        } else {
            holder.lastView.visibility = View.GONE
            holder.dashLine.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Replaces the whole list and redraws every row, with no item-level change events.
     */
    fun setData(data: List<DetailTicketMuseumModel>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun setClickListener(itemlistener: ItemHistoryTicketEventClickListener) {
        listener = itemlistener
    }
}
