/*
 * Shows picked image files as rounded thumbnails, each with a remove button that asks the hosting
 * review screen to drop the image at that position. addImage replaces the adapter's list and
 * redraws everything, and each bind decodes the file again from its stored path.
 */
package com.lorratia.lunpia.adapter

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.RecyclerView

import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.AddReviewActivity

import java.io.File

class ImagePickAdapter (private var context : Context): RecyclerView.Adapter<ImagePickAdapter.ViewHolder>() {

    /**
     * The adapter's own list: addImage copies entries into it, so later changes to the caller's
     * list only show after the next addImage.
     */
    private var list = ArrayList<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_image_pick, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val path = File(list[position]).absolutePath
        // The bitmap is decoded from the file path on every bind, so scrolling back to a row reads
        // the file again.
        val bitmap = BitmapDrawable(context.resources, path).bitmap
        val roundedBitmap = RoundedBitmapDrawableFactory.create(context.resources, bitmap)
        // The corner radius grows with the image, for example a 500 px wide bitmap gets 0.06 × 500
        // = 30 px.
        roundedBitmap.cornerRadius = 0.06f * bitmap.width
        holder.image.setImageDrawable(roundedBitmap)
        // The hosting context is expected to be the review screen that owns the picked images
        holder.imgRemove.setOnClickListener {
            (context as AddReviewActivity).removeImage(position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{
        var image : ImageView
        var imgRemove : ImageView

        init {
            image = itemView.findViewById(R.id.image)
            imgRemove = itemView.findViewById(R.id.imgRemove)
            itemView.setOnClickListener(this)
        }

        /**
         * Tapping the row does nothing, and only the remove button acts.
         */
        override fun onClick(v: View?) {
        }

    }

    /**
     * Passing null empties the list. Otherwise the old entries are cleared first, so the adapter
     * ends up holding exactly the given paths.
     */
    fun addImage(list : ArrayList<String>?) {
        this.list.clear()
        if (list != null)
            this.list.addAll(list)
        notifyDataSetChanged()
    }

}
