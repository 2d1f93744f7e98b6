/*
 * Turns fused location updates from Google Play services into positions on a rotated,
 * geo-referenced map image. The constructor builds the GoogleApiClient, precomputes an affine
 * image-to-geographic matrix from the map's LatLonBox along with its inverse, and stores a
 * corner-to-corner distance used to scale accuracy. start connects the client when Play services
 * are usable; onConnected then subscribes this object to updates, and each onLocationChanged maps
 * longitude and latitude back into image coordinates for the listener. stop disconnects, and a
 * connection failure either launches Play's resolution flow or calls the listener's onFailure.
 */
package com.alsadex.common.location;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.exceptions.OptionNotAvailableException;
import com.alsadex.modules.map.viewer.LatLonBox;
import com.alsadex.modules.map.viewer.MapViewerFragment;
import com.alsadex.utils.DeviceInfo;
import com.alsadex.utils.GeoMath;

import linalg.Matrix;
import logging.core.Logger;

/**
 * Google location provider.
 * Use the Google Services Location Manager to get the user location.
 */
public class GoogleLocationProvider extends MapLocationProvider implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    private double metersPerPixel;
    private Matrix transform;
    private Matrix inverseTransform;

    public GoogleLocationProvider(Context context, Listener listener, LatLonBox mapViewer) {
        super(context, listener, mapViewer);
        apiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        computeTransform();

        // This is the distance GeoMath.haversineDistance returns between the north-east and
        // south-west corners; onLocationChanged divides each fix's accuracy by it.
        metersPerPixel = GeoMath.haversineDistance(getMapViewer().north, getMapViewer().east, getMapViewer().south, getMapViewer().west);
    }

    @Override
    public void start() {
        if (DeviceInfo.checkPlayServices(getContext()))
            startLocationUpdates();
    }

    private void startLocationUpdates() {
        // The request is built only on the first start, so a restart reuses it: high accuracy,
        // updates about every second and none faster than every 500 ms.
        if (locationRequest == null) {
            // Create the location request
            locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(1000)
                    .setFastestInterval(500);
        }
        // Connect the client.
        apiClient.registerConnectionCallbacks(this);
        // Connecting is asynchronous, and updates are requested only in onConnected, which relies
        // on locationRequest having been set above.
        apiClient.connect();
    }

    @Override
    public void stop() {
        // Callbacks are unregistered only while the client is connected, but disconnect runs in
        // every case.
        if (apiClient.isConnected()) {
            apiClient.unregisterConnectionCallbacks(this);
        }
        apiClient.disconnect();
    }

    @Override
    public boolean checkAvailability(MapViewerFragment mapViewerFragment) {
        try {
            // Disabled GPS sends the user to the location settings screen through the fragment and
            // reports the provider unavailable; an OptionNotAvailableException from DeviceInfo
            // shows an error dialog instead.
            if (!DeviceInfo.isGpsEnabled()) {
                mapViewerFragment.showLocationSettingsDialog(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                        getContext().getString(R.string.gps_request));
                return false;
            } else {
                return true;
            }
        } catch (OptionNotAvailableException e) {
            mapViewerFragment.showExceptionDialog(null, getContext().getString(R.string.gps_unavailable));
            return false;
        }
    }

    /**
     * If connected get lat and long
     */
    @Override
    public void onConnected(Bundle bundle) {
        Logger.info("Connected to location manager");
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        //Not handled.
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            // The cast requires the context given to the constructor to be an Activity; the
            // resolution result comes back under the requestcode_googleplayservices integer
            // resource.
            try {
                //Shows Google play alert.
                connectionResult.startResolutionForResult((Activity) getContext(), getContext().getResources().getInteger(R.integer.requestcode_googleplayservices));
            } catch (IntentSender.SendIntentException e) {
                //Start of Google play service error
                Logger.error(e, "Error: impossible to connect to google play service location");
            }
        } else {
            // With no resolution available, the listener is told that the provider failed.
            getListener().onFailure();
        }
    }

    private void computeTransform() {
        LatLonBox box = getMapViewer();
        double north = box.north;
        double east = box.east;
        double south = box.south;
        double west = box.west;
        double rotation = box.rotation;
        // This is the midpoint latitude of the box, e.g. north 10 and south 0 give 5.
        double centerLatitude = ((south - north) / 2 + north);
        // First compute a matrix baking image space coordinates into geographic space coordinates,
        // without rotation.
        Matrix toGeographic = new Matrix(new double[][]{
                {east - west, 0, 0},
                {0, south - north, 0},
                {0, 0, 1}
        });

        double cosRotation = Math.cos(rotation * Math.PI / 180);
        double sinRotation = Math.sin(rotation * Math.PI / 180);
        double[][] rotationValues = {
                {cosRotation, -sinRotation, 0},
                {sinRotation, cosRotation, 0},
                {0, 0, 1}
        };

        // A degree of longitude covers about cos(latitude) of a degree of latitude on the ground,
        // so the cross terms are scaled to keep the rotation true on the ground. At centre
        // latitude 60 the factor is 0.5, and a 90 degree rotation then gives [[0, -2], [0.5, 0]].
        // At latitude 90 or -90 the factor is zero and the division gives an infinite entry.
        double compensationFactor = Math.abs(Math.cos(Math.PI * centerLatitude / 180));
        rotationValues[1][0] *= compensationFactor;
        rotationValues[0][1] /= compensationFactor;
        Matrix rotationMatrix = new Matrix(rotationValues);

        toGeographic = rotationMatrix.multiply(toGeographic);
        // The translation is set after the rotation is multiplied in, so the box centre stays
        // fixed instead of being rotated.
        toGeographic.set(0, 2, (east - west) / 2 + west);
        toGeographic.set(1, 2, centerLatitude);

        // The computed matrix goes from [0, 1]x[0, 1] space to geographic space, we add a translation matrix
        // to go from [-0.5, 0.5]x[-0.5, 0.5]. (Image space)
        Matrix toNormalized = new Matrix(new double[][]{
                {1, 0, -0.5},
                {0, 1, -0.5},
                {0, 0, 1}
        });

        // With no rotation, image (0, 0) becomes (-0.5, -0.5) and then longitude west, latitude
        // north; image (1, 1) becomes east, south.
        transform = toGeographic.multiply(toNormalized);
        inverseTransform = transform.inverse();
    }

    @Override
    public void onLocationChanged(Location location) {
        Matrix geoPoint = new Matrix(new double[][]{
                {location.getLongitude()},
                {location.getLatitude()},
                {1}
        });

        // The inverse takes geographic coordinates back to image space: with north 10, south 0,
        // west 0, east 20 and no rotation, longitude 15 and latitude 5 give (0.75, 0.5).
        Matrix normalized = inverseTransform.multiply(geoPoint);
        float mpp = location.getAccuracy() / ((float) metersPerPixel);
        // The image x and y fill the LocationPoint latitude and longitude fields in that order,
        // together with the scaled accuracy.
        LocationPoint p = new LocationPoint(normalized.get(0, 0), normalized.get(1, 0), mpp);
        getListener().onLocation(p);
    }
}
