// Stand-in for the HDM indoor 3D map SDK's com.hdm_i.dm.android.mapcore.AssetsManager (an outside
// SDK that can't be had here). It keeps the table of resource names and the paths they were
// uploaded from, and gives the paths back.
package com.hdm_i.dm.android.mapcore;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AssetsManager {
    private final Context context;
    private final Map<String, String> resources = new HashMap<String, String>();

    public AssetsManager(Context context) {
        this.context = context;
    }

    public synchronized void uploadResource(String name, String path) {
        resources.put(name, path);
    }

    /**
     * The path a name was uploaded from, or null for a name never uploaded.
     */
    public synchronized String getResourcePath(String name) {
        return resources.get(name);
    }
}
