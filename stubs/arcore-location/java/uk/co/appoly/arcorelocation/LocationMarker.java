// Stand-in for ARCore-Location (AR location markers); not the real library.
package uk.co.appoly.arcorelocation;

import com.google.ar.sceneform.Node;

import uk.co.appoly.arcorelocation.rendering.LocationNode;
import uk.co.appoly.arcorelocation.rendering.LocationNodeRender;

/** A node placed at a longitude and latitude, with a callback run each time it is rendered. */
public class LocationMarker {
    public double longitude;
    public double latitude;
    public Node node;
    LocationNode anchorNode;
    private LocationNodeRender renderEvent;

    public LocationMarker(double longitude, double latitude, Node node) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.node = node;
    }

    public LocationNodeRender getRenderEvent() {
        return renderEvent;
    }

    public void setRenderEvent(LocationNodeRender renderEvent) {
        this.renderEvent = renderEvent;
    }
}
