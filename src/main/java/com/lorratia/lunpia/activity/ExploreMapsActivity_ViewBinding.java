/*
 * Binds seven view fields of ExploreMapsActivity from a root view and nulls them on unbind, as a
 * ButterKnife Unbinder. The single-argument constructor roots the lookups at the window's decor
 * view. A second unbind throws, because the target reference is cleared on the first.
 */
package com.lorratia.lunpia.activity;

import android.view.View;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorratia.lunpia.R;

public final class ExploreMapsActivity_ViewBinding implements Unbinder {
    private ExploreMapsActivity target;

    public ExploreMapsActivity_ViewBinding(ExploreMapsActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public ExploreMapsActivity_ViewBinding(ExploreMapsActivity target, View view) {
        this.target = target;
        // Several ids here are snake_case (cv_search, cv_back, cv_my_loc) while the fields are
        // camelCase, so the mapping between them exists only in these lines. A missing id throws
        // IllegalStateException naming the field.
        target.cvSearch = Utils.findRequiredViewAsType(view, R.id.cv_search, "field 'cvSearch'", CardView.class);
        target.rvKategori = Utils.findRequiredViewAsType(view, R.id.rvKategori, "field 'rvKategori'", RecyclerView.class);
        target.cvBack = Utils.findRequiredViewAsType(view, R.id.cv_back, "field 'cvBack'", CardView.class);
        target.cvDaftar = Utils.findRequiredViewAsType(view, R.id.cvDaftar, "field 'cvDaftar'", CardView.class);
        target.rvItemKategori = Utils.findRequiredViewAsType(view, R.id.rvItemKategori, "field 'rvItemKategori'", RecyclerView.class);
        target.cvMyLoc = Utils.findRequiredViewAsType(view, R.id.cv_my_loc, "field 'cvMyLoc'", CardView.class);
        target.progressBar = Utils.findRequiredViewAsType(view, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ExploreMapsActivity target = this.target;
        if (target == null) {
            // Reached when unbind runs again after the target has already been cleared.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.cvSearch = null;
            target.rvKategori = null;
            target.cvBack = null;
            target.cvDaftar = null;
            target.rvItemKategori = null;
            target.cvMyLoc = null;
            target.progressBar = null;
        }
    }
}
