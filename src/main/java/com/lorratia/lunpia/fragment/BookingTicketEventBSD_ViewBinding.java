/*
 * Binds the booking sheet's twelve views (date and session inputs, recycler, buttons, progress
 * bar, messages and QR card) into the target's fields, and unbind() nulls them. Lookups are
 * required, so a layout missing any of these ids fails at construction instead of later.
 */
package com.lorratia.lunpia.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.lorratia.lunpia.R;

public final class BookingTicketEventBSD_ViewBinding implements Unbinder {
  private BookingTicketEventBSD target;

  public BookingTicketEventBSD_ViewBinding(BookingTicketEventBSD target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // quoted field name appears in that error message.
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.tanggal = Utils.findRequiredViewAsType(source, R.id.tanggal, "field 'tanggal'", TextInputEditText.class);
    target.sesi = Utils.findRequiredViewAsType(source, R.id.sesi, "field 'sesi'", TextInputEditText.class);
    target.tvPilihJadwal = Utils.findRequiredViewAsType(source, R.id.tvPilihJadwal, "field 'tvPilihJadwal'", TextView.class);
    target.tvMsgpengunjung = Utils.findRequiredViewAsType(source, R.id.tvMsgpengunjung, "field 'tvMsgpengunjung'", TextView.class);
    target.rvItem = Utils.findRequiredViewAsType(source, R.id.rvItem, "field 'rvItem'", RecyclerView.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", Button.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.msgPendaftaran = Utils.findRequiredViewAsType(source, R.id.msgPendaftaran, "field 'msgPendaftaran'", TextView.class);
    target.cvQR = Utils.findRequiredViewAsType(source, R.id.cvQR, "field 'cvQR'", CardView.class);
    target.imgQR = Utils.findRequiredViewAsType(source, R.id.imgQR, "field 'imgQR'", ImageView.class);
  }

  @Override
  public void unbind() {
    BookingTicketEventBSD target = this.target;
    // Unbinding twice throws, since target is set to null before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the target's references to the views, so they are not kept after
    // unbinding.
    target.close = null;
    target.tanggal = null;
    target.sesi = null;
    target.tvPilihJadwal = null;
    target.tvMsgpengunjung = null;
    target.rvItem = null;
    target.btnAdd = null;
    target.btnSubmit = null;
    target.progressBar = null;
    target.msgPendaftaran = null;
    target.cvQR = null;
    target.imgQR = null;
  }
}
