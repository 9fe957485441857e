/*
 * Lists visitor ticket entries, each showing sex and name, a phone number and a delete icon. It
 * tells a listener when an add button should be hidden or shown, by comparing the entry count with
 * totalShowHide. addData hides the button once the count reaches that limit. deleteData shows it
 * again once the count drops below it. setItemViewType(1) hides every delete icon.
 * setClickListener must run before addData or a delete tap.
 */
package com.lorratia.lunpia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorratia.lunpia.R
import com.lorratia.lunpia.api.response.TicketPengunjungModel
import com.lorratia.lunpia.listener.ShowHideButtonAdd

class BookTicketAdapter : RecyclerView.Adapter<BookTicketAdapter.ViewHolder>() {
    private var currentViewType = 0
    private lateinit var listener: ShowHideButtonAdd
    var data: ArrayList<TicketPengunjungModel> = ArrayList()
    /**
     * Entry count that hides the add button. For example, with 3, adding the third entry sends
     * GONE, and deleting one afterwards sends VISIBLE.
     */
    private var totalShowHide: Int = 1

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var tvNomor: TextView = itemView.findViewById(R.id.tvNomor)
        var imgDelete: ImageView = itemView.findViewById(R.id.imgDelete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_item_book_ticket, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = data[position]
        holder.tvName.text = "("+model.is_sex+") "+model.nama
        holder.tvNomor.text = model.no_hp
        // Only view type 1 hides the icon; any other value shows it.
        holder.imgDelete.visibility =
            if (currentViewType == 1) View.GONE else View.VISIBLE

        // Each bind sets a new handler with the position from that bind. Every change calls
        // notifyDataSetChanged, which rebinds all rows.
        holder.imgDelete.setOnClickListener {
            deleteData(data.get(position))
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(data: List<TicketPengunjungModel>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(data: TicketPengunjungModel) {
        this.data.add(data)
        notifyDataSetChanged()

        // With the default limit of 1, the first added entry hides the add button.
        if(this.data.size>=totalShowHide){
            listener.onShowHideButtonAdd(View.GONE)
        }
    }

    private fun deleteData(data: TicketPengunjungModel) {
        // Removes the first entry equal to this one by equals.
        this.data.remove(data)
        notifyDataSetChanged()

        if(this.data.size < totalShowHide){
            listener.onShowHideButtonAdd(View.VISIBLE)
        }
    }

    fun getData(): List<TicketPengunjungModel> {
        // Returns the adapter's own list, so later adds and deletes show in what the caller holds.
        return data
    }

    fun setItemViewType(viewType: Int) {
        currentViewType = viewType
        notifyDataSetChanged()
    }

    fun setTotalShowHide(total: Int){
        this.totalShowHide = total
    }

    override fun getItemViewType(position: Int): Int {
        // Every position gets the same type.
        return currentViewType
    }

    fun setClickListener(itemlistener: ShowHideButtonAdd){
        this.listener = itemlistener
    }
}
