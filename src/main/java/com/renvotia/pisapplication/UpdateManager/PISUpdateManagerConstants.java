/*
 * Intent action and extra keys shared between the update manager and its service; the manager's
 * receiver reacts to UPDATETODOWNLOAD and UPDATEDOWNLOADED.
 */
package com.renvotia.pisapplication.UpdateManager;

public final class PISUpdateManagerConstants {
	public static final String LOG_TAG = PISUpdateManagerConstants.class.getName();
	
	public static final String ACTION_CHECKUPDATE = "com.renvotia.pisapplication.UpdateManager.action.CHECKUPDATE" ;
	/**
	 * The receiver compares actions with contentEquals, so sender and receiver must use these
	 * exact strings.
	 */
	public static final String ACTION_UPDATETODOWNLOAD = "com.renvotia.pisapplication.UpdateManager.action.UPDATETODOWNLOAD";
	public static final String ACTION_REQUESTTODOWNLOAD = "com.renvotia.pisapplication.UpdateManager.action.REQUESTTODOWNLOAD";
	public static final String ACTION_UPDATEDOWNLOADED = "com.renvotia.pisapplication.UpdateManager.action.UPDATEDOWNLOADED";
	
	public static final String EXTRA_UPDATEURL = "com.renvotia.pisapplication.UpdateManager.extra.URL";
	/**
	 * The receiver reads the bundle name list under this key; a null or empty list marks the data
	 * as installed.
	 */
	public static final String EXTRA_LISTFILETOUPDATE = "com.renvotia.pisapplication.UpdateManager.extra.LISTFILETOUPDATE";
}
