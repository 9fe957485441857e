// Stand-in for ARCore (AR device service); not the real library.
package com.google.ar.core;

public class Camera {
    private final TrackingState trackingState;

    Camera(TrackingState trackingState) {
        this.trackingState = trackingState;
    }

    public TrackingState getTrackingState() {
        return trackingState;
    }
}
