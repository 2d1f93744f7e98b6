// Stand-in for Google Play services' com.google.android.gms.common.api.Status, which no registry
// serves here for the support-library era: the outcome code of a call.
package com.google.android.gms.common.api;

public final class Status {
    public static final int SIGN_IN_REQUIRED = 4;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
