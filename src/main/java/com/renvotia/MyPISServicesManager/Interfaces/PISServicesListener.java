/*
 * Callback contract signalling that services are ready for an exhibit id.
 */
package com.renvotia.MyPISServicesManager.Interfaces;

public interface PISServicesListener {

    void notifyServicesReady(int exhibitId);
}
