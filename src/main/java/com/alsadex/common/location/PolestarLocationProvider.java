/*
 * A map location provider whose start and stop do nothing and whose checkAvailability always
 * returns false, so it never calls its listener.
 */
package com.alsadex.common.location;

import android.content.Context;

import com.alsadex.modules.map.viewer.LatLonBox;
import com.alsadex.modules.map.viewer.MapViewerFragment;

public class PolestarLocationProvider extends MapLocationProvider {

    public PolestarLocationProvider(Context context, Listener listener, LatLonBox mapViewer) {
        super(context, listener, mapViewer);
    }

    @Override
    public void start() {
        //Not handled.
    }

    @Override
    public void stop() {
        //Not handled.
    }

    /**
     * Returning false reports to the caller that this provider is unavailable.
     */
    @Override
    public boolean checkAvailability(MapViewerFragment mapViewerFragment) {
        //Not handled.
        return false;
    }
}
