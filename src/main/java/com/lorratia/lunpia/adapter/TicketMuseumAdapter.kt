/*
 * Binds a list of TicketMuseumModel rows to RecyclerView items showing a title, address, price and
 * image, and reports taps to a listener. setData swaps the whole list and redraws every row.
 * setClickListener must be called before the first tap, because listener is lateinit and is read
 * in onClick.
 */
package com.lorratia.lunpia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lorratia.lunpia.R
import com.lorratia.lunpia.api.response.TicketMuseumModel
import com.lorratia.lunpia.helper.toCurrency
import com.lorratia.lunpia.listener.ItemTicketMuseumClickListener

class TicketMuseumAdapter : RecyclerView.Adapter<TicketMuseumAdapter.ViewHolder>() {
    private var data: List<TicketMuseumModel> = listOf()
    private lateinit var listener: ItemTicketMuseumClickListener

    /**
     * Each holder finds its views once and registers itself as its row's click handler.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var image: ImageView = itemView.findViewById(R.id.image)
        var title: TextView = itemView.findViewById(R.id.title)
        var location: TextView = itemView.findViewById(R.id.location)
        var price: TextView = itemView.findViewById(R.id.price)
        init {
            itemView.setOnClickListener(this)
        }
        override fun onClick(v: View?) {
            // adapterPosition picks the model from the current list, so a tap reports the row as
            // it is bound now.
            listener.onClickItemTicketMuseum(v, adapterPosition, data[adapterPosition])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_ticket_museum, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = data[position]
        holder.title.text = model.nama_event
        holder.location.text = model.alamat
        // The price shows as "Rp " followed by amount formatted by toCurrency.
        holder.price.text = String.format("Rp %s", model.amount?.toCurrency())

        // no_image shows while the picture loads and when it fails.
        val options = RequestOptions()
            .placeholder(R.drawable.no_image)
            .error(R.drawable.no_image)

        Glide.with(holder.itemView.context)
            .load(model.image)
            .apply(options)
            .into(holder.image)
    }

    override fun getItemCount(): Int {return data.size}

    fun setData(data: List<TicketMuseumModel>){
        this.data = data
        notifyDataSetChanged()
    }

    fun setClickListener(itemlistener: ItemTicketMuseumClickListener){
        this.listener = itemlistener
    }
}
