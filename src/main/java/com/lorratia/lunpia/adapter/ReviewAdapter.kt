/*
 * Renders MyReviewEntity reviews into rv_ulasanku rows: the quoted review text, place, date, star
 * rating, the user's picture and up to five review photos. onBindViewHolder resets every optional
 * view on each bind, then hides photo slots according to how many URLs item.image holds. It also
 * wires taps to the hosting ReviewActivity: the first four slots open one image through
 * clickImage, while the fifth slot's card passes the whole string to clickAllImage. setData
 * replaces the list and redraws all rows. The delete icon and the outer cardView are always hidden
 * here, and lastView appears only below the final row.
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
import com.lorratia.lunpia.activity.ReviewActivity
import com.lorratia.lunpia.db.entity.MyReviewEntity
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList

class ReviewAdapter : RecyclerView.Adapter<ReviewAdapter.ViewHolder>() {

      /**
       * Empty until setData is called, so no rows are shown before then.
       */
      private var data: List<MyReviewEntity> = ArrayList()
      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

            val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_ulasanku, parent, false)
            return ViewHolder(view)
      }

      override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            val item = data[position]

            // Holders are recycled, so every view whose visibility depends on the item is reset
            // here before the count-based hiding below. imgDelete and cardView stay hidden in
            // every row.
            holder.imgDelete.visibility = View.GONE
            holder.cardView.visibility = View.GONE
            holder.imgUser.visibility = View.VISIBLE

            // Wraps the review in curly quotes, so great food becomes “great food”.
            holder.tvReview.text = String.format("“%s”", item.review)
            holder.tvPlace.text = item.place
            holder.rating.rating = item.rating?.toFloat()!!
            holder.date.text = item.date
            // All five slots start visible and the when block below hides the unused ones. image5
            // itself is never hidden; only its cvImage5 card is.
            holder.image1.visibility = View.VISIBLE
            holder.image2.visibility = View.VISIBLE
            holder.image3.visibility = View.VISIBLE
            holder.image4.visibility = View.VISIBLE
            holder.cvImage5.visibility = View.VISIBLE

            // Image URLs are stored in one string separated by "|||"
            val images = item.image?.split("|||")
            // Number of image URLs, for example "a|||b|||c" gives 3. It is null only when
            // item.image is null.
            val lengthImages = images?.size

            // One RequestOptions object is shared by the user picture and every photo load, so any
            // pending or failed load shows no_image.
            val options = RequestOptions()
                  .placeholder(R.drawable.no_image)
                  .error(R.drawable.no_image)

            Glide.with(holder.itemView.context)
                  .load(item.picuser)
                  .apply(options)
                  .into(holder.imgUser)

            // Each numbered branch hides the slots past the URL count and loads URL i into slot
            // i+1. For a|||b the 2 branch hides image3, image4 and cvImage5, then loads a into
            // image1 and b into image2.
            when (lengthImages) {
                  1 -> {
                        holder.image2.visibility = View.GONE
                        holder.image3.visibility = View.GONE
                        holder.image4.visibility = View.GONE
                        holder.cvImage5.visibility = View.GONE
                        Glide.with(holder.itemView.context)
                              .load(images?.get(0))
                              .apply(options)
                              .into(holder.image1)
                  }
                  2 -> {
                        holder.image3.visibility = View.GONE
                        holder.image4.visibility = View.GONE
                        holder.cvImage5.visibility = View.GONE
                        Glide.with(holder.itemView.context)
                              .load(images?.get(0))
                              .apply(options)
                              .into(holder.image1)
                        Glide.with(holder.itemView.context)
                              .load(images?.get(1))
                              .apply(options)
                              .into(holder.image2)
                  }
                  3 -> {
                        holder.image4.visibility = View.GONE
                        holder.cvImage5.visibility = View.GONE
                        Glide.with(holder.itemView.context)
                              .load(images?.get(0))
                              .apply(options)
                              .into(holder.image1)
                        Glide.with(holder.itemView.context)
                              .load(images?.get(1))
                              .apply(options)
                              .into(holder.image2)
                        Glide.with(holder.itemView.context)
                              .load(images?.get(2))
                              .apply(options)
                              .into(holder.image3)
                  }
                  4 -> {
                        holder.cvImage5.visibility = View.GONE
                        Glide.with(holder.itemView.context)
                              .load(images?.get(0))
                              .apply(options)
                              .into(holder.image1)
                        Glide.with(holder.itemView.context)
                              .load(images?.get(1))
                              .apply(options)
                              .into(holder.image2)
                        Glide.with(holder.itemView.context)
                              .load(images?.get(2))
                              .apply(options)
                              .into(holder.image3)
                        Glide.with(holder.itemView.context)
                              .load(images?.get(3))
                              .apply(options)
                              .into(holder.image4)
                  }
                  // There is no image string at all, so every photo slot is hidden.
                  null -> {
                        holder.image1.visibility = View.GONE
                        holder.image2.visibility = View.GONE
                        holder.image3.visibility = View.GONE
                        holder.image4.visibility = View.GONE
                        holder.cvImage5.visibility = View.GONE
                  }
                  else -> {
                        // Reached for five or more URLs, because split always yields at least one
                        // element. Only the first five are loaded: with six URLs the sixth is
                        // reachable only through the cvImage5 tap, which passes the full string.
                        Glide.with(holder.itemView.context)
                              .load(images?.get(0))
                              .apply(options)
                              .into(holder.image1)

                        Glide.with(holder.itemView.context)
                              .load(images?.get(1))
                              .apply(options)
                              .into(holder.image2)

                        Glide.with(holder.itemView.context)
                              .load(images?.get(2))
                              .apply(options)
                              .into(holder.image3)

                        Glide.with(holder.itemView.context)
                              .load(images?.get(3))
                              .apply(options)
                              .into(holder.image4)

                        Glide.with(holder.itemView.context)
                              .load(images?.get(4))
                              .apply(options)
                              .into(holder.image5)
                  }
            }

            // Only the final row shows lastView. The else branch is needed because a recycled
            // holder may have shown it when it was bound at an earlier last position.
            if (this.data.lastIndex == position) {
                  holder.lastView.visibility = View.VISIBLE
            } else {
                  holder.lastView.visibility = View.GONE
            }


            // These listeners are replaced on every bind and split item.image again at tap time,
            // so they always refer to this row's review. The cast means this adapter must be
            // hosted in ReviewActivity; any other context throws ClassCastException.
            holder.image1.setOnClickListener {
                  val images = item.image?.split("|||")
                  (holder.itemView.context as ReviewActivity).clickImage(images?.get(0))
            }

            holder.image2.setOnClickListener {
                  val images = item.image?.split("|||")
                  (holder.itemView.context as ReviewActivity).clickImage(images?.get(1))
            }

            holder.image3.setOnClickListener {
                  val images = item.image?.split("|||")
                  (holder.itemView.context as ReviewActivity).clickImage(images?.get(2))
            }

            holder.image4.setOnClickListener {
                  val images = item.image?.split("|||")
                  (holder.itemView.context as ReviewActivity).clickImage(images?.get(3))

            }
            // Unlike the other four slots, this passes the whole item.image string rather than one
            // split URL, so the receiver gets every photo, including any beyond the fifth.
            holder.cvImage5.setOnClickListener {
                  (holder.itemView.context as ReviewActivity).clickAllImage(item.image)
            }
      }

      override fun getItemCount(): Int {
            return data.size
      }

      /**
       * Replaces the list and redraws every row. There is no per-item change notice, so any update
       * costs a full rebind of the visible rows.
       */
      fun setData(data: List<MyReviewEntity>) {
            this.data = data
            notifyDataSetChanged()
      }

      /**
       * Looks up each view once when the holder is created, so every later bind only sets content,
       * visibility and listeners.
       */
      inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            var tvReview: TextView = itemView.findViewById(R.id.tvReview)
            var tvPlace: TextView = itemView.findViewById(R.id.tvPlace)
            var date: TextView = itemView.findViewById(R.id.date)
            var rating: RatingBar = itemView.findViewById(R.id.rating)
            var imgUser: CircleImageView = itemView.findViewById(R.id.imgUser)
            var imgDelete: ImageView = itemView.findViewById(R.id.imgDelete)
            var image1: ImageView = itemView.findViewById(R.id.image1)
            var image2: ImageView = itemView.findViewById(R.id.image2)
            var image3: ImageView = itemView.findViewById(R.id.image3)
            var image4: ImageView = itemView.findViewById(R.id.image4)
            var image5: ImageView = itemView.findViewById(R.id.image5)
            var cvImage5: CardView = itemView.findViewById(R.id.cvImage5)
            var lastView: View = itemView.findViewById(R.id.lastView)
            var cardView: CardView = itemView.findViewById(R.id.cardView)
      }
}
