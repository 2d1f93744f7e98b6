/*
 * Callback contract for new positions: one general notification, one paired with the iBeacon that
 * produced it, and one from the service location source.
 */
package com.renvotia.MyPISServicesManager.Interfaces;

import com.renvotia.MyPISServicesManager.Bo.PISIBeaconExt;
import com.renvotia.MyPISServicesManager.Bo.PISPositionExt;

public interface PISServiceLocationListener {
    void notifyNewPosition(PISPositionExt position);
    void notifyNewPositionFromIBeacon(PISPositionExt position, PISIBeaconExt beaconExt);
    void notifyNewPositionFromServiceLocation(PISPositionExt position);
}
