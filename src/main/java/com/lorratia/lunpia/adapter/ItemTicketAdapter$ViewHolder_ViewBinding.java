/*
 * Binds each view field of ItemTicketAdapter.ViewHolder to its view in an inflated ticket row, and
 * clears those fields again. The constructor looks up every id in the row view. It fails if a
 * required view is absent or has the wrong type. unbind() nulls the same fields and drops the
 * holder reference, so a second call throws. ItemTicketAdapter creates this binding through
 * ButterKnife.bind in its ViewHolder init and releases it through its unBinder method.
 */
package com.lorratia.lunpia.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorratia.lunpia.R;

// ButterKnife looks this class up by the name "<holder class>_ViewBinding".
public final class ItemTicketAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Clears the holder first, then each bound field, so the row's views are no longer held
     * through the holder.
     */
    @Override
    public void unbind() {
        ItemTicketAdapter.ViewHolder target = this.target;
        // A null target means unbind already ran once, and a repeat call is rejected.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.lastView = null;
        target.firstView = null;
        target.tvNmPlace = null;
        target.tvName = null;
        target.tvNormalPrice = null;
        target.tvNominal = null;
        target.tvAdd = null;
        target.layCount = null;
        target.imageMin = null;
        target.tvCount = null;
        target.imageAdd = null;
    }

    /**
     * The holder this binding fills; it is non-null from construction until the first unbind.
     */
    private ItemTicketAdapter.ViewHolder target;

    /**
     * Every lookup is required, so a row layout missing any of these ids fails at bind time rather
     * than on first use.
     */
    public ItemTicketAdapter$ViewHolder_ViewBinding(ItemTicketAdapter.ViewHolder target, View view) {
        this.target = target;
        // The spacer fields are plain View, so no type check is needed here, unlike the typed
        // lookups below.
        target.lastView = Utils.findRequiredView(view, R.id.lastView, "field 'lastView'");
        target.firstView = Utils.findRequiredView(view, R.id.firstView, "field 'firstView'");
        target.tvNmPlace = Utils.findRequiredViewAsType(
            view,
            R.id.tvNmPlace,
            "field 'tvNmPlace'",
            TextView.class
        );
        target.tvName = Utils.findRequiredViewAsType(view, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvNormalPrice = Utils.findRequiredViewAsType(view, R.id.tvNormalPrice, "field 'tvNormalPrice'", TextView.class);
        target.tvNominal = Utils.findRequiredViewAsType(view, R.id.tvNominal, "field 'tvNominal'", TextView.class);
        target.tvAdd = Utils.findRequiredViewAsType(view, R.id.tvAdd, "field 'tvAdd'", TextView.class);
        target.layCount = Utils.findRequiredViewAsType(
            view,
            R.id.layCount,
            "field 'layCount'",
            LinearLayout.class
        );
        target.imageMin = Utils.findRequiredViewAsType(
            view,
            R.id.imageMin,
            "field 'imageMin'",
            ImageView.class
        );
        target.tvCount = Utils.findRequiredViewAsType(view, R.id.tvCount, "field 'tvCount'", TextView.class);
        target.imageAdd = Utils.findRequiredViewAsType(
            view,
            R.id.imageAdd,
            "field 'imageAdd'",
            ImageView.class
        );
    }
}
