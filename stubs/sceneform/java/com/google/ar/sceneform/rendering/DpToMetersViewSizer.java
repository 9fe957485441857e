// Stand-in for Sceneform (AR renderer); not the real library.
package com.google.ar.sceneform.rendering;

/** Sizes a view at the given number of dp per metre. */
public class DpToMetersViewSizer implements ViewSizer {
    private final int dpPerMeters;

    public DpToMetersViewSizer(int dpPerMeters) {
        // Stored but never used for sizing in this stub.
        this.dpPerMeters = dpPerMeters;
    }
}
