/*
 * Shows a payment summary of tickets, one row per TicketModel, with the name, the quantity and a
 * line total computed from the price and quantity. Assigning `data` redraws the whole list. Every
 * row is bound with ButterKnife. The adapter keeps one Unbinder that `unBinder` releases.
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
import com.lorratia.lunpia.api.response.TicketModel
import com.lorratia.lunpia.helper.toCurrency

class PembayaranTicketAdapter : RecyclerView.Adapter<PembayaranTicketAdapter.ViewHolder>() {
    private var unbinder: Unbinder? = null
    var data: List<TicketModel> = mutableListOf()
        set(value) {
            field = value
            // Any assignment, even of the same list, triggers a full rebind.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.rv_pembayaran_ticket, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = data[position]
        holder.tvName.text = model.name
        holder.tvTotal.text = "${model.total}x"
        // A null price counts as 0. Otherwise the price is converted with toInt and multiplied by
        // the quantity. For example, a price of 15000 and a total of 2 give 30000.
        val nominal: Int = (model.price?.toInt() ?: 0) * model.total
        holder.tvNominal.text = "Rp. ${nominal.toString().toCurrency()}"

        // The separator appears between rows only, so the last row hides it. Both branches set
        // visibility because holders are recycled.
        if (position == data.lastIndex) {
            holder.dashLine.visibility = View.GONE
        } else {
            holder.dashLine.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.tvName)
        lateinit var tvName: TextView

        @BindView(R.id.tvTotal)
        lateinit var tvTotal: TextView

        @BindView(R.id.tvNominal)
        lateinit var tvNominal: TextView

        @BindView(R.id.dashLine)
        lateinit var dashLine: View

        init {
            // Each new holder overwrites `unbinder`, so only the Unbinder of the most recently
            // created holder is kept.
            unbinder = ButterKnife.bind(this, itemView)
        }
    }

    fun unBinder() {
        if (unbinder != null) {
            unbinder!!.unbind()
            unbinder = null
        }
    }
}
