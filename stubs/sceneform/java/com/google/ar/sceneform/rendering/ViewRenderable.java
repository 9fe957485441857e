// Stand-in for Sceneform (AR renderer); not the real library.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.concurrent.CompletableFuture;

/** A renderable that shows an Android view, inflated from a layout when built. */
public class ViewRenderable extends Renderable {
    public enum VerticalAlignment { BOTTOM, CENTER, TOP }

    private final View view;
    private ViewSizer sizer;

    private ViewRenderable(View view) {
        this.view = view;
    }

    public static Builder builder() {
        return new Builder();
    }

    public View getView() {
        return view;
    }

    public ViewSizer getSizer() {
        return sizer;
    }

    public void setSizer(ViewSizer sizer) {
        this.sizer = sizer;
    }

    public static class Builder {
        private Context context;
        private int layoutRes;

        public Builder setView(Context context, int layoutRes) {
            this.context = context;
            this.layoutRes = layoutRes;
            return this;
        }

        /** The flat overlay of ArSceneView always centres the view. */
        public Builder setVerticalAlignment(VerticalAlignment verticalAlignment) {
            return this;
        }

        public CompletableFuture<ViewRenderable> build() {
            CompletableFuture<ViewRenderable> future = new CompletableFuture<>();
            try {
                // Inflates at once on the calling thread, so the future is already done when
                // returned, unlike Sceneform, whose build completes asynchronously.
                View view = LayoutInflater.from(context).inflate(layoutRes, null);
                future.complete(new ViewRenderable(view));
            } catch (RuntimeException e) {
                future.completeExceptionally(e);
            }
            return future;
        }
    }
}
