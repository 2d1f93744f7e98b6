package com.renvotia.MyPISServicesManager.Interfaces;

import com.renvotia.MyPISServicesManager.Bo.PISIBeaconExt;

import java.util.ArrayList;

//to add observer for the beacon
public interface PISServiceScanIBeaconListener {

    /**
     * Gets the best beacons found in one scan pass.
     */
    void notifyIBeaconFound(ArrayList<PISIBeaconExt> bestBeacons);
}
