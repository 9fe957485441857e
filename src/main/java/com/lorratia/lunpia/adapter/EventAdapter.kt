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
import com.lorratia.lunpia.activity.MainActivity
import com.lorratia.lunpia.activity.SaveEventActivity
import com.lorratia.lunpia.activity.SemuaEventActivity
import com.lorratia.lunpia.db.entity.EventEntity
import com.lorratia.lunpia.helper.dateSqlToFullDate
import com.lorratia.lunpia.helper.removeSeconds
import com.lorratia.lunpia.listener.ItemEventClickListener
import kotlin.math.abs

/**
 * Shows a list of EventEntity rows, where one view type set through setItemViewType applies to
 * every row; that type picks the layout, whether a time range is shown, and which Activity handles
 * a tap on the save icon.
 */
class EventAdapter : RecyclerView.Adapter<EventAdapter.ViewHolder>() {

    /**
     * This list is replaced whole by setData, and every position the adapter handles is an index
     * into it.
     */
    private var data: List<EventEntity> = arrayListOf()
    /**
     * Types 1 and 2 use rv_semua_event and show opening and closing times; any other value,
     * including the default 0, uses rv_event and the MainActivity save path.
     */
    private var currentViewType: Int = 0
    /**
     * setClickListener must be called before any row is tapped, or onClick throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: ItemEventClickListener

    inner class ViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var title: TextView = itemView.findViewById(R.id.title)
        var image: ImageView = itemView.findViewById(R.id.image)
        var countDown: TextView = itemView.findViewById(R.id.countDown)
        var location: TextView = itemView.findViewById(R.id.location)
        var date: TextView = itemView.findViewById(R.id.date)
        var firstView: View = itemView.findViewById(R.id.firstView)
        var lastView: View = itemView.findViewById(R.id.lastView)
        var save: ImageView = itemView.findViewById(R.id.save)
        lateinit var time: TextView

        init {
            // Only view types 1 and 2 look up the time field, so reading time on any other type
            // throws because the lateinit was never set. The check in onBindViewHolder has to stay
            // in step with this one.
            if (viewType == 1 || viewType == 2) {
                time = itemView.findViewById(R.id.time)
            }
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // The position is read when the tap happens rather than when the row was bound, so the
            // item passed matches the row's current place in the adapter.
            listener.onClickEvent(v, adapterPosition, data[adapterPosition])
        }
    }

    /**
     * Types 1 and 2 inflate the same layout; the type is still handed to the holder so that it
     * looks up the time view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            1 -> {
                // Semua Event
                ViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.rv_semua_event,
                        parent,
                        false
                    ), viewType
                )
            }
            2 -> {
                // Semua Event
                ViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.rv_semua_event,
                        parent,
                        false
                    ), viewType
                )
            }
            else -> {
                ViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.rv_event,
                        parent,
                        false
                    ), viewType
                )
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.title.text = item.title

        // no_image shows while Glide loads the picture and again if the load fails.
        val requestOptions = RequestOptions().placeholder(R.drawable.no_image)
            .error(R.drawable.no_image)

        Glide.with(holder.itemView.context)
            .load(item.img)
            .apply(requestOptions)
            .into(holder.image)


        val month = holder.itemView.context.resources.getString(R.string.bulan)
        val year = holder.itemView.context.resources.getString(R.string.tahun)

        val laterDays = holder.itemView.context.resources.getString(R.string.hari_lagi)
        val laterMonths = holder.itemView.context.resources.getString(R.string.bulan_lagi)

        val pastDays = holder.itemView.context.resources.getString(R.string.hari_lalu)
        val pastMonths = holder.itemView.context.resources.getString(R.string.bulan_lalu)
        val today = holder.itemView.context.resources.getString(R.string.hari_ini)

        // A null countdown counts as zero and so reads as today.
        val days = item.countdown?.toInt() ?: 0

        // The sign sets the tense: below zero uses the past strings and above zero the future
        // ones. A year counts as 365 days and a month as 30, and leftovers are cut off by integer
        // division.
        if (days < 0) {
            // Example: -400 gives 1 year and 35 days left over; 35 is over 30, so 35 / 30 = 1
            // month and the text reads "1 year 1 month ago". The 5 spare days are dropped.
            if (abs(days) > 365) {
                val manyYears = abs(days) / 365
                val manyDays = abs(days) % 365

                if (manyDays > 30) {
                    val months = manyDays / 30
                    holder.countDown.text = String.format(
                        "%d %s %d %s",
                        manyYears,
                        year,
                        months,
                        pastMonths
                    )
                } else {
                    // Example: -380 gives 1 year and 15 days, so the text reads "1 year 15 days
                    // ago".
                    holder.countDown.text = String.format(
                        "%d %s %d %s",
                        manyYears,
                        year,
                        manyDays,
                        pastDays
                    )
                }
            } else {
                // Exactly 30 days stays in the plain-days case, while 365 falls here: 365 / 30 =
                // 12 months with 5 days left.
                if (abs(days) > 30) {
                    val months = abs(days) / 30
                    val manyDays = abs(days) % 30

                    holder.countDown.text = String.format(
                        "%d %s %d %s",
                        months,
                        month,
                        manyDays,
                        pastDays
                    )
                } else {
                    holder.countDown.text = String.format(
                        "%s %s",
                        abs(days).toString(),
                        pastDays
                    )
                }
            }
        } else if (days > 0) {
            // This uses the same cut-offs as the past branch, but with the future strings: 400
            // gives "1 year 1 month" followed by the months-later string.
            if (days > 365) {
                val manyYears = days / 365
                val manyDays = days % 365

                if (manyDays > 30) {
                    val months = manyDays / 30
                    holder.countDown.text = String.format(
                        "%d %s %d %s",
                        manyYears,
                        year,
                        months,
                        laterMonths
                    )
                } else {
                    holder.countDown.text = String.format(
                        "%d %s %d %s",
                        manyYears,
                        year,
                        manyDays,
                        laterDays
                    )
                }
            } else {
                if (days > 30) {
                    val months = days / 30
                    val manyDays = days % 30

                    holder.countDown.text = String.format(
                        "%d %s %d %s",
                        months,
                        month,
                        manyDays,
                        laterDays
                    )
                } else {
                    // The raw countdown value is printed here, not the converted Int, so it
                    // appears exactly as stored.
                    holder.countDown.text = String.format(
                        "%s %s",
                        item.countdown,
                        laterDays
                    )
                }
            }
        } else {
            // Zero days, whether stored that way or from a null countdown, shows only the today
            // string.
            holder.countDown.text = String.format(
                "%s",
                today
            )
        }

        holder.location.text = item.location
        // A null start date leaves the date text empty.
        holder.date.text = item.datestart?.let { dateSqlToFullDate(it) }


        // The adapter-wide type is checked instead of the holder's own type. This works because
        // getItemViewType returns that same type for every row, so only holders built for types 1
        // or 2 reach this branch.
        if (currentViewType == 1 || currentViewType == 2) {
            holder.time.text = String.format(
                "%s - %s",
                item.timeopen?.let { removeSeconds(it) },
                item.timeclose?.let { removeSeconds(it) }
            )
        }

        // The click handler keeps the position from bind time. Any save value other than 1,
        // including null, is sent as 1, and a value of 1 is sent as 0. The adapter must be hosted
        // in the Activity that matches the current type, or the cast throws ClassCastException.
        holder.save.setOnClickListener {
            if (data[position].save == null || data[position].save != 1) {
                when (currentViewType) {
                    1 -> (holder.itemView.context as SemuaEventActivity).updateSaveEvent(
                        data[position].id,
                        1
                    )
                    // Only SaveEventActivity also receives the row position.
                    2 -> (holder.itemView.context as SaveEventActivity).updateSaveEvent(
                        data[position].id,
                        1, position
                    )
                    else -> (holder.itemView.context as MainActivity).updateSaveEvent(
                        data[position].id,
                        1
                    )
                }
            } else {
                when (currentViewType) {
                    1 -> (holder.itemView.context as SemuaEventActivity).updateSaveEvent(
                        data[position].id,
                        0
                    )
                    2 -> (holder.itemView.context as SaveEventActivity).updateSaveEvent(
                        data[position].id,
                        0, position
                    )
                    else -> (holder.itemView.context as MainActivity).updateSaveEvent(
                        data[position].id,
                        0
                    )
                }
            }
        }

        // The icon follows the same rule as the click handler, so a null save shows as not saved.
        if (data[position].save == null || data[position].save != 1) {
            holder.save.setImageResource(R.drawable.ic_unsave)
        } else {
            holder.save.setImageResource(R.drawable.ic_saved)
        }

        // The top spacer shows only above the first row, and never for type 2. A one-item list
        // takes this branch, so its bottom spacer stays hidden.
        if (position == 0) {
            if (currentViewType != 2) {
                holder.firstView.visibility = View.VISIBLE
            } else {
                holder.firstView.visibility = View.GONE
            }
            holder.lastView.visibility = View.GONE
        } else if (data.lastIndex == position) {
            holder.lastView.visibility = View.VISIBLE
            holder.firstView.visibility = View.GONE
        } else {
            holder.lastView.visibility = View.GONE
            holder.firstView.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int = data.size


    /**
     * Changing the type rebinds every row, so RecyclerView creates holders with the new layout
     * instead of reusing those built for the old type.
     */
    fun setItemViewType(currentViewType: Int) {
        this.currentViewType = currentViewType
        notifyDataSetChanged()
    }

    /**
     * Every position reports the same type, so one list never mixes layouts.
     */
    override fun getItemViewType(position: Int): Int {
        return currentViewType
    }

    /**
     * The given list is stored as it is, without diffing, and every row is rebound.
     */
    fun setData(data: List<EventEntity>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * This only stores the listener; it is first used when a row is tapped.
     */
    fun setClickListener(itemlistener: ItemEventClickListener) {
        listener = itemlistener
    }
}
