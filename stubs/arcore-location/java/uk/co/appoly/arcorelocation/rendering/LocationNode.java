// Stand-in for ARCore-Location (AR location markers); not the real library.
package uk.co.appoly.arcorelocation.rendering;

import com.google.ar.sceneform.Node;

/** The node that anchors a marker; knows its distance in metres from the device. */
public class LocationNode extends Node {
    private int distance;

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
