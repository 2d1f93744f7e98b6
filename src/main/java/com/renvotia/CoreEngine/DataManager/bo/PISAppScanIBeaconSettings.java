/*
 * Holds a set of integer, float and boolean scan settings and keeps them in a private
 * SharedPreferences file named after the app package plus a fixed suffix. A new object starts from
 * defaults of false, 0 and NaN. getFromPreferences falls back to these same values for a missing
 * key, and reset writes them back. save writes every field plus a saved flag. getFromPreferences
 * returns null unless that flag is true, and reset clears it, so after a reset the settings read
 * back as absent rather than as zeros.
 */
package com.renvotia.CoreEngine.DataManager.bo;

import android.content.Context;
import android.content.SharedPreferences;

public class PISAppScanIBeaconSettings {
	// Pref store required info
	protected static String _app_scan_beacon_settings_PREFS_NAME = "pisAppScanIBeaconSettingsPreferencesKey";
	/**
	 * Key of the flag that tells getFromPreferences whether any settings have been stored.
	 */
	protected static String _app_scan_beacon_settings_PREFS_SAVED = "pisAppScanIBeaconSettingsSavedKey";
	protected static String _appForceScanBeaconSettings = "pisAppForceScanBeaconSettingsKey";

	protected static String _appMscan = "pisAppMscanKey";
	protected static String _appMaverage = "pisAppMaverageKey";
	protected static String _appMloc = "pisAppMlocKey";
	protected static String _appN = "pisAppNKey";
	protected static String _appG = "pisAppGKey";
	protected static String _appBeacon_1 = "pisAppBeacon_1Key";
	protected static String _appControl_1 = "pisAppControl_1Key";
	protected static String _appControl_2 = "pisAppControl_2key";
	protected static String _appCtrl1_seuil = "pisAppCtrl1_seuilKey";
	protected static String _appCtrl2_seuil = "pisAppCtrl2_seuilKey";
	protected static String _appControl_3 = "pisAppControl_3Key";
	protected static String _appCtrl3_seuil = "pisAppCtrl3_seuilKey";

	protected static String _appMapmatching = "pisAppMapmatchingKey";
	protected static String _appMatch_seuil = "pisAppMatch_seuilKey";
	
	private boolean forceScan;
	private int mscan;
	private int maverage;
	private int mloc;
	private float n;
	private float g;
	private int beacon1;
	private int control1;
	private int control2;
	private float ctrl1Seuil;
	private float ctrl2Seuil;
	private int control3;
	private float ctrl3Seuil;

	private int mapmatching;
	private float matchSeuil;
	
	/**
	 * Instances always start at the defaults, so a fresh object saved at once stores false, zeros
	 * and NaN.
	 */
	public PISAppScanIBeaconSettings() {
		// reset data
		this.setDefaults();

	}

	/**
	 * NaN marks an unset float and 0 an unset integer. These match the fallbacks in
	 * getFromPreferences, so a missing key reads back as the same value a new object holds.
	 */
	private void setDefaults() {
		// defaults
		this.set_appForceScanBeaconSettings(false);
		this.set_appMscan(0);
		this.set_appMaverage(0);
		this.set_appN(Float.NaN);
		this.set_appG(Float.NaN);
		this.set_appMloc(0);
		this.set_appBeacon_1(0);
		this.set_appControl_1(0);
		this.set_appControl_2(0);
		this.set_appCtrl1_seuil(Float.NaN);
		this.set_appCtrl2_seuil(Float.NaN);
		this.set_appControl_3(0);
		this.set_appCtrl3_seuil(Float.NaN);
		
		this.set_appMapmatching(0);
		this.set_appMatch_seuil(Float.NaN);

	}

	/**
	 * save object in preferences
	 * 
	 * @param context
	 */
	public void save(Context context) {
		// Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app alone.
		SharedPreferences settings = context.getSharedPreferences(
				context.getApplicationInfo().packageName + "."
						+ _app_scan_beacon_settings_PREFS_NAME, 0);

		SharedPreferences.Editor editor = settings.edit();

		// and save all fields of object
		editor.putBoolean(_appForceScanBeaconSettings,
				this.is_appForceScanBeaconSettings());
		editor.putInt(_appMscan, this.get_appMscan());
		editor.putInt(_appMaverage, this.get_appMaverage());
		editor.putInt(_appMloc, this.get_appMloc());
		editor.putFloat(_appN, this.get_appN());
		editor.putFloat(_appG, this.get_appG());

		editor.putInt(_appBeacon_1, this.get_appBeacon_1());
		editor.putInt(_appControl_1, this.get_appControl_1());
		editor.putInt(_appControl_2, this.get_appControl_2());
		editor.putFloat(_appCtrl1_seuil, this.get_appCtrl1_seuil());
		editor.putFloat(_appCtrl2_seuil, this.get_appCtrl2_seuil());

		editor.putInt(_appControl_3, this.get_appControl_3());
		editor.putFloat(_appCtrl3_seuil, this.get_appCtrl3_seuil());

		editor.putInt(_appMapmatching, this.get_appMapmatching());
		editor.putFloat(_appMatch_seuil, this.get_appMatch_seuil());
		
		// Written in the same edit as the values, so the flag and the values become visible
		// together.
		editor.putBoolean(_app_scan_beacon_settings_PREFS_SAVED, true);
		// apply updates the in-memory preferences at once and writes to disk in the background. A
		// following getFromPreferences already sees the new values, but a write error is not
		// reported.
		editor.apply();
	}

	/**
	 * load object from preferences
	 * 
	 * @param context
	 * @return the saved settings, or null if none were saved
	 */
	static public PISAppScanIBeaconSettings getFromPreferences(Context context) {
		PISAppScanIBeaconSettings result = null;

		SharedPreferences settings = context.getSharedPreferences(
				context.getApplicationInfo().packageName + "."
						+ _app_scan_beacon_settings_PREFS_NAME, 0);
		boolean isSaved = settings.getBoolean(
				_app_scan_beacon_settings_PREFS_SAVED, false);

		// Without the saved flag the method returns null rather than a default object. Callers
		// must handle null before the first save and after a reset.
		if (isSaved) {
			// create new object
			result = new PISAppScanIBeaconSettings();

			// read saved values
			result.set_appForceScanBeaconSettings(settings.getBoolean(
					_appForceScanBeaconSettings, false));
			result.set_appMscan(settings.getInt(_appMscan, 0));
			result.set_appMaverage(settings.getInt(_appMaverage, 0));
			// NaN survives a putFloat and getFloat round trip, so an unset float stored by save
			// reads back as NaN.
			result.set_appN(settings.getFloat(_appN, Float.NaN));
			result.set_appG(settings.getFloat(_appG, Float.NaN));
			result.set_appMloc(settings.getInt(_appMloc, 0));
			result.set_appBeacon_1(settings.getInt(_appBeacon_1, 0));
			result.set_appControl_1(settings.getInt(_appControl_1, 0));
			result.set_appControl_2(settings.getInt(_appControl_2, 0));
			result.set_appCtrl1_seuil(settings.getFloat(_appCtrl1_seuil,
					Float.NaN));
			result.set_appCtrl2_seuil(settings.getFloat(_appCtrl2_seuil,
					Float.NaN));
			result.set_appControl_3(settings.getInt(_appControl_3, 0));
			result.set_appCtrl3_seuil(settings.getFloat(_appCtrl3_seuil,
					Float.NaN));
			
			result.set_appMapmatching(settings.getInt(_appMapmatching, 0));
			result.set_appMatch_seuil(settings.getFloat(_appMatch_seuil,
					Float.NaN));
		}
		return result;
	}

	/*
	 * reset preferences
	 * 
	 * @param context
	 */
	public static void reset(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				context.getApplicationInfo().packageName + "."
						+ _app_scan_beacon_settings_PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		// Each key is given its default value rather than being removed.
		editor.putBoolean(_appForceScanBeaconSettings, false);

		editor.putInt(_appMscan, 0);
		editor.putInt(_appMaverage, 0);
		editor.putInt(_appMloc, 0);
		editor.putFloat(_appN, Float.NaN);
		editor.putFloat(_appG, Float.NaN);

		editor.putInt(_appBeacon_1, 0);
		editor.putInt(_appControl_1, 0);
		editor.putInt(_appControl_2, 0);
		editor.putFloat(_appCtrl1_seuil, Float.NaN);
		editor.putFloat(_appCtrl2_seuil, Float.NaN);

		editor.putInt(_appControl_3, 0);
		editor.putFloat(_appCtrl3_seuil, Float.NaN);

		editor.putInt(_appMapmatching, 0);
		editor.putFloat(_appMatch_seuil, Float.NaN);
		
		// Clearing the flag makes getFromPreferences return null from then on, even though every
		// key is still present.
		editor.putBoolean(_app_scan_beacon_settings_PREFS_SAVED, false);
		editor.apply();
	}

	/**
	 * The getters and setters only copy the value and check no range, so any int or float,
	 * including NaN, is accepted.
	 */
	public boolean is_appForceScanBeaconSettings() {
		return forceScan;
	}

	public void set_appForceScanBeaconSettings(boolean force) {
		this.forceScan = force;
	}

	public int get_appBeacon_1() {
		return beacon1;
	}

	public void set_appBeacon_1(int beacon_1) {
		this.beacon1 = beacon_1;
	}

	public int get_appControl_1() {
		return control1;
	}

	public void set_appControl_1(int control_1) {
		this.control1 = control_1;
	}

	public int get_appControl_2() {
		return control2;
	}

	public void set_appControl_2(int control_2) {
		this.control2 = control_2;
	}

	public int get_appControl_3() {
		return control3;
	}

	public void set_appControl_3(int control_3) {
		this.control3 = control_3;
	}

	public float get_appCtrl1_seuil() {
		return ctrl1Seuil;
	}

	public void set_appCtrl1_seuil(float ctrl1_seuil) {
		this.ctrl1Seuil = ctrl1_seuil;
	}

	public float get_appCtrl2_seuil() {
		return ctrl2Seuil;
	}

	public void set_appCtrl2_seuil(float ctrl2_seuil) {
		this.ctrl2Seuil = ctrl2_seuil;
	}

	public float get_appCtrl3_seuil() {
		return ctrl3Seuil;
	}

	public void set_appCtrl3_seuil(float ctrl3_seuil) {
		this.ctrl3Seuil = ctrl3_seuil;
	}

	public float get_appG() {
		return g;
	}

	public void set_appG(float g) {
		this.g = g;
	}

	public int get_appMapmatching() {
		return mapmatching;
	}

	public void set_appMapmatching(int mapmatching) {
		this.mapmatching = mapmatching;
	}
	
	public float get_appMatch_seuil() {
		return matchSeuil;
	}

	public void set_appMatch_seuil(float match_seuil) {
		this.matchSeuil = match_seuil;
	}

	public int get_appMaverage() {
		return maverage;
	}

	public void set_appMaverage(int maverage) {
		this.maverage = maverage;
	}

	public int get_appMloc() {
		return mloc;
	}

	public void set_appMloc(int mloc) {
		this.mloc = mloc;
	}

	public int get_appMscan() {
		return mscan;
	}

	public void set_appMscan(int mscan) {
		this.mscan = mscan;
	}

	public float get_appN() {
		return n;
	}

	public void set_appN(float n) {
		this.n = n;
	}

}
