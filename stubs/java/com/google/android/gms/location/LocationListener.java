// Stand-in for Google Play services' com.google.android.gms.location.LocationListener, which no
// registry serves here for the support-library era.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
