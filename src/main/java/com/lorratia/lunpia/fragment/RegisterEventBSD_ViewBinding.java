/*
 * Binds the event-registration sheet's views into the target: text inputs for personal details, an
 * image for the KTP file, a submit button, a progress bar and message, and a radio group with its
 * two buttons. unbind() nulls all fourteen fields.
 */
package com.lorratia.lunpia.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.lorratia.lunpia.R;

public final class RegisterEventBSD_ViewBinding implements Unbinder {
  private RegisterEventBSD target;

  public RegisterEventBSD_ViewBinding(RegisterEventBSD target, View source) {
    this.target = target;

    // Each lookup is required and type-checked, so a missing id or a wrong view class throws here,
    // naming the field.
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.nama = Utils.findRequiredViewAsType(source, R.id.nama, "field 'nama'", TextInputEditText.class);
    target.nik = Utils.findRequiredViewAsType(source, R.id.nik, "field 'nik'", TextInputEditText.class);
    target.tglLahir = Utils.findRequiredViewAsType(source, R.id.tglLahir, "field 'tglLahir'", TextInputEditText.class);
    target.alamat = Utils.findRequiredViewAsType(source, R.id.alamat, "field 'alamat'", TextInputEditText.class);
    target.agama = Utils.findRequiredViewAsType(source, R.id.agama, "field 'agama'", TextInputEditText.class);
    target.pekerjaan = Utils.findRequiredViewAsType(source, R.id.pekerjaan, "field 'pekerjaan'", TextInputEditText.class);
    target.fileKTP = Utils.findRequiredViewAsType(source, R.id.fileKTP, "field 'fileKTP'", ImageView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.msgPendaftaran = Utils.findRequiredViewAsType(source, R.id.msgPendaftaran, "field 'msgPendaftaran'", TextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    // Both radio buttons are bound as well as their group, so the target can read or set each
    // option directly.
    target.laki = Utils.findRequiredViewAsType(source, R.id.laki, "field 'laki'", RadioButton.class);
    target.perempuan = Utils.findRequiredViewAsType(source, R.id.perempuan, "field 'perempuan'", RadioButton.class);
  }

  @Override
  public void unbind() {
    RegisterEventBSD target = this.target;
    // Repeated unbind throws, since target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be freed once the target no longer needs them.
    target.close = null;
    target.nama = null;
    target.nik = null;
    target.tglLahir = null;
    target.alamat = null;
    target.agama = null;
    target.pekerjaan = null;
    target.fileKTP = null;
    target.btnSubmit = null;
    target.progressBar = null;
    target.msgPendaftaran = null;
    target.radioGroup = null;
    target.laki = null;
    target.perempuan = null;
  }
}
