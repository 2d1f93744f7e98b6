/*
 * Builds the app's cache folder path on external storage once, when the class loads; the path ends
 * in a slash.
 */
package com.alsadex.modules.maphdm.util;

import android.os.Environment;

import com.alsadex.Application;

public class CachePath {
    public static String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
        "/Android/data/" + Application.getInstance().getPackageName() + "/cache/";
}
