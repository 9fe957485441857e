/*
 * Wires each view field of DetailActivity to its widget in a layout tree and clears those fields
 * again on unbind, following ButterKnife's Unbinder contract. The one-argument constructor starts
 * from the activity window's decor view and hands off to the two-argument constructor. That
 * constructor looks up each id under the given root and assigns the typed result straight into the
 * activity's fields, so those fields must be reachable from this package. The instance holds only
 * the target until unbind, which nulls the same fields and then refuses a second call. Every
 * lookup is required, so the layout must already be in place before construction.
 */
package com.lorratia.lunpia.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorratia.lunpia.R;

public final class DetailActivity_ViewBinding implements Unbinder{
    /**
     * Activity whose fields this binding writes. It is set once in the constructor and nulled by
     * unbind, where null marks the binding as already cleared.
     */
    private DetailActivity target;

    /**
     * Convenience entry for binding from inside the activity. The decor view is the window's
     * top-level view, so any id in the content layout is reachable beneath it. Calling this before
     * the content view is set makes the first required lookup throw.
     */
    public DetailActivity_ViewBinding(DetailActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    /**
     * Binds against an explicit root, so the lookups can run under any view that contains the
     * detail layout. Each call finds the id under view, checks that the widget is the stated class
     * or a subclass, and stores it. The quoted string names the field in the IllegalStateException
     * thrown when the id is absent or holds another type. The first failure stops binding midway
     * and leaves later fields unassigned.
     */
    public DetailActivity_ViewBinding(DetailActivity target, View view) {
        // Kept so that unbind can later clear exactly these fields on the same activity.
        this.target = target;
        target.imgBack = Utils.findRequiredViewAsType(view, R.id.imgBack, "field 'imgBack'", ImageView.class);
        target.titleToolbar = Utils.findRequiredViewAsType(view, R.id.titleToolbar, "field 'titleToolbar'", TextView.class);
        target.tvViewDesc = Utils.findRequiredViewAsType(view, R.id.tvViewDesc, "field 'tvViewDesc'", TextView.class);
        target.rvRelasi = Utils.findRequiredViewAsType(view, R.id.rvRelasi, "field 'rvRelasi'", RecyclerView.class);
        target.swipeToRefresh = Utils.findRequiredViewAsType(view, R.id.swipeToRefresh, "field 'swipeToRefresh'", SwipeRefreshLayout.class);
        target.tvDesc = Utils.findRequiredViewAsType(view, R.id.tvDesc, "field 'tvDesc'", TextView.class);
        target.image1 = Utils.findRequiredViewAsType(view, R.id.image1, "field 'image1'", ImageView.class);
        target.image2 = Utils.findRequiredViewAsType(view, R.id.image2, "field 'image2'", ImageView.class);
        target.image3 = Utils.findRequiredViewAsType(view, R.id.image3, "field 'image3'", ImageView.class);
        target.cvImgViewAll = Utils.findRequiredViewAsType(view, R.id.cvImgViewAll, "field 'cvImgViewAll'", CardView.class);
        target.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        target.tvLoc = Utils.findRequiredViewAsType(view, R.id.tvLoc, "field 'tvLoc'", TextView.class);
        target.tvDescOpen = Utils.findRequiredViewAsType(view, R.id.tvDescOpen, "field 'tvDescOpen'", TextView.class);
        target.tvOpen = Utils.findRequiredViewAsType(view, R.id.tvOpen, "field 'tvOpen'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(view, R.id.tvPrice, "field 'tvPrice'", TextView.class);
        target.tvTourguide = Utils.findRequiredViewAsType(view, R.id.tvTourguide, "field 'tvTourguide'", TextView.class);
        // starRate and starTotal are bound as TextView, not RatingBar, so the activity sets their
        // text itself. The only RatingBar in this binding is rating further down.
        target.starRate = Utils.findRequiredViewAsType(view, R.id.starRate, "field 'starRate'", TextView.class);
        target.starTotal = Utils.findRequiredViewAsType(view, R.id.starTotal, "field 'starTotal'", TextView.class);
        target.tvCheckOut = Utils.findRequiredViewAsType(view, R.id.tvCheckOut, "field 'tvCheckOut'", TextView.class);
        target.tvCheckIn = Utils.findRequiredViewAsType(view, R.id.tvCheckIn, "field 'tvCheckIn'", TextView.class);
        target.imgOpen = Utils.findRequiredViewAsType(view, R.id.imgOpen, "field 'imgOpen'", ImageView.class);
        target.tvDate = Utils.findRequiredViewAsType(view, R.id.tvDate, "field 'tvDate'", TextView.class);
        target.tvNarasiDesc = Utils.findRequiredViewAsType(view, R.id.tvNarasiDesc, "field 'tvNarasiDesc'", TextView.class);
        target.tvAudio = Utils.findRequiredViewAsType(view, R.id.tvAudio, "field 'tvAudio'", TextView.class);
        target.tvKumpul = Utils.findRequiredViewAsType(view, R.id.tvKumpul, "field 'tvKumpul'", TextView.class);
        target.imgDirection = Utils.findRequiredViewAsType(view, R.id.imgDirection, "field 'imgDirection'", ImageView.class);
        target.imgNearby = Utils.findRequiredViewAsType(view, R.id.imgNearby, "field 'imgNearby'", ImageView.class);
        target.imgARGuide = Utils.findRequiredViewAsType(view, R.id.imgARGuide, "field 'imgARGuide'", ImageView.class);
        target.imgSave = Utils.findRequiredViewAsType(view, R.id.imgSave, "field 'imgSave'", ImageView.class);
        target.tvInfoLain = Utils.findRequiredViewAsType(view, R.id.tvInfoLain, "field 'tvInfoLain'", TextView.class);
        target.tvDataInfoLain = Utils.findRequiredViewAsType(view, R.id.tvDataInfoLain, "field 'tvDataInfoLain'", TextView.class);
        target.tvRelasi = Utils.findRequiredViewAsType(view, R.id.tvRelasi, "field 'tvRelasi'", TextView.class);
        target.tvNarasiRelasi = Utils.findRequiredViewAsType(view, R.id.tvNarasiRelasi, "field 'tvNarasiRelasi'", TextView.class);
        // The field name and the layout id differ here: layImagePlace is filled from
        // R.id.layImage. Renaming either the id or the field means editing this line to match.
        target.layImagePlace = Utils.findRequiredViewAsType(view, R.id.layImage, "field 'layImagePlace'", LinearLayout.class);
        target.layContent = Utils.findRequiredViewAsType(view, R.id.layContent, "field 'layContent'", LinearLayout.class);
        target.layLoading = Utils.findRequiredViewAsType(view, R.id.layLoading, "field 'layLoading'", RelativeLayout.class);
        target.imgLoading = Utils.findRequiredViewAsType(view, R.id.imgLoading, "field 'imgLoading'", ImageView.class);
        target.cvFitur = Utils.findRequiredViewAsType(view, R.id.cvFitur, "field 'cvFitur'", CardView.class);
        target.layCheckIn = Utils.findRequiredViewAsType(view, R.id.layCheckIn, "field 'layCheckIn'", LinearLayout.class);
        target.layStar = Utils.findRequiredViewAsType(view, R.id.layStar, "field 'layStar'", LinearLayout.class);
        target.layDate = Utils.findRequiredViewAsType(view, R.id.layDate, "field 'layDate'", LinearLayout.class);
        target.layLoc = Utils.findRequiredViewAsType(view, R.id.layLoc, "field 'layLoc'", LinearLayout.class);
        target.layOpen = Utils.findRequiredViewAsType(view, R.id.layOpen, "field 'layOpen'", LinearLayout.class);
        target.layTicket = Utils.findRequiredViewAsType(view, R.id.layTicket, "field 'layTicket'", LinearLayout.class);
        target.layTourGuide = Utils.findRequiredViewAsType(view, R.id.layTourGuide, "field 'layTourGuide'", LinearLayout.class);
        target.layPlayAudio = Utils.findRequiredViewAsType(view, R.id.layPlayAudio, "field 'layPlayAudio'", RelativeLayout.class);
        target.layAddReview = Utils.findRequiredViewAsType(view, R.id.layAddReview, "field 'layAddReview'", RelativeLayout.class);
        target.addReview = Utils.findRequiredViewAsType(view, R.id.addReview, "field 'addReview'", CardView.class);
        target.layRundown = Utils.findRequiredViewAsType(view, R.id.layRundown, "field 'layRundown'", LinearLayout.class);
        target.imgRundown = Utils.findRequiredViewAsType(view, R.id.imgRundown, "field 'imgRundown'", ImageView.class);
        target.layReview = Utils.findRequiredViewAsType(view, R.id.layReview, "field 'layReview'", RelativeLayout.class);
        target.imgUser = Utils.findRequiredViewAsType(view, R.id.imgUser, "field 'imgUser'", ImageView.class);
        target.tvUser = Utils.findRequiredViewAsType(view, R.id.tvUser, "field 'tvUser'", TextView.class);
        target.tvDateReview = Utils.findRequiredViewAsType(view, R.id.tvDateReview, "field 'tvDateReview'", TextView.class);
        // This is the one RatingBar in this binding. A layout that declares this id as another
        // widget makes the type check throw.
        target.rating = Utils.findRequiredViewAsType(view, R.id.rating, "field 'rating'", RatingBar.class);
        target.tvReview = Utils.findRequiredViewAsType(view, R.id.tvReview, "field 'tvReview'", TextView.class);
        target.btnViewComment = Utils.findRequiredViewAsType(view, R.id.btnViewComment, "field 'btnViewComment'", Button.class);
        target.btnDaftar = Utils.findRequiredViewAsType(view, R.id.btnDaftar, "field 'btnDaftar'", Button.class);
        target.btnScanQR = Utils.findRequiredViewAsType(view, R.id.btnScanQR, "field 'btnScanQR'", Button.class);
        target.seekBarAudio = Utils.findRequiredViewAsType(view, R.id.seekBarAudio, "field 'seekBarAudio'", SeekBar.class);
        target.imgPlay = Utils.findRequiredViewAsType(view, R.id.imgPlay, "field 'imgPlay'", ImageView.class);
        // progressBar uses the same id name as the progress bars in the other activity bindings.
        // Each lookup runs only under the root passed in, so there is no clash.
        target.progressBar = Utils.findRequiredViewAsType(view, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.layBuyTicket = Utils.findRequiredViewAsType(view, R.id.layBuyTicket, "field 'layBuyTicket'", LinearLayout.class);
        target.btnBuyTicket = Utils.findRequiredViewAsType(view, R.id.btnBuyTicket, "field 'btnBuyTicket'", Button.class);
        target.tvBuyTicket = Utils.findRequiredViewAsType(view, R.id.tvBuyTicket, "field 'tvBuyTicket'", TextView.class);
    }

    /**
     * Releases the views by nulling every field set in the constructor, so the activity no longer
     * holds the layout. Calling it twice throws IllegalStateException, because the first call
     * nulls target.
     */
    @Override
    public void unbind() {
        // Read into a local so the fields can still be cleared after this.target is nulled.
        DetailActivity target = this.target;
        if (target == null) {
            // Reports a repeated unbind. No field is touched on this path.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing the reference first marks the binding as spent before the fields are reset,
            // so any later call sees null and throws.
            this.target = null;
            // Each field nulled below matches one assignment in the constructor. A field added
            // there needs a matching line here, or the activity keeps a stale view after unbind.
            target.imgBack = null;
            target.titleToolbar = null;
            target.tvViewDesc = null;
            target.rvRelasi = null;
            target.swipeToRefresh = null;
            target.tvDesc = null;
            target.image1 = null;
            target.image2 = null;
            target.image3 = null;
            target.cvImgViewAll = null;
            target.title = null;
            target.tvLoc = null;
            target.tvDescOpen = null;
            target.tvOpen = null;
            target.tvPrice = null;
            target.tvTourguide = null;
            target.starRate = null;
            target.starTotal = null;
            target.tvCheckOut = null;
            target.tvCheckIn = null;
            target.imgOpen = null;
            target.tvDate = null;
            target.tvNarasiDesc = null;
            target.tvAudio = null;
            target.tvKumpul = null;
            target.imgDirection = null;
            target.imgNearby = null;
            target.imgARGuide = null;
            target.imgSave = null;
            target.tvInfoLain = null;
            target.tvDataInfoLain = null;
            target.tvRelasi = null;
            target.tvNarasiRelasi = null;
            target.layImagePlace = null;
            target.layContent = null;
            target.layLoading = null;
            target.imgLoading = null;
            target.cvFitur = null;
            target.layCheckIn = null;
            target.layStar = null;
            target.layDate = null;
            target.layLoc = null;
            target.layOpen = null;
            target.layTicket = null;
            target.layTourGuide = null;
            target.layPlayAudio = null;
            target.layAddReview = null;
            target.addReview = null;
            target.layRundown = null;
            target.imgRundown = null;
            target.layReview = null;
            target.imgUser = null;
            target.tvUser = null;
            target.tvDateReview = null;
            target.rating = null;
            target.tvReview = null;
            target.btnViewComment = null;
            target.btnDaftar = null;
            target.btnScanQR = null;
            target.seekBarAudio = null;
            target.imgPlay = null;
            target.progressBar = null;
            target.layBuyTicket = null;
            target.btnBuyTicket = null;
            target.tvBuyTicket = null;
        }
    }
}
