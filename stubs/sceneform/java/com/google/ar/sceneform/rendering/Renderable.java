// Stand-in for Sceneform (AR renderer); not the real library.
package com.google.ar.sceneform.rendering;

/** Something a node can show. */
public abstract class Renderable {
}
