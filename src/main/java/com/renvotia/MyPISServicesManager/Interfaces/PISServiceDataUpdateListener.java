/*
 * Callback contract for data update events, each carrying an exhibit id.
 */
package com.renvotia.MyPISServicesManager.Interfaces;

public interface PISServiceDataUpdateListener {

	void notifyDataUpdateAvailableToDownload(int exhibitId);

	void notifyDataUpdateAvailableToInstall(int exhibitId);
}
