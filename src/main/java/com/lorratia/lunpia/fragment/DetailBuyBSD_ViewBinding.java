/*
 * Binds the purchase-detail sheet's views into the target and wires two of them to the target's
 * methods: close calls onBack and btn_refund calls onRefund. The clicked views are also kept in
 * this binder's own fields, so unbind() can detach their listeners after clearing the target's
 * fields.
 */
package com.lorratia.lunpia.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorratia.lunpia.R;

public final class DetailBuyBSD_ViewBinding implements Unbinder {
  private DetailBuyBSD target;

  /**
   * Kept here, apart from target.close, so unbind can remove the click listener after the target's
   * field has been nulled.
   */
  private View closeView;

  private View refundView;

  public DetailBuyBSD_ViewBinding(final DetailBuyBSD target, View source) {
    this.target = target;

    View view;
    // Uses findRequiredView followed by castView because this view both fills a field and receives
    // a listener. The error text names both uses.
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onBack'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
    closeView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap calls
    // onBack only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    target.rvItem = Utils.findRequiredViewAsType(source, R.id.rv_item, "field 'rvItem'", RecyclerView.class);
    target.tvNominal = Utils.findRequiredViewAsType(source, R.id.tv_nominal, "field 'tvNominal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_refund, "field 'btnRefund' and method 'onRefund'");
    target.btnRefund = Utils.castView(view, R.id.btn_refund, "field 'btnRefund'", Button.class);
    refundView = view;
    // The same debounce applies to onRefund, so a rapid double tap does not fire two refund calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefund();
      }
    });
    target.tvOrderID = Utils.findRequiredViewAsType(source, R.id.tv_orderID, "field 'tvOrderID'", TextView.class);
    target.tvScan = Utils.findRequiredViewAsType(source, R.id.tv_scan, "field 'tvScan'", TextView.class);
    target.imgQR = Utils.findRequiredViewAsType(source, R.id.img_QR, "field 'imgQR'", ImageView.class);
    // lineDash is bound as a plain View, so no type check is done on it.
    target.lineDash = Utils.findRequiredView(source, R.id.line_dash, "field 'lineDash'");
    target.layRefund = Utils.findRequiredViewAsType(source, R.id.lay_refund, "field 'layRefund'", RelativeLayout.class);
    target.dateRefund = Utils.findRequiredViewAsType(source, R.id.date_refund, "field 'dateRefund'", TextView.class);
    target.layPrint = Utils.findRequiredViewAsType(source, R.id.lay_print, "field 'layPrint'", RelativeLayout.class);
    target.datePrint = Utils.findRequiredViewAsType(source, R.id.date_print, "field 'datePrint'", TextView.class);
    target.dateOrder = Utils.findRequiredViewAsType(source, R.id.date_order, "field 'dateOrder'", TextView.class);
    target.cvQR = Utils.findRequiredViewAsType(source, R.id.cv_QR, "field 'cvQR'", CardView.class);
  }

  @Override
  public void unbind() {
    DetailBuyBSD target = this.target;
    // Throws on a repeated unbind, before the listener removal below could hit the null closeView
    // and refundView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.rvItem = null;
    target.tvNominal = null;
    target.btnRefund = null;
    target.tvOrderID = null;
    target.tvScan = null;
    target.imgQR = null;
    target.lineDash = null;
    target.layRefund = null;
    target.dateRefund = null;
    target.layPrint = null;
    target.datePrint = null;
    target.dateOrder = null;
    target.cvQR = null;

    // Removing the listeners stops clicks after unbinding from reaching the target's onBack and
    // onRefund.
    closeView.setOnClickListener(null);
    closeView = null;
    refundView.setOnClickListener(null);
    refundView = null;
  }
}
