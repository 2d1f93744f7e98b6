/*
 * Works out where the current event's map files live and opens two map config files from there.
 * The first choice is a folder named after the current event id, under the app's external files
 * directory. The second is the APK assets, using the event-id asset folder when it lists the file
 * and the shared "hdmmap" asset folder otherwise. internalMapDir caches the folder; the root and
 * file-path getters fill it on first use by calling getInternalMapDir. The two openers read a real
 * file at the resolved path if one exists, and otherwise open the same name from assets.
 */
package com.alsadex.modules.maphdm.map;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alsadex.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class InternalMapStorageUtil {

    /**
     * Holds the last value built by getInternalMapDir. It stays empty until that method finds a
     * non-null external files directory. It is volatile, so a value written on one thread is seen
     * by readers on others.
     */
    private static volatile String internalMapDir = "";

    public static String getInternalMapDir(Context context){
        File publicMapDir = context.getExternalFilesDir(null);
        if (publicMapDir != null) {

            // The folder is rebuilt on every call, so a change of current event id shows up at
            // once. For example, event id 42 and files dir /x/files give /x/files/42. When
            // getExternalFilesDir returns null, the earlier value (possibly empty) is kept.
            internalMapDir = publicMapDir.getAbsolutePath() + File.separator + String.valueOf(Application.getInstance().getCurrentEventId());
        }
        return internalMapDir;
    }

    public static String getInternalMapRootDir(Context context){
        if (TextUtils.isEmpty(internalMapDir)) {
            getInternalMapDir(context);
        }
        // If no external directory could be found, this returns the bare event id, such as "42",
        // which is a relative asset folder name rather than a filesystem path.
        return (!TextUtils.isEmpty(internalMapDir))? internalMapDir : getInternalMapId(context);
    }

    public static String getInternalMapFilePath(Context context, String filePath){
        if (TextUtils.isEmpty(internalMapDir)) {
            getInternalMapDir(context);
        }
        File publicMapDir = new File(internalMapDir);
        String path;
        // When the event folder exists, the path is returned whether or not the file itself
        // exists; the existence check below only feeds the log line.
        if (publicMapDir.exists()) {
            path = internalMapDir + File.separator + filePath;
            File file = new File(path);
            boolean result = file.exists();
            Log.d("MapDemo", "File1 " + path + " exist: " + result);
        } else {
            // Without the event folder on disk, the result is an asset-relative path such as
            // "42/name" or "hdmmap/name", not an absolute file path.
            path = resolveInternalMapFile(context, filePath);
        }
        return path;
    }

    public static String getInternalMapId(Context context){
        return String.valueOf(Application.getInstance().getCurrentEventId());
    }

    public static String resolveInternalMapFile(Context context, String filePath){
        // For example, with id 42 and "map_resources.plist", this gives "42/map_resources.plist"
        // when asset folder "42" lists it. Otherwise it gives "hdmmap/map_resources.plist" without
        // checking that the file is there.
        return (hasInternalMapFile(context, filePath))? getInternalMapId(context) + File.separator + filePath : "hdmmap"+ File.separator + filePath;
    }

    public static boolean hasInternalMapFile(Context context, String filePath){
        boolean isFileExist = false;
        try {
            String assetsDir  = getInternalMapId(context);
            // AssetManager.list returns only the direct entries of the folder, so a match happens
            // only when filePath is a plain entry name with no subfolder part.
            isFileExist = Arrays.asList(context.getResources().getAssets().list(assetsDir)).contains(filePath);
        } catch (Exception e) {
            // Any failure, including a missing folder, leaves the result false, which steers
            // resolveInternalMapFile to the shared "hdmmap" folder.
            Log.e("MapDemo", "Error - checkFileInAssert", e);
        }
        return isFileExist;
    }

    // Looks in the event's asset folder first, then in the shared "hdmmap" asset folder.
    public static boolean hasInternalMapFileAnywhere(Context context, String filePath){
        try {
            String currentEventMapDir  = getInternalMapId(context);
            if (Arrays.asList(context.getResources().getAssets().list(currentEventMapDir)).contains(filePath)) {
                return true;
            } else if (Arrays.asList(context.getResources().getAssets().list("hdmmap")).contains(filePath)) {
                return true;
            }
        } catch (Exception e) {
            Log.e("MapDemo", "Error - checkFileInAssert", e);
        }
        return false;
    }


    public static String getInternalResourcesPlistPath(Context context) {
         return getInternalMapFilePath(context, "map_resources.plist");
    }

    public static InputStream openInternalResourcesPlist(Context context) throws IOException {
        InputStream inputStream;
        String path = getInternalResourcesPlistPath(context);
        Log.d("MapDemo", "PATH for config file:" + path);
        File file = new File(path);
        // The path may be an asset-relative one from getInternalMapFilePath; it is still tried as
        // a file first, and only when that is not found is the name looked up in assets.
        if (file.exists()) {
            inputStream = new FileInputStream(file);
        } else {
            // If neither asset folder holds the file, AssetManager.open throws an IOException,
            // which reaches the caller.
            inputStream = context.getAssets().open(resolveInternalMapFile(context, "map_resources.plist"));
        }
        return inputStream;
    }

    public static String getInternalVisibilityJsonPath(Context context) {
        return getInternalMapFilePath(context, "map_visibility.json");
    }

    public static InputStream openInternalVisibilityJson(Context context) throws IOException {
        InputStream inputStream;
        String path = getInternalVisibilityJsonPath(context);
        Log.d("MapDemo", "PATH for visibility config file:" + path);
        File file = new File(path);
        if (file.exists()) {
            inputStream = new FileInputStream(file);
        } else {
            // Same fallback as for the plist: the asset is opened from the event folder if listed
            // there, otherwise from "hdmmap".
            inputStream = context.getAssets().open(resolveInternalMapFile(context, "map_visibility.json"));
        }
        return inputStream;
    }

}
