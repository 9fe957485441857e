/*
 * Shows a user's ticket purchase history as a list in which each row gives the location, ticket
 * count, amount, bill code, a colored status badge and one date picked by that status. The list is
 * swapped in whole through setData, which redraws every row, and getData hands back that same
 * list. Each row's views are bound with ButterKnife when its holder is created. A tap on a row is
 * passed to the listener from setClickListener, together with the row position and its entry, so
 * that listener has to be set before any row can be tapped.
 */
package com.lorratia.lunpia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.lorratia.lunpia.R
import com.lorratia.lunpia.api.response.HistoryDataModel
import com.lorratia.lunpia.helper.timestampToDatePayment
import com.lorratia.lunpia.helper.toCurrency
import com.lorratia.lunpia.listener.ItemHistoryTicketClickListener

class HistoryTicketAdapter : RecyclerView.Adapter<HistoryTicketAdapter.ViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until setData is called.
     */
    private var data: List<HistoryDataModel> = ArrayList()
    private lateinit var listener: ItemHistoryTicketClickListener
    /**
     * Every new holder overwrites this, so it keeps only the binding of the holder created most
     * recently.
     */
    private var unbinder: Unbinder? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_item_history_ticket, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.tvNmPlace.text = item.order?.namaLokasi
        // The ticket count is turned into text and grouped by toCurrency before it is placed into
        // the s_tiket template.
        holder.tvItem.text = String.format(holder.itemView.resources.getString(R.string.s_tiket), item.order?.jumlah.toString().toCurrency())
        holder.tvNominal.text = "Rp. ${item.order?.amount.toString().toCurrency()}"
        holder.tvBill.text = item.order?.kdBill
        // Status "1" not yet printed is unused; status "1" printed is used; anything else is refunded
        if (item.order?.status == "1" && item.order?.isPrint == "0") {
            holder.tvStatus.text = holder.itemView.resources.getString(R.string.belum_digunakan)
            holder.tvStatus.background = holder.itemView.resources.getDrawable(R.drawable.bg_active_ticket)
            // The date matches the status: the insert date for unused tickets, the print date for
            // used ones and the refund date for the rest.
            holder.tvDate.text = item.order?.dateInsert?.timestampToDatePayment()
        } else if (item.order?.status == "1") {
            holder.tvStatus.text = holder.itemView.resources.getString(R.string.sudah_digunakan)
            holder.tvStatus.background = holder.itemView.resources.getDrawable(R.drawable.bg_nonactive_ticket)
            holder.tvDate.text = item.order?.datePrint?.timestampToDatePayment()
        } else {
            holder.tvStatus.text = holder.itemView.resources.getString(R.string.refund)
            holder.tvStatus.background = holder.itemView.resources.getDrawable(R.drawable.bg_refund_ticket)
            holder.tvDate.text = item.order?.dateRefund?.timestampToDatePayment()
        }

        // Selecting these text views lets them scroll long text if the layout gives them marquee
        // ellipsizing.
        holder.tvItem.isSelected = true
        holder.tvNominal.isSelected = true
        holder.tvNmPlace.isSelected = true
        holder.tvBill.isSelected = true
        // Every branch sets both views because holders are reused. With one item, position 0 takes
        // the first branch and lastView stays hidden. With three items, only index 2 shows
        // lastView.
        if (position == 0) {
            holder.firstView.visibility = View.VISIBLE
            holder.lastView.visibility = View.GONE
        } else if (position == data.lastIndex) {
            holder.firstView.visibility = View.GONE
            holder.lastView.visibility = View.VISIBLE
        } else {
            holder.firstView.visibility = View.GONE
            holder.lastView.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Keeps the given list itself rather than a copy, then rebinds every row.
     */
    fun setData(data: List<HistoryDataModel>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun getData(): List<HistoryDataModel> {
        return this.data
    }

    /**
     * Clears the field after unbinding, so more calls do nothing.
     */
    fun unBinder() {
        if (unbinder != null) {
            unbinder!!.unbind()
            unbinder = null
        }
    }

    fun setClickListener(itemlistener: ItemHistoryTicketClickListener) {
        listener = itemlistener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        @BindView(R.id.firstView)
        lateinit var firstView: View

        @BindView(R.id.lastView)
        lateinit var lastView: View

        @BindView(R.id.tvNmPlace)
        lateinit var tvNmPlace: TextView

        @BindView(R.id.tvDate)
        lateinit var tvDate: TextView

        @BindView(R.id.tvItem)
        lateinit var tvItem: TextView

        @BindView(R.id.tvNominal)
        lateinit var tvNominal: TextView

        @BindView(R.id.tvStatus)
        lateinit var tvStatus: TextView

        @BindView(R.id.tvBill)
        lateinit var tvBill: TextView

        /**
         * Binding has to finish here, before onBindViewHolder reads the lateinit views.
         */
        init {
            unbinder = ButterKnife.bind(this, itemView)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // The position is read at click time, so it points at the row's current place in data.
            listener.onClickItemHistory(v, adapterPosition, data[adapterPosition])
        }
    }


}
