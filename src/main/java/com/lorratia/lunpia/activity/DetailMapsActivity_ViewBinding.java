/*
 * Binds the view fields of DetailMapsActivity under a root view and clears them on unbind, through
 * ButterKnife's Unbinder contract. The one-argument constructor uses the activity's decor view as
 * root and delegates to the two-argument constructor. That constructor resolves each id, checks
 * its widget class and writes the result into the activity field. unbind nulls the same fields and
 * throws on a second call, since the cleared target reference is the binding's only state.
 */
package com.lorratia.lunpia.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorratia.lunpia.R;

public final class DetailMapsActivity_ViewBinding implements Unbinder {
    /**
     * Bound activity. It is non-null from construction until the first unbind, and that is how a
     * repeated unbind is detected.
     */
    private DetailMapsActivity target;

    public DetailMapsActivity_ViewBinding(DetailMapsActivity activity) {
        // Works only after the activity has set its content view, because every lookup below is
        // required and throws when its id is not found under the decor view.
        this(activity, activity.getWindow().getDecorView());
    }

    /**
     * Each lookup throws IllegalStateException naming the quoted field when the id is missing or
     * holds another widget class. The first such failure ends the constructor with the remaining
     * fields unassigned.
     */
    public DetailMapsActivity_ViewBinding(DetailMapsActivity target, View view) {
        this.target = target;
        target.startLoc = Utils.findRequiredViewAsType(view, R.id.startLoc, "field 'startLoc'", TextView.class);
        target.destLoc = Utils.findRequiredViewAsType(view, R.id.destLoc, "field 'destLoc'", TextView.class);
        // cvBack and cvMyLoc, together with their Detail-suffixed counterparts below, are four
        // distinct ids, and the layout must declare all of them.
        target.cvBack = Utils.findRequiredViewAsType(view, R.id.cvBack, "field 'cvBack'", CardView.class);
        target.cvMyLoc = Utils.findRequiredViewAsType(view, R.id.cvMyLoc, "field 'cvMyLoc'", CardView.class);
        target.flBottom = Utils.findRequiredViewAsType(view, R.id.flBottom, "field 'flBottom'", FrameLayout.class);
        target.rvMapRute = Utils.findRequiredViewAsType(view, R.id.rvMapRute, "field 'rvMapRute'", RecyclerView.class);
        target.cvBackDetail = Utils.findRequiredViewAsType(view, R.id.cvBackDetail, "field 'cvBackDetail'", CardView.class);
        target.cvMyLocDetail = Utils.findRequiredViewAsType(view, R.id.cvMyLocDetail, "field 'cvMyLocDetail'", CardView.class);
        target.flBottomDetail = Utils.findRequiredViewAsType(view, R.id.flBottomDetail, "field 'flBottomDetail'", FrameLayout.class);
        target.llShowHide = Utils.findRequiredViewAsType(view, R.id.llShowHide, "field 'llShowHide'", LinearLayout.class);
        target.ivShowHide = Utils.findRequiredViewAsType(view, R.id.ivShowHide, "field 'ivShowHide'", ImageView.class);
        target.rvBusStop = Utils.findRequiredViewAsType(view, R.id.rvBusStop, "field 'rvBusStop'", RecyclerView.class);
        // The field name keeps the id's spelling, tvTimeDistence, so both sides must change
        // together when renaming.
        target.tvTimeDistence = Utils.findRequiredViewAsType(view, R.id.tvTimeDistence, "field 'tvTimeDistence'", TextView.class);
        target.tvShelterOrigin = Utils.findRequiredViewAsType(view, R.id.tvShelterOrigin, "field 'tvShelterOrigin'", TextView.class);
        target.tvShelterDestination = Utils.findRequiredViewAsType(view, R.id.tvShelterDestination, "field 'tvShelterDestination'", TextView.class);
        target.tvBSStartLoc = Utils.findRequiredViewAsType(view, R.id.tvBSStartLoc, "field 'tvBSStartLoc'", TextView.class);
        target.tvBSDestLoc = Utils.findRequiredViewAsType(view, R.id.tvBSDestLoc, "field 'tvBSDestLoc'", TextView.class);
        target.tvBusStopCount = Utils.findRequiredViewAsType(view, R.id.tvBusStopCount, "field 'tvBusStopCount'", TextView.class);
        target.tvBusStopCountDetail = Utils.findRequiredViewAsType(view, R.id.tvBusStopCountDetail, "field 'tvBusStopCountDetail'", TextView.class);
        target.tvStartWalk = Utils.findRequiredViewAsType(view, R.id.tvStartWalk, "field 'tvStartWalk'", TextView.class);
        target.tvEndWalk = Utils.findRequiredViewAsType(view, R.id.tvEndWalk, "field 'tvEndWalk'", TextView.class);
        target.tvStartWalkDetail = Utils.findRequiredViewAsType(view, R.id.tvStartWalkDetail, "field 'tvStartWalkDetail'", TextView.class);
        target.tvEndWalkDetail = Utils.findRequiredViewAsType(view, R.id.tvEndWalkDetail, "field 'tvEndWalkDetail'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(view, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        // transSemarang1 and transSemarang2 are bound as LinearLayout. The layout may use a
        // LinearLayout or any subclass for these ids, but no other container.
        target.transSemarang1 = Utils.findRequiredViewAsType(view, R.id.transSemarang1, "field 'transSemarang1'", LinearLayout.class);
        target.transSemarang2 = Utils.findRequiredViewAsType(view, R.id.transSemarang2, "field 'transSemarang2'", LinearLayout.class);
    }

    /**
     * Nulls each field assigned in the constructor so the activity stops referencing this screen's
     * views. The null check makes a second call throw instead of silently doing nothing.
     */
    @Override
    public void unbind() {
        DetailMapsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared before the fields so that any later unbind call takes the exception branch.
            this.target = null;
            target.startLoc = null;
            target.destLoc = null;
            target.cvBack = null;
            target.cvMyLoc = null;
            target.flBottom = null;
            target.rvMapRute = null;
            target.cvBackDetail = null;
            target.cvMyLocDetail = null;
            target.flBottomDetail = null;
            target.llShowHide = null;
            target.ivShowHide = null;
            target.rvBusStop = null;
            target.tvTimeDistence = null;
            target.tvShelterOrigin = null;
            target.tvShelterDestination = null;
            target.tvBSStartLoc = null;
            target.tvBSDestLoc = null;
            target.tvBusStopCount = null;
            target.tvBusStopCountDetail = null;
            target.tvStartWalk = null;
            target.tvEndWalk = null;
            target.tvStartWalkDetail = null;
            target.tvEndWalkDetail = null;
            target.progressBar = null;
            target.transSemarang1 = null;
            target.transSemarang2 = null;
        }
    }
}
