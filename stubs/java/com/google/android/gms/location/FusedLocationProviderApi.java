// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi,
// which no registry serves here for the support-library era. A device's location can't be had:
// there is no fix until a caller or a test gives one with setMockLocation (the real API's call
// for that), which then goes to every listener of a connected client.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, GoogleApiClient> listeners = new LinkedHashMap<LocationListener, GoogleApiClient>();
    private Location lastLocation;

    FusedLocationProviderApi() {
    }

    /**
     * The listener gets the current fix at once if there is one, then every fix set later while
     * its client stays connected.
     */
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        Location location;
        synchronized (this) {
            listeners.put(listener, client);
            location = lastLocation;
        }
        // The request is not read, and the fix comes inline on the calling thread, not through
        // that thread's looper as in Play services.
        if (location != null && client.isConnected()) {
            listener.onLocationChanged(new Location(location));
        }
        return new PendingResult<Status>(new Status(0));
    }

    public PendingResult<Status> setMockLocation(GoogleApiClient client, Location location) {
        List<LocationListener> targets = new ArrayList<LocationListener>();
        synchronized (this) {
            lastLocation = new Location(location);
            for (Map.Entry<LocationListener, GoogleApiClient> entry : listeners.entrySet()) {
                if (entry.getValue().isConnected()) {
                    targets.add(entry.getKey());
                }
            }
        }
        for (LocationListener listener : targets) {
            listener.onLocationChanged(new Location(location));
        }
        return new PendingResult<Status>(new Status(0));
    }
}
