/*
 * Shows ticket sessions in a RecyclerView, each row with the session name, its time, the total
 * quota and the quota left. Rows are filled from TicketSessiModel entries given through setData,
 * which replaces the list and redraws all rows. A tap passes the row's position and entry to the
 * listener set through setClickListener, which must be set before the first tap.
 */
package com.lorratia.lunpia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorratia.lunpia.R
import com.lorratia.lunpia.api.response.TicketSessiModel
import com.lorratia.lunpia.listener.ItemSessiClickListener

class SessiAdapter: RecyclerView.Adapter<SessiAdapter.ViewHolder>() {

    private var data: List<TicketSessiModel> = ArrayList()
    private lateinit var listener: ItemSessiClickListener

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var nama: TextView
        var waktu: TextView
        var jumlah: TextView
        var sisa: TextView

        init {
            nama = itemView.findViewById(R.id.nama)
            waktu = itemView.findViewById(R.id.waktu)
            jumlah = itemView.findViewById(R.id.jumlah)
            sisa = itemView.findViewById(R.id.sisa)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // adapterPosition is read when the row is tapped, so the session passed matches the
            // row's current place in data.
            listener.onClickSesi(v, adapterPosition, data[adapterPosition])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SessiAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_sessi, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: SessiAdapter.ViewHolder, position: Int) {
        val obj = data[position]

        // Formatting with "%s" turns any value, null included, into text, so setText always gets a
        // string whatever type the field has.
        holder.nama.text = String.format("%s", obj.sesi)
        holder.waktu.text = String.format("%s", obj.jam_sesi)
        // The resource strings are used as format patterns, so the words around each quota number
        // come from resources and the value fills their placeholder.
        holder.sisa.text = String.format(holder.itemView.resources.getString(R.string.sisa_kuota_s), obj.sisa_kuota)
        holder.jumlah.text = String.format(holder.itemView.resources.getString(R.string.jumlah_kuota_s), obj.jml_kuota)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(data: List<TicketSessiModel>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun setClickListener(itemlistener: ItemSessiClickListener) {
        listener = itemlistener
    }
}
