// Stand-in for Sceneform (AR renderer); not the real library.
package com.google.ar.sceneform;

/** Timing of one scene update (its members are not needed by the app). */
public class FrameTime {
    FrameTime() {
    }
}
