package com.alsadex.common.location;

import android.content.Context;

import com.alsadex.modules.map.viewer.LatLonBox;
import com.alsadex.modules.map.viewer.MapViewerFragment;

/**
 * Abstract class for providing user location on an image map.
 * This class does not provide a full location, but the x,y coordinates of the user in the image space.
 */
public abstract class MapLocationProvider {
    /**
     * Provider base class; results reach the Listener as normalized image coordinates.
     */
    private Context context;
    private Listener listener;
    private LatLonBox mapViewer;

    protected MapLocationProvider(Context context, Listener listener, LatLonBox mapViewer) {
        this.context = context;
        this.listener = listener;
        this.mapViewer = mapViewer;
    }

    public LatLonBox getMapViewer() {
        return mapViewer;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Start listening for user locations.
     */
    public abstract void start();

    /**
     * Check if the provider is available.
     */
    public abstract boolean checkAvailability(MapViewerFragment mapViewerFragment);

    /**
     * Stop listening for user locations.
     */
    public abstract void stop();

    protected Listener getListener() {
        return listener;
    }

    /**
     * latitude and longitude hold normalized map x and y, not degrees; accuracy is in map units.
     */
    public static class LocationPoint {
        public double latitude;
        public double longitude;
        public float accuracy;

        public LocationPoint(double latitude, double longitude, float accuracy) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.accuracy = accuracy;
        }

        @Override
        public String toString() {
            return "LocationPoint{" +
                    "latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", accuracy=" + accuracy +
                    '}';
        }
    }

    /**
     * Callbacks may come on the location service's thread.
     */
    public interface Listener {
        public void onLocation(LocationPoint point);

        public void onFailure();
    }
}
