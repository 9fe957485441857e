// Stand-in for ScrollGalleryView (image gallery view); not the real library.
package com.veinhorn.scrollgalleryview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one image at a time (child 0, whose content description is the shown URL) above a strip of
 * thumbnails (child 1). A thumbnail tap or a sideways fling changes the image; with zoom a double
 * tap toggles 2x; with hideThumbnailsOnClick a tap on the image shows or hides the strip. Images
 * load through Glide.
 */
public class ScrollGalleryView extends LinearLayout {
    private final ImageView image;
    private final HorizontalScrollView strip;
    private final LinearLayout thumbnails;
    private final List<MediaInfo> media = new ArrayList<>();
    private int thumbnailSize;
    private int current;
    private boolean zoom;
    private boolean hideOnClick;

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        image = new ImageView(context);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        strip = new HorizontalScrollView(context);
        thumbnails = new LinearLayout(context);
        strip.addView(thumbnails);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (hideOnClick) strip.setVisibility(strip.getVisibility() == VISIBLE ? GONE : VISIBLE);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoom) {
                    // Only a double tap zooms here, toggling 2x, whereas the library zooms with
                    // pinch gestures through its photo view.
                    float scale = image.getScaleX() > 1f ? 1f : 2f;
                    image.setScaleX(scale);
                    image.setScaleY(scale);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) show(current + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
        image.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }

    public ScrollGalleryView setThumbnailSize(int size) {
        thumbnailSize = size;
        return this;
    }

    public ScrollGalleryView setZoom(boolean zoom) {
        this.zoom = zoom;
        return this;
    }

    public ScrollGalleryView withHiddenThumbnails(boolean hidden) {
        strip.setVisibility(hidden ? GONE : VISIBLE);
        return this;
    }

    public ScrollGalleryView hideThumbnailsOnClick(boolean hide) {
        hideOnClick = hide;
        return this;
    }

    public ScrollGalleryView hideThumbnailsAfter(int millis) {
        postDelayed(() -> strip.setVisibility(GONE), millis);
        return this;
    }

    /** Pages are plain views here, so no fragments are needed. */
    public ScrollGalleryView setFragmentManager(FragmentManager fragmentManager) {
        return this;
    }

    public ScrollGalleryView addMedia(List<MediaInfo> infos) {
        for (MediaInfo info : infos) {
            final int index = media.size();
            media.add(info);
            ImageView thumb = new ImageView(getContext());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setOnClickListener(v -> show(index));
            thumbnails.addView(thumb, new LayoutParams(thumbnailSize, thumbnailSize));
            Glide.with(this).load(info.url).into(thumb);
        }
        if (!media.isEmpty() && image.getContentDescription() == null) show(0);
        return this;
    }

    private void show(int index) {
        if (index < 0 || index >= media.size()) return;
        current = index;
        image.setScaleX(1f);
        image.setScaleY(1f);
        image.setContentDescription(media.get(index).url);
        // Loads by URL through Glide, whereas the library hands each item to its own media loader.
        Glide.with(this).load(media.get(index).url).into(image);
    }
}
