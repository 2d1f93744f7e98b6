package com.evtelin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * describe the device: its language, model, operating system and the application version
 */
public class AuthApi {
	private final String params;

	/**
	 * read the device information once
	 * 
	 * @param context
	 *            current application context
	 */
	public AuthApi(Context context) {
		// Stays empty when the package is not found, and append then leaves the version out.
		String appVersion = "";
		try {
			appVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Tracker.logError("AT.AuthApi package not found", e);
		}
		// The pairs appear in the order they are appended below.
		StringBuilder str = new StringBuilder();
		append(str, TrackingParams.ParamKeys.language, Locale.getDefault().toString());
		append(str, TrackingParams.ParamKeys.model, Build.MODEL);
		append(str, TrackingParams.ParamKeys.operatingSystem, "android " + Build.VERSION.RELEASE);
		append(str, TrackingParams.ParamKeys.appVersion, appVersion);
		params = str.toString();
	}

	private static void append(StringBuilder str, String key, String value) {
		// Null or empty values drop their key entirely. The one-argument encode uses the platform
		// default charset.
		if (value != null && value.length() > 0)
			str.append('&').append(key).append('=').append(URLEncoder.encode(value));
	}

	/**
	 * @return the device parameters, each one starting with '&'
	 */
	@Override
	public String toString() {
		return params;
	}
}
