/*
 * Static helpers that report device and app facts on Android. They cover OS build values, a
 * persistent device identifier, the app version, screen size, density, orientation and rotation,
 * hardware features, Google Play services status and last known locations. Most methods reach
 * system services through the Application singleton, while some take a Context or Activity from
 * the caller. The only shared state is the cached device identifier, filled on first use and
 * reused by later calls.
 */
package com.alsadex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.exceptions.OptionNotAvailableException;

import java.util.UUID;

public class DeviceInfo {

    /**
     * Written only by getDeviceId under the class lock. It is volatile so that threads taking the
     * unlocked first check see the finished value.
     */
    private static volatile String cachedDeviceId = null;

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Returns one identifier for the process lifetime and, through preferences, across launches.
     * Sources are tried in order: the saved preference, then Settings.Secure.ANDROID_ID, then a
     * random UUID. Example: on first launch the preference is empty, so ANDROID_ID is read and
     * stored; on later launches the stored value is returned without reading ANDROID_ID.
     */
    public static String getDeviceId() {

        if (null == cachedDeviceId){
            synchronized (DeviceInfo.class) {
                // The second check inside the lock keeps two threads that both saw null from each
                // computing and storing an identifier.
                if (null == cachedDeviceId){
                    String id = Application.getInstance().getPrefs().getString("preferences_device_id", null);
                    boolean newId = false;

                    if (TextUtils.isEmpty(id)){
                        id = Settings.Secure.getString(Application.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
                        newId = true;
                    }

                    if (TextUtils.isEmpty(id)) {
                        // Pseudo-ID based on random UUID
                        id = UUID.randomUUID().toString();
                    }

                    // Whenever the preference was empty, the chosen value is stored, including a
                    // UUID fallback, so a random identifier stays stable on later launches. apply
                    // writes asynchronously.
                    if (newId){
                        Application.getInstance().getPrefs().edit().putString("preferences_device_id", id).apply();
                    }

                    cachedDeviceId = id;
                }
            }
        }

        return cachedDeviceId;
    }

    /**
     * Returns an empty string when the package lookup fails; the failure is only logged.
     */
    public static String getAppVersionName() {
        String versionName = "";

        try {
            Context context = Application.getInstance();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logging.core.Logger.d(e, "Error while getting app version");
        }

        return versionName;
    }

    /**
     * Gives the default display's pixel width and height, e.g. a 1080 by 1920 display gives
     * "1080x1920".
     */
    public static String getScreenSize() {
        WindowManager wm = (WindowManager) Application.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        return Integer.toString(metrics.widthPixels) + "x"
                + Integer.toString(metrics.heightPixels);
    }

    /**
     * Returns densityDpi as a decimal string.
     */
    public static String getScreenDensity() {
        WindowManager wm = (WindowManager) Application.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        return String.valueOf(metrics.densityDpi);
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
    }

    /**
     * Returns false below Ice Cream Sandwich, and also when getting the adapter throws; that
     * exception is only printed.
     */
    public static boolean hasNfc(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            NfcAdapter mNfcAdapter = null;
            try {
                mNfcAdapter = NfcAdapter.getDefaultAdapter(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Check for available NFC Adapter
            if (mNfcAdapter != null) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Reads the boolean resource R.bool.istablet from the current resources; no screen measurement
     * is done.
     */
    public static boolean isTablet() {
        return Application.getInstance().getResources()
                .getBoolean(R.bool.istablet);
    }

    public static boolean isIcsOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static int getPlayServicesStatus(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
    }

    /**
     * Counts Play services that are installed but need an update (SERVICE_VERSION_UPDATE_REQUIRED)
     * as available. checkPlayServicesAndShowError accepts only SUCCESS.
     */
    public static boolean isPlayServicesAvailable(Context context){
        int ret = getPlayServicesStatus(context);
        if (ret == ConnectionResult.SUCCESS || ret == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED){
            return true;
        }
        return false;
    }

    public static boolean checkPlayServices(Context context) {
        return checkPlayServicesAndShowError(context, false );
    }

    /**
     * Any status other than SUCCESS, including one that only needs an update, goes to
     * IntentFactory.showPlayServicesError with the throwsException flag and returns false.
     */
    public static boolean checkPlayServicesAndShowError(Context context, boolean throwsException){
        int ret = getPlayServicesStatus(context);
        if (ret != ConnectionResult.SUCCESS) {
            IntentFactory.showPlayServicesError(context, ret, throwsException);
            return false;
        }
        return true;
    }

    public static boolean hasBluetoothLe(Context context) {
        // The version check runs first, so the Bluetooth LE feature is queried only on API 18
        // (JELLY_BEAN_MR2) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public enum Orientation {Portrait, Landscape}

    /**
     * @return Landscape if width is greater than height, Portrait otherwise
     */
    @SuppressWarnings("deprecation")
    public static Orientation getOrientation() {
        Orientation orientation;
        int screenWidth;
        int screenHeight;

        // The display is measured on every call, so the result follows the current rotation; equal
        // sides fall to Portrait.
        Display screen = ((WindowManager) Application.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        screen.getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        if (screenWidth > screenHeight) {
            orientation = Orientation.Landscape;
        } else {
            orientation = Orientation.Portrait;
        }

        return orientation;
    }

    /**
     * @return True if width is greater than height, False otherwise
     */
    public static boolean isLandscape() {
        return Orientation.Landscape == getOrientation();
    }

    /**
     * @return True if height is greater than or equal to width, False otherwise
     */
    public static boolean isPortrait() {
        return Orientation.Portrait == getOrientation();
    }

    @SuppressWarnings("deprecation")
    public static DisplayMetrics getDisplayMetrics(){
        // Fills a new DisplayMetrics on each call, so callers may change the returned object
        // freely.
        Display screen = ((WindowManager) Application.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        screen.getMetrics(displayMetrics);
        return displayMetrics;
    }

    @SuppressWarnings("deprecation")
    public static Display getDefaultDisplay(){
        return ((WindowManager) Application.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(){
        Display display = getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        return metrics.widthPixels;
    }

    @SuppressWarnings("deprecation")
    public static int getScreenHeight(){
        Display display = getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        return metrics.heightPixels;
    }

    /**
     * Returns the network provider's last fix only if it is younger than maxAge milliseconds. It
     * returns null when the provider is absent, there is no fix, the fix is too old or any
     * exception is thrown.
     */
    public static Location getNetworkLocation(long maxAge) {
        try {
            LocationManager locMgr = (LocationManager) Application
                    .getInstance()
                    .getSystemService(Context.LOCATION_SERVICE);

            LocationProvider locProvider = locMgr
                    .getProvider(LocationManager.NETWORK_PROVIDER);

            if (locProvider == null) {
                return null;
            }

            Location lastKnownLocation = locMgr
                    .getLastKnownLocation(locProvider.getName());

            if (lastKnownLocation == null) {
                return null;
            }

            long gpstime = lastKnownLocation.getTime();
            // Example: with maxAge 60000, a fix taken 30 s ago is returned and one taken 90 s ago
            // gives null. A fix exactly maxAge old fails the strict comparison.
            long timeAgo = System.currentTimeMillis() - maxAge;
            if (gpstime > timeAgo) {
                return lastKnownLocation;
            }

            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Follows the same rules as getNetworkLocation, applied to the GPS provider.
     */
    public static Location getGpsLocation(long maxAge) {
        try {
            LocationManager locMgr = (LocationManager) Application
                    .getInstance()
                    .getSystemService(Context.LOCATION_SERVICE);

            LocationProvider locProvider = locMgr
                    .getProvider(LocationManager.GPS_PROVIDER);

            if (locProvider == null) {
                return null;
            }

            Location lastKnownLocation = locMgr
                    .getLastKnownLocation(locProvider.getName());

            if (lastKnownLocation == null) {
                return null;
            }

            long gpstime = lastKnownLocation.getTime();
            long timeAgo = System.currentTimeMillis() - maxAge;
            if (gpstime > timeAgo) {
                return lastKnownLocation;
            }

            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Any exception while reaching the location service or querying the GPS provider becomes
     * OptionNotAvailableException. This lets callers tell a failed check apart from a disabled
     * provider.
     */
    public static boolean isGpsEnabled() throws OptionNotAvailableException {
        try {
            LocationManager lm = (LocationManager) Application
                    .getInstance()
                    .getSystemService(Context.LOCATION_SERVICE);

            lm.getProvider(LocationManager.GPS_PROVIDER);
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            throw new OptionNotAvailableException();
        }
    }

    /**
     * Get the current display rotation in degrees
     *
     * @param activity
     * @return the rotation in degrees
     */
    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        int degrees = 0;

        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            // Unexpected rotation values are reported as 0 degrees.
            default:
                degrees = 0;
                break;
        }

        return degrees;
    }

    /**
     * Prefers the GPS fix and falls back to the network fix when GPS returns null or throws.
     * Unlike getGpsLocation and getNetworkLocation there is no age limit. Returns null when the
     * service is missing or neither provider has a fix.
     */
    public static Location getLastKnownLocation(Context c) {
        Location result = null;

        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        if (null != lm) {
            try {
                result = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
            }

            if (null == result) {
                try {
                    result = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                } catch (Exception e) {
                }
            }
        }

        return result;
    }
}
