// Stand-in for Google Play services' com.google.android.gms.common.api.ResultCallback, which no
// registry serves here for the support-library era.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
