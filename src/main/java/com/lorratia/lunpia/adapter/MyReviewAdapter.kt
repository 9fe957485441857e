/*
 * Binds a list of MyReviewEntity records to review cards in a RecyclerView. setData swaps the list
 * and triggers a full rebind, and onBindViewHolder then fills the text, rating, place picture and
 * up to five review photos. The photos come from one "|||"-joined string, and the number of parts
 * decides how many photo slots stay visible. Taps on photos, the fifth-slot card and the delete
 * icon are cast to and forwarded to the hosting MyReviewActivity, so the list must be shown inside
 * that activity.
 */
package com.lorratia.lunpia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.MyReviewActivity
import com.lorratia.lunpia.db.entity.MyReviewEntity

class MyReviewAdapter: RecyclerView.Adapter<MyReviewAdapter.ViewHolder>() {

    /**
     * Starts empty so getItemCount returns 0 until setData supplies rows; replaced wholesale
     * rather than edited in place.
     */
    private var data: List<MyReviewEntity> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_ulasanku, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        // Holders are recycled, so every view hidden in this method is first made visible again;
        // otherwise a row that once hid a slot would keep it hidden.
        holder.imgDelete.visibility = View.VISIBLE
        holder.cardView.visibility = View.VISIBLE

        // Wraps the review text in curly quotes, e.g. great food becomes “great food”.
        holder.tvReview.text = String.format("“%s”", item.review)
        holder.tvPlace.text = item.place
        holder.rating.rating = item.rating!!.toFloat()
        holder.date.text = item.date

        holder.image1.visibility = View.VISIBLE
        holder.image2.visibility = View.VISIBLE
        holder.image3.visibility = View.VISIBLE
        holder.image4.visibility = View.VISIBLE
        holder.cvImage5.visibility = View.VISIBLE

        // Null when the entity has no image string; otherwise one entry per "|||"-separated part,
        // e.g. "a|||b|||c" gives three entries.
        val images = item.image?.split("|||")

        // One shared options object, so the place picture and all photos show no_image while
        // loading and on failure.
        val options = RequestOptions()
            .placeholder(R.drawable.no_image)
            .error(R.drawable.no_image)

        Glide
            .with(holder.itemView.context)
            .load(item.imageplace)
            .apply(options)
            .into(holder.imgPlace)

        // Picks how many photo slots to fill. For "a|||b" the size is 2, so image1 and image2 get
        // loaded while image3, image4 and cvImage5 are hidden. The fifth slot is hidden through
        // cvImage5, because image5 itself is never toggled.
        when(images?.size){
            // No image string at all hides every photo slot.
            null -> {
                holder.image1.visibility = View.GONE
                holder.image2.visibility = View.GONE
                holder.image3.visibility = View.GONE
                holder.image4.visibility = View.GONE
                holder.cvImage5.visibility = View.GONE
            }
            1 -> {
                //load image
                holder.image2.visibility = View.GONE
                holder.image3.visibility = View.GONE
                holder.image4.visibility = View.GONE
                holder.cvImage5.visibility = View.GONE

                Glide
                    .with(holder.itemView.context)
                    .load(images[0])
                    .apply(options)
                    .into(holder.image1)
            }

            2 -> {
                //load image
                holder.image3.visibility = View.GONE
                holder.image4.visibility = View.GONE
                holder.cvImage5.visibility = View.GONE

                Glide
                    .with(holder.itemView.context)
                    .load(images[0])
                    .apply(options)
                    .into(holder.image1)

                Glide
                    .with(holder.itemView.context)
                    .load(images[1])
                    .apply(options)
                    .into(holder.image2)
            }

            3 -> {
                //load image
                holder.image4.visibility = View.GONE
                holder.cvImage5.visibility = View.GONE

                Glide
                    .with(holder.itemView.context)
                    .load(images[0])
                    .apply(options)
                    .into(holder.image1)

                Glide
                    .with(holder.itemView.context)
                    .load(images[1])
                    .apply(options)
                    .into(holder.image2)

                Glide
                    .with(holder.itemView.context)
                    .load(images[2])
                    .apply(options)
                    .into(holder.image3)
            }

            4 -> {
                //load image
                holder.cvImage5.visibility = View.GONE

                Glide
                    .with(holder.itemView.context)
                    .load(images[0])
                    .apply(options)
                    .into(holder.image1)

                Glide
                    .with(holder.itemView.context)
                    .load(images[1])
                    .apply(options)
                    .into(holder.image2)

                Glide
                    .with(holder.itemView.context)
                    .load(images[2])
                    .apply(options)
                    .into(holder.image3)

                Glide
                    .with(holder.itemView.context)
                    .load(images[3])
                    .apply(options)
                    .into(holder.image4)
            }

            else -> {
                //load image
                Glide
                    .with(holder.itemView.context)
                    .load(images?.get(0))
                    .apply(options)
                    .into(holder.image1)

                Glide
                    .with(holder.itemView.context)
                    .load(images?.get(1))
                    .apply(options)
                    .into(holder.image2)

                Glide
                    .with(holder.itemView.context)
                    .load(images?.get(2))
                    .apply(options)
                    .into(holder.image3)

                Glide
                    .with(holder.itemView.context)
                    .load(images?.get(3))
                    .apply(options)
                    .into(holder.image4)

                Glide
                    .with(holder.itemView.context)
                    .load(images?.get(4))
                    .apply(options)
                    .into(holder.image5)

            }
        }

        // Only the final row shows lastView. This depends on data.lastIndex, which changes on
        // every setData.
        if (data.lastIndex == position) {
            holder.lastView.visibility = View.VISIBLE
        } else {
            holder.lastView.visibility = View.GONE
        }

        // Each listener splits the string again and sends the matching part to the activity. A
        // listener only fires while its slot is visible, and the binding above shows a slot only
        // when that part exists.
        holder.image1.setOnClickListener{
            val images = item.image?.split("|||")

            (holder.itemView.context as MyReviewActivity).clickImage(images?.get(0))
        }
        holder.image2.setOnClickListener{
            val images = item.image?.split("|||")

            (holder.itemView.context as MyReviewActivity).clickImage(images?.get(1))
        }
        holder.image3.setOnClickListener{
            val images = item.image?.split("|||")

            (holder.itemView.context as MyReviewActivity).clickImage(images?.get(2))
        }
        holder.image4.setOnClickListener{
            val images = item.image?.split("|||")

            (holder.itemView.context as MyReviewActivity).clickImage(images?.get(3))
        }

        // The fifth-slot card passes the whole unsplit string, so the activity gets every image
        // rather than a single one.
        holder.cvImage5.setOnClickListener{
            (holder.itemView.context as MyReviewActivity).clickAllImage(item.image)
        }

        // The entity is handed to the activity, which decides how to remove it. This adapter keeps
        // its list until setData is called again.
        holder.imgDelete.setOnClickListener{
            (holder.itemView.context as MyReviewActivity).deleteReview(item)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Replaces the reference without copying and rebinds every row, which also moves the lastView
     * marker to the new final row.
     */
    fun setData(data: List<MyReviewEntity>){
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Inner class so it can reach the adapter's members. All child views are looked up once per
     * inflated row and then reused on each bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{

         var tvReview: TextView = itemView.findViewById(R.id.tvReview)
         var imgPlace: ImageView = itemView.findViewById(R.id.imgPlace)
         var tvPlace: TextView = itemView.findViewById(R.id.tvPlace)
         var date: TextView = itemView.findViewById(R.id.date)
         var rating: RatingBar = itemView.findViewById(R.id.rating)
         var cardView: CardView = itemView.findViewById(R.id.cardView)
         var imgDelete: ImageView = itemView.findViewById(R.id.imgDelete)

         var image1: ImageView = itemView.findViewById(R.id.image1)
         var image2: ImageView = itemView.findViewById(R.id.image2)
         var image3: ImageView = itemView.findViewById(R.id.image3)
         var image4: ImageView = itemView.findViewById(R.id.image4)
         var image5: ImageView = itemView.findViewById(R.id.image5)
         var cvImage5: CardView = itemView.findViewById(R.id.cvImage5)

         var lastView: View = itemView.findViewById(R.id.lastView)

        init {
            // Registering the listener makes the whole row clickable, and taps land in onClick
            // below.
            itemView.setOnClickListener(this)
        }

        /**
         * Row taps are received here with no action; the per-view listeners set in
         * onBindViewHolder handle all interactions.
         */
        override fun onClick(v: View) {
        }
    }
}
