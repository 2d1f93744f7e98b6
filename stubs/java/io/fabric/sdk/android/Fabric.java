// Stand-in for Fabric's io.fabric.sdk.android.Fabric (crash-reporting SDK), which no registry
// serves here. It takes the kits and the debug flag it is given, starts each kit and keeps them;
// it reports nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static volatile Fabric singleton;

    private final Context context;
    private final List<Kit> kits;
    private final boolean debuggable;

    private Fabric(Context context, List<Kit> kits, boolean debuggable) {
        this.context = context;
        this.kits = kits;
        this.debuggable = debuggable;
    }

    /**
     * The first call wins, as with the real SDK: later calls return the instance already set up.
     */
    public static Fabric with(Fabric fabric) {
        synchronized (Fabric.class) {
            if (singleton == null) {
                singleton = fabric;
                for (Kit kit : fabric.kits) {
                    kit.onStart(fabric.context);
                }
            }
            return singleton;
        }
    }

    public static boolean isInitialized() {
        return singleton != null;
    }

    public List<Kit> getKits() {
        return kits;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public static class Builder {
        private final Context context;
        private final List<Kit> kits = new ArrayList<Kit>();
        private boolean debuggable;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder kits(Kit... kits) {
            Collections.addAll(this.kits, kits);
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(context, Collections.unmodifiableList(new ArrayList<Kit>(kits)), debuggable);
        }
    }
}
