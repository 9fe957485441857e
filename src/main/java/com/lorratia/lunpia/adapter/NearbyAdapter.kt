/*
 * Lists nearby places in a RecyclerView, one rv_nearby row each, showing the category, the name,
 * the distance with a travel-time figure, and an icon loaded by Glide. setData supplies the list.
 * Binding rounds each model's distance and stores the rounded text back in the model before
 * building the description line.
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
import com.lorratia.lunpia.api.response.NearbyModel
import com.lorratia.lunpia.helper.toCurrency

import java.util.Locale

class NearbyAdapter : RecyclerView.Adapter<NearbyAdapter.ViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until setData is given a non-null list.
     */
    private var data: List<NearbyModel> = ArrayList()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var kategori: TextView
        var image: ImageView
        var nama: TextView
        var desc: TextView

        init {
            kategori = itemView.findViewById(R.id.kategori)
            image = itemView.findViewById(R.id.image)
            nama = itemView.findViewById(R.id.nama)
            desc = itemView.findViewById(R.id.desc)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rv_nearby, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = data[position]

        holder.kategori.text = model.kategori
        holder.nama.text = model.namaWisata

        // A missing or empty distance shows as "0". Otherwise it is rounded to one decimal, e.g.
        // "3.46" becomes "3.5", always with a '.' separator. The result is written back into the
        // model, so a later bind parses and formats the already rounded value again.
        if ((model.distanceKm == null || model.distanceKm!!.isEmpty()) == true) {
            model.distanceKm = "0"
        } else {
            model.distanceKm = String.format(Locale.ROOT, "%.1f", model.distanceKm!!.toFloat())
        }

        // Builds text such as "3.5 Km (<esmenit as currency> <menit string>)". The distance here
        // is the value just rewritten above.
        holder.desc.text = String.format(
            "%s Km (%s %s)",
            model.distanceKm,
            model.esmenit?.toCurrency(),
            holder.itemView.context.resources.getString(R.string.menit)
        )

        // The same drawable serves as the placeholder while the icon loads and as the fallback if
        // loading fails.
        val options = RequestOptions()
            .placeholder(R.drawable.ic_baseline_fiber)
            .error(R.drawable.ic_baseline_fiber)

        // Glide ties the request to the row's context and loads it into the holder's image view.
        Glide.with(holder.itemView.context)
            .load(model.icon)
            .apply(options)
            .into(holder.image)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * A null list keeps the current rows, but notifyDataSetChanged still runs, so every visible
     * row is bound again.
     */
    fun setData(data: List<NearbyModel>?) {
        if (data != null) {
            this.data = data
        }

        notifyDataSetChanged()
    }
}
