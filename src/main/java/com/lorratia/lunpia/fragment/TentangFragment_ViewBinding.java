/*
 * Binds two TextViews, for version and year, into the fragment and clears them on unbind.
 */
package com.lorratia.lunpia.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorratia.lunpia.R;

public final class TentangFragment_ViewBinding implements Unbinder {
  private TentangFragment target;

  public TentangFragment_ViewBinding(TentangFragment target, View source) {
    this.target = target;

    // The field versi is filled from the layout id tv_version.
    target.versi = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'versi'", TextView.class);
    target.tvYear = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'tvYear'", TextView.class);
  }

  @Override
  public void unbind() {
    TentangFragment target = this.target;
    // A repeated unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versi = null;
    target.tvYear = null;
  }
}
