/*
 * Callback contract told when the stored parking spot changes, with the new spot.
 */
package com.renvotia.ParkingManager;

import com.renvotia.CoreEngine.DataManager.bo.PISFavoriteSpot;

public interface PISParkingManagerListener {
    void notifyParkingSpaceDidChange(PISFavoriteSpot newParkingSpace);
}
