// Stand-in for Sceneform (AR renderer); not the real library.
package com.google.ar.sceneform.rendering;

/** How a view renderable's view is sized in the scene. */
public interface ViewSizer {
}
