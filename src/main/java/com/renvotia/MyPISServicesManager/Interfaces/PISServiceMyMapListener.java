/*
 * Callback contract for the mini launcher opening with a URL and closing.
 */
package com.renvotia.MyPISServicesManager.Interfaces;

public interface PISServiceMyMapListener {

    void notifyMiniLauncherOpened(String URL);

    void notifyMiniLauncherClosed();
}
