// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult, which no
// registry serves here for the support-library era. The stand-ins know their result at once, so
// a callback set here gets it on the main thread right after.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
