// Stand-in for Google Play services' com.google.android.gms.auth.GoogleAuthException, which no
// registry serves here for the support-library era.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
