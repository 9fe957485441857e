// Stand-in for ARCore-Location (AR location markers); not the real library.
package uk.co.appoly.arcorelocation;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.ar.core.Frame;
import com.google.ar.sceneform.ArSceneView;

import java.util.ArrayList;

import uk.co.appoly.arcorelocation.rendering.LocationNode;

/**
 * Holds the device location (from the LocationManager's GPS and network providers) and the
 * markers. Each processed frame shows every marker's node in the scene and calls its render event
 * with the distance in metres from the device to the marker. Without a device location markers
 * are not processed.
 */
public class LocationScene {
    public ArrayList<LocationMarker> mLocationMarkers = new ArrayList<>();

    private final ArSceneView arSceneView;
    private final LocationManager locationManager;
    private Location deviceLocation;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deviceLocation = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationScene(Activity context, ArSceneView arSceneView) {
        this.arSceneView = arSceneView;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        resume();
    }

    public void processFrame(Frame frame) {
        if (deviceLocation == null) return;
        float[] result = new float[1];
        for (LocationMarker marker : mLocationMarkers) {
            if (marker.anchorNode == null) {
                marker.anchorNode = new LocationNode();
                arSceneView.getScene().addChild(marker.node);
            }
            Location.distanceBetween(deviceLocation.getLatitude(), deviceLocation.getLongitude(),
                    marker.latitude, marker.longitude, result);
            marker.anchorNode.setDistance(Math.round(result[0]));
            if (marker.getRenderEvent() != null) marker.getRenderEvent().render(marker.anchorNode);
        }
    }

    public void resume() {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (deviceLocation == null || last.getTime() > deviceLocation.getTime())) {
                    deviceLocation = last;
                }
                locationManager.requestLocationUpdates(provider, 1000, 0, listener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission, or the device lacks this provider
            }
        }
    }

    public void pause() {
        locationManager.removeUpdates(listener);
    }
}
