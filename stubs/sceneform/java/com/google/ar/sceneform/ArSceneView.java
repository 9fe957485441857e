// Stand-in for Sceneform (AR renderer); not the real library.
package com.google.ar.sceneform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;

/**
 * A plain view in place of the AR renderer. While resumed it updates the scene about 30 times a
 * second, taking each frame from the session (if one is set up); the views of nodes added to the
 * scene are shown centred over it instead of being rendered in 3D.
 */
public class ArSceneView extends FrameLayout {
    /**
     * A fixed timer of about 30 updates a second, whereas Sceneform ties updates to the display's
     * frame callbacks.
     */
    private static final long FRAME_MILLIS = 33;

    private final Scene scene = new Scene(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::doFrame;
    private Session session;
    private Frame arFrame;

    public ArSceneView(Context context) {
        super(context);
    }

    public ArSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Scene getScene() {
        return scene;
    }

    public Session getSession() {
        return session;
    }

    public void setupSession(Session session) {
        this.session = session;
    }

    public Frame getArFrame() {
        return arFrame;
    }

    public void resume() throws CameraNotAvailableException {
        if (session != null) session.resume();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, FRAME_MILLIS);
    }

    public void pause() {
        handler.removeCallbacks(tick);
        if (session != null) session.pause();
    }

    public void destroy() {
        pause();
        removeAllViews();
    }

    private void doFrame() {
        if (session != null) arFrame = session.update();
        scene.dispatchUpdate(new FrameTime());
        handler.postDelayed(tick, FRAME_MILLIS);
    }

    void show(View view) {
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }
}
