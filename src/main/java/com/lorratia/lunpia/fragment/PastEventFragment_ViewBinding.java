/*
 * Binds the past-event screen's recycler, shimmer placeholder, empty-state image and swipe-refresh
 * layout into the fragment, and clears them on unbind.
 */
package com.lorratia.lunpia.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lorratia.lunpia.R;

public final class PastEventFragment_ViewBinding implements Unbinder {
  private PastEventFragment target;

  public PastEventFragment_ViewBinding(PastEventFragment target, View source) {
    this.target = target;

    // The field name rvEvent differs from its layout id rv_past_event; the id is what the lookup
    // uses.
    target.rvEvent = Utils.findRequiredViewAsType(source, R.id.rv_past_event, "field 'rvEvent'", RecyclerView.class);
    target.shimmerEvent = Utils.findRequiredViewAsType(source, R.id.shimmer_event, "field 'shimmerEvent'", ShimmerFrameLayout.class);
    target.imgNoEvent = Utils.findRequiredViewAsType(source, R.id.img_no_event, "field 'imgNoEvent'", ImageView.class);
    target.swipeToRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_to_refresh, "field 'swipeToRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    PastEventFragment target = this.target;
    // A second call throws, because target is null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvEvent = null;
    target.shimmerEvent = null;
    target.imgNoEvent = null;
    target.swipeToRefresh = null;
  }
}
