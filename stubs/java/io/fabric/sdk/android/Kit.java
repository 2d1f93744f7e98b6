// Stand-in for Fabric's io.fabric.sdk.android.Kit (crash-reporting SDK), which no registry serves
// here. A kit is one SDK that Fabric.with starts; this one only records that it was started.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    private Context context;

    /**
     * Called once by Fabric.with with the application context.
     */
    void onStart(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
