/*
 * Two callbacks: one gets a message id with bundle names, the other only an int.
 */
package com.renvotia.pisapplication.Interfaces;

import java.util.ArrayList;

public interface PISUpdateManagerListener {
	public void notifyDataAvailableToDownload(int messageid, ArrayList<CharSequence> listBundles);
	public void notifyDataAvailableToInstall(int message);
}
