/*
 * Callback that receives location updates; SyncService also passes null to it.
 */
package unnamed;

import android.location.Location;

public interface LocationListener2 {

    void onLocationUpdate(Location location);
}
