/*
 * Callback invoked when a new geo notification becomes available.
 */
package com.renvotia.GeoNotification;

public interface PISGeoNotificationManagerListener {

    public void notifyNewNotificationAvailable();
}
