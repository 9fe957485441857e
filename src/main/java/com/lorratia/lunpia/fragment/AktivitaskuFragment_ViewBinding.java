/*
 * Butter Knife binder: its constructor finds three required CardViews in the source view and
 * stores them in the fragment's fields, and unbind() sets those fields back to null.
 */
package com.lorratia.lunpia.fragment;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorratia.lunpia.R;

public final class AktivitaskuFragment_ViewBinding implements Unbinder {
  private AktivitaskuFragment target;

  public AktivitaskuFragment_ViewBinding(AktivitaskuFragment target, View source) {
    this.target = target;

    target.cvTiket = Utils.findRequiredViewAsType(source, R.id.cvTiket, "field 'cvTiket'", CardView.class);
    target.cvUlasanku = Utils.findRequiredViewAsType(source, R.id.cvUlasanku, "field 'cvUlasanku'", CardView.class);
    target.cvEvent = Utils.findRequiredViewAsType(source, R.id.cvEvent, "field 'cvEvent'", CardView.class);
  }

  @Override
  public void unbind() {
    AktivitaskuFragment target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvTiket = null;
    target.cvUlasanku = null;
    target.cvEvent = null;
  }
}
