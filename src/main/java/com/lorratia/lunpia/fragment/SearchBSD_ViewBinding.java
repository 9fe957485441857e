/*
 * Binds the search sheet's views into the target: back and clear icons, the search EditText,
 * history and result recyclers with their labels, a divider and a progress view. unbind() nulls
 * each field.
 */
package com.lorratia.lunpia.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorratia.lunpia.R;

public final class SearchBSD_ViewBinding implements Unbinder {
  private SearchBSD target;

  public SearchBSD_ViewBinding(SearchBSD target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.clear = Utils.findRequiredViewAsType(source, R.id.clear, "field 'clear'", ImageView.class);
    // search is bound as EditText; a different view class at this id throws.
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
    target.rvRiwayatPencarian = Utils.findRequiredViewAsType(source, R.id.rv_riwayat_pencarian, "field 'rvRiwayatPencarian'", RecyclerView.class);
    target.tvRiwayat = Utils.findRequiredViewAsType(source, R.id.tv_riwayat, "field 'tvRiwayat'", TextView.class);
    target.rvPencarian = Utils.findRequiredViewAsType(source, R.id.rv_pencarian, "field 'rvPencarian'", RecyclerView.class);
    target.tvRekomendasi = Utils.findRequiredViewAsType(source, R.id.tv_rekomendasi, "field 'tvRekomendasi'", TextView.class);
    // line and progressBar are found as plain Views with no cast, so any view type at these ids is
    // accepted.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
  }

  @Override
  public void unbind() {
    SearchBSD target = this.target;
    // Throws if bindings were already cleared, so a double unbind is reported instead of silently
    // ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.clear = null;
    target.search = null;
    target.rvRiwayatPencarian = null;
    target.tvRiwayat = null;
    target.rvPencarian = null;
    target.tvRekomendasi = null;
    target.line = null;
    target.progressBar = null;
  }
}
