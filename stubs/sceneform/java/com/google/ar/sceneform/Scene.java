// Stand-in for Sceneform (AR renderer); not the real library.
package com.google.ar.sceneform;

import com.google.ar.sceneform.rendering.ViewRenderable;

import java.util.ArrayList;
import java.util.List;

public class Scene {
    public interface OnUpdateListener {
        void onUpdate(FrameTime frameTime);
    }

    private final ArSceneView view;
    private final List<OnUpdateListener> listeners = new ArrayList<>();

    Scene(ArSceneView view) {
        this.view = view;
    }

    public void addOnUpdateListener(OnUpdateListener listener) {
        listeners.add(listener);
    }

    /** Shows the node: a view renderable's view is placed over the scene view. */
    public void addChild(Node node) {
        // Other renderables are dropped and no child is kept, unlike Sceneform, which adds the
        // node to its scene graph.
        if (node.getRenderable() instanceof ViewRenderable) {
            view.show(((ViewRenderable) node.getRenderable()).getView());
        }
    }

    void dispatchUpdate(FrameTime frameTime) {
        for (OnUpdateListener l : new ArrayList<>(listeners)) l.onUpdate(frameTime);
    }
}
