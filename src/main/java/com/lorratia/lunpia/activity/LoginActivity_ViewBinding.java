/*
 * Binds LoginActivity's cvGoogle card, imgGoogle image and progress bar from a root view, which
 * defaults to the decor view, and nulls them on unbind. The target reference is cleared first, so
 * a second unbind throws IllegalStateException.
 */
package com.lorratia.lunpia.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorratia.lunpia.R;

public final class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    public LoginActivity_ViewBinding(LoginActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(LoginActivity target, View view) {
        this.target = target;
        // All three ids must be present under the root, since each required lookup throws when its
        // id is missing or holds another type.
        target.cvGoogle = Utils.findRequiredViewAsType(view, R.id.cvGoogle, "field 'cvGoogle'", CardView.class);
        target.imgGoogle = Utils.findRequiredViewAsType(view, R.id.imgGoogle, "field 'imgGoogle'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(view, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.cvGoogle = null;
            target.imgGoogle = null;
            target.progressBar = null;
        }
    }
}
