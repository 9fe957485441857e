// Stand-in for ARCore (AR device service); not the real library.
package com.google.ar.core;

public enum TrackingState { TRACKING, PAUSED, STOPPED }
