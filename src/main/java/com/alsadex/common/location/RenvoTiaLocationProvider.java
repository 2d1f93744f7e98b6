/*
 * Maps positions handed to onPosition as PISPositionExt objects onto a rotated, geo-referenced map
 * image, using the same affine matrix construction as GoogleLocationProvider. The constructor
 * builds the image-to-geographic matrix and its inverse from the LatLonBox and stores the
 * corner-to-corner haversine distance. onPosition converts each position's geox and geoy into
 * image coordinates and scales its accuracy by that distance before calling the listener.
 * checkAvailability requires a Bluetooth adapter and, from Android 6 on, enabled location.
 */
package com.alsadex.common.location;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.exceptions.OptionNotAvailableException;
import com.alsadex.modules.map.viewer.LatLonBox;
import com.alsadex.modules.map.viewer.MapViewerFragment;
import com.alsadex.utils.DeviceInfo;
import com.alsadex.utils.GeoMath;
import com.renvotia.MyPISServicesManager.Bo.PISIBeaconExt;
import com.renvotia.MyPISServicesManager.Bo.PISPositionExt;

import linalg.Matrix;

public class RenvoTiaLocationProvider extends MapLocationProvider {
    private Context context;
    private double metersPerPixel;
    private Matrix transform;
    private Matrix inverseTransform;

    public RenvoTiaLocationProvider(Context context, Listener listener, LatLonBox mapViewer) {
        super(context, listener, mapViewer);
        this.context = context;
        computeTransform();
        metersPerPixel = GeoMath.haversineDistance(getMapViewer().north, getMapViewer().east, getMapViewer().south, getMapViewer().west);
    }

    @Override
    public void start() {
        if (!DeviceInfo.checkPlayServices(getContext())) {

        }
    }

    @Override
    public void stop() {
        //Not handled.
    }

    @Override
    public boolean checkAvailability(MapViewerFragment mapViewerFragment) {
        // Check if blutooth is available on phone.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no Bluetooth adapter is reported unavailable.
        if (bluetoothAdapter != null) {
            // If Bluetooth is not enabled, enable it.
            if (!bluetoothAdapter.isEnabled()) {
                // The enable request is not waited on; the method goes straight on to the location
                // check.
                bluetoothAdapter.enable();
            }

            // On android 6+, location must be enabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // Unlike GoogleLocationProvider, disabled location returns false without
                    // opening the settings screen; only an OptionNotAvailableException from
                    // DeviceInfo shows an error dialog.
                    if (!DeviceInfo.isGpsEnabled()) {
                        return false;
                    }
                } catch (OptionNotAvailableException e) {
                    mapViewerFragment.showExceptionDialog(null, getContext().getString(R.string.gps_unavailable));
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public void onPosition(PISPositionExt position, PISIBeaconExt zone) {
        // A null position is ignored, and the listener is not called.
        if (position != null) {
            Matrix geoPoint = new Matrix(new double[][]{
                    {position.get_geox()},
                    {position.get_geoy()},
                    {1}
            });

            // geox fills the longitude row and geoy the latitude row; the inverse maps them to
            // image space, where (0, 0) is the north-west corner and (1, 1) the south-east one
            // when the map is unrotated.
            Matrix normalized = inverseTransform.multiply(geoPoint);
            // The accuracy is cast to float and divided by the corner distance computed in the
            // constructor.
            float mpp = ((float) position.get_accuracy()) / ((float) metersPerPixel);
            LocationPoint p = new LocationPoint(normalized.get(0, 0), normalized.get(1, 0), mpp);
            getListener().onLocation(p);
        }
    }

    private void computeTransform() {
        LatLonBox box = getMapViewer();
        double north = box.north;
        double east = box.east;
        double south = box.south;
        double west = box.west;
        double rotation = box.rotation;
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

        // This is the same latitude compensation as in GoogleLocationProvider: a centre latitude
        // of 60 halves the sine term feeding latitude and doubles the one feeding longitude.
        double compensationFactor = Math.abs(Math.cos(Math.PI * centerLatitude / 180));
        rotationValues[1][0] *= compensationFactor;
        rotationValues[0][1] /= compensationFactor;
        Matrix rotationMatrix = new Matrix(rotationValues);

        toGeographic = rotationMatrix.multiply(toGeographic);
        // The translation is set after rotating, so the box centre maps to image (0.5, 0.5).
        toGeographic.set(0, 2, (east - west) / 2 + west);
        toGeographic.set(1, 2, centerLatitude);

        // The computed matrix goes from [0, 1]x[0, 1] space to geographic space, we add a translation matrix
        // to go from [-0.5, 0.5]x[-0.5, 0.5]. (Image space)
        Matrix toNormalized = new Matrix(new double[][]{
                {1, 0, -0.5},
                {0, 1, -0.5},
                {0, 0, 1}
        });

        transform = toGeographic.multiply(toNormalized);
        inverseTransform = transform.inverse();
    }
}
