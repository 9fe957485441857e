/*
 * Binds the intro screen's pager, its next and done labels and its three dot images into
 * IntroActivity, and nulls them on unbind. Lookups are rooted at the decor view unless another
 * root is passed. Only the target reference is kept, and it doubles as the guard that makes a
 * repeated unbind throw.
 */
package com.lorratia.lunpia.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorratia.lunpia.R;

public final class IntroActivity_ViewBinding implements Unbinder {
    private IntroActivity target;

    public IntroActivity_ViewBinding(IntroActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public IntroActivity_ViewBinding(IntroActivity target, View view) {
        this.target = target;
        // Each id must exist under the root with the stated class. Otherwise IllegalStateException
        // names the field, and the fields after it stay unset.
        target.introPager = Utils.findRequiredViewAsType(view, R.id.introPager, "field 'introPager'", ViewPager.class);
        target.next = Utils.findRequiredViewAsType(view, R.id.next, "field 'next'", TextView.class);
        target.done = Utils.findRequiredViewAsType(view, R.id.done, "field 'done'", TextView.class);
        target.firstDot = Utils.findRequiredViewAsType(view, R.id.firstDot, "field 'firstDot'", ImageView.class);
        target.secondDot = Utils.findRequiredViewAsType(view, R.id.secondDot, "field 'secondDot'", ImageView.class);
        target.thirdDot = Utils.findRequiredViewAsType(view, R.id.thirdDot, "field 'thirdDot'", ImageView.class);
    }

    @Override
    public void unbind() {
        IntroActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulled before the fields, so the guard above trips on any later call.
            this.target = null;
            target.introPager = null;
            target.next = null;
            target.done = null;
            target.firstDot = null;
            target.secondDot = null;
            target.thirdDot = null;
        }
    }
}
