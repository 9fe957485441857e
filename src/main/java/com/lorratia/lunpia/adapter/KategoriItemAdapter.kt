/*
 * Shows a list of KategoriItemEntity rows in a RecyclerView. One mode, held in currentViewType,
 * chooses the layout for the whole list rather than for each row. The host calls setData to supply
 * rows, setItemViewType to pick the mode, and setClickListener before any row is tapped. Each
 * bound row shows its image, title, hours, location and ratings. The save icon sends the toggled
 * save flag to the hosting activity, whose class must match the mode: 1 for SaveFavoriteActivity,
 * 2 for DaftarPariwisataActivity, and any other value for ExploreMapsActivity.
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
import com.lorratia.lunpia.activity.DaftarPariwisataActivity
import com.lorratia.lunpia.activity.ExploreMapsActivity
import com.lorratia.lunpia.activity.SaveFavoriteActivity
import com.lorratia.lunpia.db.entity.KategoriItemEntity
import com.lorratia.lunpia.helper.removeSeconds
import com.lorratia.lunpia.helper.toCurrency
import com.lorratia.lunpia.listener.ItemByKategoriClickListener
import java.io.IOException

class KategoriItemAdapter(): RecyclerView.Adapter<KategoriItemAdapter.ViewHolder>() {

    /**
     * Current rows; only setData replaces this list, and it is never edited in place.
     */
    private var data = listOf<KategoriItemEntity>()
    /**
     * Mode shared by every row: it selects both the inflated layout and the activity class that
     * the save click casts the context to. It starts at 0, which takes the ExploreMapsActivity
     * path.
     */
    private var currentViewType: Int = 0
    /**
     * Must be set through setClickListener before a row is tapped, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: ItemByKategoriClickListener

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var image: ImageView = itemView.findViewById(R.id.image)
        var title: TextView = itemView.findViewById(R.id.title)
        var firstView: View = itemView.findViewById(R.id.firstView)
        var lastView: View = itemView.findViewById(R.id.lastView)
        var save: ImageView = itemView.findViewById(R.id.save)
        var location: TextView = itemView.findViewById(R.id.location)
        var tvOpen: TextView = itemView.findViewById(R.id.tvOpen)
        var time: TextView = itemView.findViewById(R.id.time)
        var starRate: TextView = itemView.findViewById(R.id.starRate)
        var starTotal: TextView = itemView.findViewById(R.id.starTotal)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Passes the tapped view, its current adapter position and the row at that position to
            // the listener.
            listener.onClickItemKategori(v, adapterPosition, data[adapterPosition])
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Modes 1 and 2 share the favorite row layout; any other value, such as the default 0,
        // uses the by-category layout.
        return when(viewType) {
            1 ->  {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.rv_item_favorite, parent, false)
                ViewHolder(view)
            }
            2 ->  {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.rv_item_favorite, parent, false)
                ViewHolder(view)
            }
            else ->  {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.rv_item_by_kategori, parent, false)
                ViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        holder.title.text = item.title

        val requestOptions = RequestOptions()
            .placeholder(R.drawable.no_image)
            .error(R.drawable.no_image)

        // Glide shows no_image while loading and on failure; the two caught errors are only
        // printed, so the rest of the row still binds.
        try {
            Glide.with(holder.itemView.context)
                .load(item.image)
                .apply(requestOptions)
                .into(holder.image)
        } catch (e:OutOfMemoryError) {
            e.printStackTrace()
        } catch (e:IOException) {
            e.printStackTrace()
        }


        // Renders the hours as open - close; a null time passes through %s as the text null.
        holder.time.text = java.lang.String.format("%s - %s",
            item.timeopen?.removeSeconds(),
            item.timeclose?.removeSeconds()
        )
        holder.location.text = item.location
        holder.starRate.text = item.starrate

        // Wraps the review count, passed through toCurrency, and the ulasan string in parentheses.
        holder.starTotal.text = java.lang.String.format("(%s %s)",
            item.startotal?.toCurrency(),
            holder.itemView.context.resources.getString(R.string.ulasan)
        )

        // Only a save value of exactly 1 counts as saved; 0 or any other number shows the unsave
        // icon.
        if (item.save != 1) {
            holder.save.setImageResource(R.drawable.ic_unsave)
        } else {
            holder.save.setImageResource(R.drawable.ic_saved)
        }

        // Toggles the saved state through the hosting activity
        holder.save.setOnClickListener {
            // Sends 1 to save an unsaved row and 0 to unsave a saved one; the context must be the
            // activity class matching currentViewType, or the cast throws ClassCastException.
            if (data[position].save != 1) {
                when(currentViewType) {
                    1 -> {
                        (holder.itemView.context as SaveFavoriteActivity).updateSaveFavorite(
                            data[position].id, 1
                        )
                    }
                    2 -> {
                        (holder.itemView.context as DaftarPariwisataActivity).updateSaveFavorite(
                            data[position].id, 1
                        )
                    }
                    else -> {
                        (holder.itemView.context as ExploreMapsActivity).updateSaveFavorite(
                            data[position].id,1
                        )
                    }
                }

            } else {
                when(currentViewType) {
                    1 -> {
                        (holder.itemView.context as SaveFavoriteActivity).updateSaveFavorite(
                            data[position].id,0
                        )
                    }
                    2 -> {
                        (holder.itemView.context as DaftarPariwisataActivity).updateSaveFavorite(
                            data[position].id, 0
                        )
                    }
                    else -> {
                        (holder.itemView.context as ExploreMapsActivity).updateSaveFavorite(
                            data[position].id, 0
                        )
                    }
                }
            }

        }

        // Position 0 is checked first, so a one-row list shows only firstView; with three rows,
        // row 0 shows firstView, row 2 shows lastView and row 1 shows neither.
        when(position) {
            0 -> {
                holder.firstView.visibility = View.VISIBLE
                holder.lastView.visibility = View.GONE
            }
            data.lastIndex -> {
                holder.lastView.visibility = View.VISIBLE
                holder.firstView.visibility = View.GONE
            }
            else -> {
                holder.lastView.visibility = View.GONE
                holder.firstView.visibility = View.GONE
            }
        }
    }

    /**
     * Every position reports the same type, so all rows share one layout at a time.
     */
    override fun getItemViewType(position: Int): Int {
        return currentViewType
    }

    /**
     * Changing the mode rebinds all rows, so existing holders pick up the new layout and save
     * target.
     */
    fun setItemViewType(type: Int) {
        this.currentViewType = type
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Replaces the list by reference and refreshes every row.
     */
    fun setData(list: List<KategoriItemEntity>) {
        data = list
        notifyDataSetChanged()
    }

    fun setClickListener(itemlistener: ItemByKategoriClickListener) {
        listener = itemlistener
    }


}
