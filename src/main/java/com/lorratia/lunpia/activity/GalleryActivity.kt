/*
 * Shows a zoomable, swipeable image gallery built from one string of image URLs passed in the
 * intent. An integer flag chooses whether the thumbnail strip is visible, and the back arrow
 * closes the screen.
 */
package com.lorratia.lunpia.activity

import android.os.Bundle
import android.widget.ImageView
import butterknife.BindView
import butterknife.ButterKnife
import com.lorratia.lunpia.R
import com.lorratia.lunpia.util.CustomActivity
import com.veinhorn.scrollgalleryview.ScrollGalleryView
import com.veinhorn.scrollgalleryview.loader.picasso.dsl.DSL

class GalleryActivity : CustomActivity() {

    /**
     * Several image URLs joined by "|||" into one string.
     */
    private var image: String? = null
    private var imageList: List<String>? = null
    /**
     * getInt returns 0 for a missing key, so after the extras are read this is 0 rather than null
     * whenever the flag was not sent.
     */
    private var gallery: Int? = null

    @BindView(R.id.galleryView) lateinit var galleryView: ScrollGalleryView
    @BindView(R.id.img_back) lateinit var imgBack: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)
        ButterKnife.bind(this)
        intent.extras?.let {
            this.image = it.getString("image")
            this.gallery = it.getInt("gallery")
        }
        initView()
        initListener()
    }

    private fun initView() {
        // For example, "a.jpg|||b.jpg" becomes two entries. With no image extra the list stays
        // null.
        imageList = image?.split("|||")

        // Mode 1 shows the thumbnails, hides them when tapped and hides them on their own after
        // 5000 ms. Every other value starts with the thumbnails hidden.
        if (gallery != null && gallery == 1) {
            galleryView
                .setThumbnailSize(200)
                .setZoom(true)
                .withHiddenThumbnails(false)
                .hideThumbnailsOnClick(true)
                .hideThumbnailsAfter(5000)
                .setFragmentManager(supportFragmentManager)
                .addMedia(DSL.images(imageList))
        } else {
            galleryView
                .setThumbnailSize(200)
                .withHiddenThumbnails(true)
                .setZoom(true)
                .setFragmentManager(supportFragmentManager)
                .addMedia(DSL.images(imageList))
        }
    }

    private fun initListener() {
        imgBack.setOnClickListener { onBackPressed() }
    }
}
