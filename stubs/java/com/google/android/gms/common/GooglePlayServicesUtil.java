// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil, which
// no registry serves here for the support-library era. The stand-ins of this folder are present,
// so it answers SUCCESS; what they then give (no signed-in account, no location fix until one is
// set) is the code's own no-result path.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * Whether the user can settle the status by installing or updating Play services; there is no
     * Play services app to turn to here.
     */
    public static boolean isUserRecoverableError(int status) {
        return false;
    }

    /**
     * The dialog that leads the user to settle the status; none here.
     */
    public static Dialog getErrorDialog(int status, Activity activity, int requestCode) {
        return null;
    }
}
