/*
 * Callback contract that delivers a single PISNotificationExt to an observer.
 */
package com.renvotia.MyPISServicesManager.Interfaces;

import com.renvotia.MyPISServicesManager.Bo.PISNotificationExt;

public interface PISServiceNotificationListener {
	void notifyPISNotification(PISNotificationExt pisNotificationExt);
}
