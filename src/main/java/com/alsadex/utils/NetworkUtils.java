package com.alsadex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alsadex.Application;

/**
 * Both checks use the active network only, through the Application singleton's
 * ConnectivityManager.
 */
public class NetworkUtils {
    /**
     * Check if connected network speed is high enough, meaning it's WiFi or
     * a mobile network that is neither GPRS nor of unknown type
     */
    public static boolean isHighSpeedNetwork() {
        boolean isNetworkOk = false;
        boolean isNetworkConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        // Check connectivity
        isNetworkConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        // A network that is still connecting is counted as connected.
        if (isNetworkConnected) {
            boolean isWifi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            boolean isHspa = false;

            // Check if it's a fast enough mobile connection
            if (!isWifi) {
                // Any mobile subtype other than unknown or GPRS counts as fast, including EDGE and
                // 2G CDMA.
                switch (activeNetwork.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        break;
                    default:
                        isHspa = true;
                        break;
                }
            }
            // The speed is high enough it it's wifi or a fast enough mobile connection
            isNetworkOk = isWifi || isHspa;
        }
        return isNetworkOk;
    }

    /**
     * Check if connected network is a WiFi network
     */
    public static boolean isWifiConnected() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
