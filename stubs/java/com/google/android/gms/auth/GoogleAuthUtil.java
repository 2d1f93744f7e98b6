// Stand-in for Google Play services' com.google.android.gms.auth.GoogleAuthUtil, which no registry
// serves here for the support-library era. No Google account is signed in here, so no token is
// given: getToken fails as the real one does for an account the device doesn't hold.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        throw new GoogleAuthException("BadUsername");
    }
}
