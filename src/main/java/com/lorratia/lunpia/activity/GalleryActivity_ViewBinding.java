/*
 * Binds GalleryActivity's back image and its ScrollGalleryView from a root view, which defaults to
 * the window's decor view, and clears both on unbind. A second unbind throws, since the target is
 * nulled on the first.
 */
package com.lorratia.lunpia.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorratia.lunpia.R;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;

public final class GalleryActivity_ViewBinding implements Unbinder {
    private GalleryActivity target;

    public GalleryActivity_ViewBinding(GalleryActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public GalleryActivity_ViewBinding(GalleryActivity target, View view) {
        this.target = target;
        target.imgBack = Utils.findRequiredViewAsType(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        // The type check requires the widget at galleryView to be a ScrollGalleryView or a
        // subclass; otherwise binding throws IllegalStateException.
        target.galleryView = Utils.findRequiredViewAsType(view, R.id.galleryView, "field 'galleryView'", ScrollGalleryView.class);
    }

    @Override
    public void unbind() {
        GalleryActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.imgBack = null;
            target.galleryView = null;
        }
    }
}
