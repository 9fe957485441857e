// Stand-in for Sceneform (AR renderer); not the real library.
package com.google.ar.sceneform;

import com.google.ar.sceneform.rendering.Renderable;

public class Node {
    private Renderable renderable;

    public Renderable getRenderable() {
        return renderable;
    }

    public void setRenderable(Renderable renderable) {
        this.renderable = renderable;
    }
}
