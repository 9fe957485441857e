// Stand-in for ARCore (AR device service); not the real library.
package com.google.ar.core;

import android.content.Context;

/**
 * An AR session on a device without motion tracking: its frames report the camera as STOPPED
 * until the host hands in another state with setTrackingState (stand-in only; a test does this).
 */
public class Session {
    private volatile TrackingState trackingState = TrackingState.STOPPED;
    private Config config;
    private boolean resumed;

    public Session(Context context) {
    }

    public void configure(Config config) {
        this.config = config;
    }

    public void resume() {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    /** Returns the latest frame, or null while the session is paused. */
    public Frame update() {
        return resumed ? new Frame(new Camera(trackingState)) : null;
    }

    /** Stand-in only: the tracking state the device reports from now on. */
    public void setTrackingState(TrackingState trackingState) {
        this.trackingState = trackingState;
    }
}
