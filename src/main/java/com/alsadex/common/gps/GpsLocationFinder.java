package com.alsadex.common.gps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.dialogs.CustomDialog;
import com.alsadex.common.ui.dialogs.LoadingDialog;
import com.alsadex.modules2.InfoDetailsModule;
import com.alsadex.exceptions.OptionNotAvailableException;
import com.alsadex.utils.DeviceInfo;

/**
 * Util class to find the user location.
 * Checks recent location or request GPS location update depending on parameters.
 */
public class GpsLocationFinder implements LocationListener {

    /**
     * Callback to get location result.
     */
    public interface LocationCallback {
        ////////////////////////////////////////////////
        /// Methods                                  ///
        ////////////////////////////////////////////////
        /**
         * Called when the a location has been found or not found.
         *
         * @param locationFound true if location has been found.
         */
        void onLocationResult(boolean locationFound);

        /**
         * Called if the location provider is disabled.
         */
        void onGpsUnavailable();

        /**
         * Called if the location option is not available.
         */
        void onOptionUnavailable();
    }

    ////////////////////////////////////////////////
    /// Attributs                                ///
    ////////////////////////////////////////////////
    private Context context;
    /**
     * Meters; a fix counts as "near" only when strictly closer than this to the reference point.
     */
    private float distanceThreshold;
    /**
     * Meters; GPS fixes must have accuracy strictly below this.
     */
    private float gpsAccuracy;
    /**
     * Meters; fixes from the "network" provider are judged against this instead.
     */
    private float networkAccuracy;
    private FragmentManager fragmentManager;
    private LocationCallback callback;
    private LoadingDialog loadingDialog;
    private LocationManager locationManager;
    /**
     * Set when the user is sent to location settings, so resume() knows to request updates.
     */
    private boolean waitingForSettings;
    /**
     * Reference point from the module's coordinates, not a device fix; altitude starts at 0.
     */
    private Location lastKnownLocation;

    ////////////////////////////////////////////////
    /// Constructors                             ///
    ////////////////////////////////////////////////

    /**
     * Create the utils based on accuracy needed and distance difference with last location.
     *
     * @param context           The context.
     * @param distanceThreshold The distance difference with last known location.
     * @param gpsAccuracy       The GPS accuracy.
     * @param networkAccuracy   The network accuracy.
     */
    public GpsLocationFinder(Context context, FragmentManager fragmentManager, float distanceThreshold, float gpsAccuracy, float networkAccuracy) {

        this.context = context;
        this.distanceThreshold = distanceThreshold;
        this.networkAccuracy = networkAccuracy;
        this.fragmentManager = fragmentManager;
        this.gpsAccuracy = gpsAccuracy;
        this.waitingForSettings = false;

        //Creates and sets the last known location with module information.
        lastKnownLocation = new Location("android.location.Location");
        // Read once here, so later changes to the module coordinates are not seen.
        lastKnownLocation.setLatitude(InfoDetailsModule.getInstance().getLatitude());
        lastKnownLocation.setLongitude(InfoDetailsModule.getInstance().getLongitude());
    }

    ////////////////////////////////////////////////
    /// Public methods                           ///
    ////////////////////////////////////////////////

    /**
     * Sets the location callback.
     *
     * @param callback The callback to call.
     */
    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts location checking.
     * If no recent location, requests location update.
     */
    public void start() {

        //Checks recent location
        Location recentLocation = findRecentLocation();
        // A cached fix of under one hour that passes the checks ends the search at once, with no
        // dialog.
        if (recentLocation != null) {
            if (callback != null) {
                callback.onLocationResult(true);
            }
            return;
        }

        //Tries to request location update if no recent location.
        try {
            // With GPS off, the settings dialog is shown and updates only start from resume()
            // after the user returns.
            if (!DeviceInfo.isGpsEnabled()) {
                showGpsRequestDialog();
            } else {
                requestUpdates();
            }
        } catch (OptionNotAvailableException e) {
            if (callback != null) {
                callback.onOptionUnavailable();
            }
        }
    }

    /**
     * Requests location updates again after returning from the settings.
     */
    public void resume() {
        // Cleared first so repeated resumes request updates only once per settings trip.
        if (waitingForSettings) {
            waitingForSettings = false;
            requestUpdates();
        }
    }

    /**
     * Stops location checking.
     */
    public void stop() {
        // locationManager is null until requestUpdates() runs; the catch absorbs that and any
        // dismiss failure.
        try {
            this.locationManager.removeUpdates(this);
        } catch (Exception ignored) {

        }
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {

            //Checks accuracy.
            float accuracyComparison = "network".equals(location.getProvider()) ? networkAccuracy : gpsAccuracy;
            // Inaccurate fixes are ignored and listening goes on; no timeout ends the search here.
            if (location.getAccuracy() < accuracyComparison) {
                //Copies the altitude to the reference location.
                lastKnownLocation.setAltitude(location.getAltitude());

                //Removes the dialogs and listeners.
                stop();

                //Finds if the location is too far or not from the last one.
                if (location.distanceTo(lastKnownLocation) < distanceThreshold) {
                    if (callback != null) {
                        callback.onLocationResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onLocationResult(false);
                    }
                }
            }
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        //Unused
    }

    @Override
    public void onProviderEnabled(String s) {
        //Unused
    }

    @Override
    public void onProviderDisabled(String s) {
        // Only the GPS provider turning off ends the search; the network provider is optional.
        if (!LocationManager.GPS_PROVIDER.equals(s)) {
            return;
        }
        stop();
        if (callback != null) {
            callback.onGpsUnavailable();
        }
    }

    ////////////////////////////////////////////////
    /// Private methods                          ///
    ////////////////////////////////////////////////

    /**
     * Finds recent location (1 hour) which is accurate enough and not too far from last one.
     *
     * @return The location found or null.
     */
    private Location findRecentLocation() {
        // 3600000 ms is one hour. GPS is tried first and network only if the GPS fix fails either
        // check.
        Location recentLocation = DeviceInfo.getGpsLocation(3600000);
        if (recentLocation != null) {
            if (recentLocation.getAccuracy() < gpsAccuracy && recentLocation.distanceTo(lastKnownLocation) < distanceThreshold) {
                return recentLocation;
            }
        }
        recentLocation = DeviceInfo.getNetworkLocation(3600000);
        if (recentLocation != null) {
            if (recentLocation.getAccuracy() < networkAccuracy && recentLocation.distanceTo(lastKnownLocation) < distanceThreshold) {
                return recentLocation;
            }
        }
        return null;
    }

    /**
     * Starts location update.
     */
    private void requestUpdates() {
        // The dialog is shown before listening so the user sees progress during the wait.
        loadingDialog = LoadingDialog.newInstance(null, context.getString(R.string.localizing));
        loadingDialog.show(fragmentManager, "loadingdialog");

        //Starts activity, listeners and sets the dialog for localization.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Both providers feed onLocationChanged; 0 ms and 0 m ask for every update.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, this);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, this);


        //Checks again for a recent location.
        Location recentLocation = findRecentLocation();
        //Uses the location found.
        if (recentLocation != null) {
            // Registering listeners may refresh the cached fixes, so this second check can finish
            // early.
            stop();
            if (callback != null) {
                callback.onLocationResult(true);
            }
        }
    }

    /**
     * Shows a dialog to request GPS activation.
     */
    private void showGpsRequestDialog() {
        //Creates the gps request dialog.
        CustomDialog dialog = CustomDialog.newMessageDialog(null, context.getString(R.string.gps_request));
        // Not cancelable, so the user must pick one button; Cancel fires no callback.
        dialog.setCancelable(false);

        //Cancel button interaction.
        dialog.setNegativeButton(context.getString(R.string.cancel), new CustomDialog.ButtonListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });

        //OK button interaction.
        dialog.setPositiveButton(context.getString(R.string.ok), new CustomDialog.ButtonListener() {
            @Override
            public void onClick(Dialog dialog) {
                // Set before leaving the app so resume() on return requests updates.
                waitingForSettings = true;

                //Requests GPS activation in android phone settings.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });

        //Show the dialog.
        dialog.show(fragmentManager, "requestgpsdialog");
    }

}
