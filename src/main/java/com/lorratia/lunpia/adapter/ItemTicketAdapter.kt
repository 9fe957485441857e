/*
 * Shows the ticket types for one place in a RecyclerView and lets the user set how many of each to
 * buy. setData supplies the ticket list and the place name, and onBindViewHolder fills each row
 * from a TicketModel. Each row's add, minus and plus controls go to addOrder, minOrder and
 * plusOrder. Those change the item's total in the shared list, redraw that row and ask the hosting
 * BuyTicketActivity to reloadOrder. getData returns that same list, so callers read the counts the
 * user has set.
 */
package com.lorratia.lunpia.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.BuyTicketActivity
import com.lorratia.lunpia.api.response.TicketModel
import com.lorratia.lunpia.helper.toCurrency

class ItemTicketAdapter: RecyclerView.Adapter<ItemTicketAdapter.ViewHolder>() {

    /**
     * Holds the list passed to setData itself, not a copy, so count changes made here are visible
     * to whoever supplied it.
     */
    private var data: MutableList<TicketModel> = mutableListOf()
    private var nmPlace :String? = null
    /**
     * Each ViewHolder's init overwrites this, so it keeps only the Unbinder of the most recently
     * created holder.
     */
    private var unbinder: Unbinder? = null

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        init {
            unbinder = ButterKnife.bind(this, itemView)
        }
        @BindView(R.id.lastView)
        lateinit var lastView: View
        @BindView(R.id.firstView)
        lateinit var firstView: View
        @BindView(R.id.tvNmPlace)
        lateinit var tvNmPlace: TextView
        @BindView(R.id.tvName)
        lateinit var tvName: TextView
        @BindView(R.id.tvNormalPrice)
        lateinit var tvNormalPrice: TextView
        @BindView(R.id.tvNominal)
        lateinit var tvNominal: TextView
        @BindView(R.id.tvAdd)
        lateinit var tvAdd: TextView
        @BindView(R.id.imageMin)
        lateinit var imageMin: ImageView
        @BindView(R.id.imageAdd)
        lateinit var imageAdd: ImageView
        @BindView(R.id.tvCount)
        lateinit var tvCount: TextView
        @BindView(R.id.layCount)
        lateinit var layCount : LinearLayout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.rv_item_ticket, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.tvNmPlace.text = nmPlace
        holder.tvName.text = item.name
        holder.tvNominal.text = "Rp. ".plus(toCurrency(item.price.toString()))
        // The flag is ORed in on every bind, which keeps the text's other paint flags and always
        // shows the normal price struck through.
        holder.tvNormalPrice.paintFlags = holder.tvNormalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // Only the exact string "1" shows the old price; any other value, including null, hides
        // it.
        if (item.isDiskon == "1"){
            holder.tvNormalPrice.visibility = View.VISIBLE
            holder.tvNormalPrice.text = "Rp. ".plus(toCurrency(item.normalPrice.toString()))
        }else{
            holder.tvNormalPrice.visibility = View.GONE
        }
        holder.tvName.isSelected = true
        holder.tvNominal.isSelected= true
        holder.tvNmPlace.isSelected = true
        // With a total of 0 the row offers a single Add button; any other total shows the
        // minus/count/plus controls with the current number.
        if (item.total==0){
            holder.tvAdd.visibility = View.VISIBLE
            holder.layCount.visibility = View.GONE
        }else{
            holder.tvAdd.visibility = View.GONE
            holder.layCount.visibility = View.VISIBLE
            holder.tvCount.text = item.total.toString()
        }
        // These spacers pad the list's ends. A one-item list takes the first branch, so only
        // firstView shows for it.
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
        // Each listener captures the position at bind time and passes the row's context, which the
        // order methods cast to the activity.
        holder.tvAdd.setOnClickListener {
            addOrder(position,holder.itemView.context)
        }
        holder.imageMin.setOnClickListener {
            minOrder(position,holder.itemView.context)
        }
        holder.imageAdd.setOnClickListener {
            plusOrder(position,holder.itemView.context)
        }
    }

    override fun getItemCount() = data.size

    fun setData(data: MutableList<TicketModel>, nmPlace: String?) {
        this.data = data
        this.nmPlace = nmPlace
        notifyDataSetChanged()
    }
    fun getData(): MutableList<TicketModel> {
        return data
    }

    /**
     * Sets the total to 1 rather than adding, because the Add button only shows when the total is
     * 0. The context must be a BuyTicketActivity, or the cast throws.
     */
    private fun addOrder(position: Int, context: Context) {
        data[position].total = 1
        notifyItemChanged(position)
        (context as BuyTicketActivity).reloadOrder()
    }
    private fun minOrder(position: Int, context: Context) {
        // This guard keeps the total from going below zero. From 1, a tap gives 0 and the redraw
        // switches the row back to Add.
        if (data[position].total>0){
            data[position].total = data[position].total - 1
            notifyItemChanged(position)
            (context as BuyTicketActivity).reloadOrder()
        }
    }
    /**
     * There is no upper limit here. A total of 3 becomes 4, and the row redraws with the new
     * count.
     */
    private fun plusOrder(position: Int, context: Context) {
        data[position].total = data[position].total + 1
        notifyItemChanged(position)
        (context as BuyTicketActivity).reloadOrder()
    }

    /**
     * Releases the kept binding at most once and then forgets it, so repeated calls do nothing.
     */
    fun unBinder(){
        if (unbinder != null) {
            unbinder?.unbind()
            unbinder = null
        }
    }
}
