/*
 * Gives the same lookup and open API as InternalMapStorageUtil, switched by useExternalStorage;
 * when the flag is false, each method hands off to its internal counterpart. In external mode
 * there are two locations. externalMapDir is the external files directory plus the event id.
 * mapDataPath is built from the external storage root, the package name, "mapcore_data" and
 * mapFolder. Both are set only by getMapDirectory, so hasMapFile, resolveMapFile and
 * hasMapFileAnywhere see whatever mapDataPath held at that moment, which is empty until
 * getMapDirectory has run once with a non-null external directory.
 */
package com.alsadex.modules.maphdm.map;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alsadex.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MapStorageUtil {

    /**
     * This field is private and nothing in this class reassigns it, so every method here takes its
     * external-storage branch.
     */
    private static boolean useExternalStorage = true;
    public static String mapDataPath ="";
    /**
     * mapFolder is public and is read only when mapDataPath or the plist path is built, so it must
     * be set before getMapDirectory runs. If it is left empty, mapDataPath ends in
     * "mapcore_data/".
     */
    public static String mapFolder ="";
    private static String coreDataDir = "mapcore_data";
    private static volatile String externalMapDir = "";

    public static String getMapDirectory(Context context){
        if (useExternalStorage) {
            File publicMapDir = context.getExternalFilesDir(null);
            if (publicMapDir != null) {
                String packageName = context.getPackageName();
                // For example, package p and mapFolder "m" give <external
                // root>/Android/data/p/mapcore_data/m. Alongside it, externalMapDir becomes <files
                // dir>/<event id>.
                mapDataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + packageName + "/"+ coreDataDir+ "/" + mapFolder;
                externalMapDir = publicMapDir.getAbsolutePath() + File.separator + String.valueOf(Application.getInstance().getCurrentEventId());
            }
            // If the external files directory is null, neither field is updated, and the earlier
            // externalMapDir (possibly empty) is returned.
            return externalMapDir;
        } else {
            return InternalMapStorageUtil.getInternalMapDir(context);
        }
    }

    public static String getMapRootDir(Context context){
        if (useExternalStorage) {
            if (TextUtils.isEmpty(externalMapDir)) {
                getMapDirectory(context);
            }
            // If it is still empty after trying, this falls back to the bare event id, just like
            // the internal variant.
            return (!TextUtils.isEmpty(externalMapDir))? externalMapDir : getMapId(context);
        } else {
            return InternalMapStorageUtil.getInternalMapRootDir(context);
        }
    }

    public static String getMapFilePath(Context context, String filePath){
        if (useExternalStorage) {
            if (TextUtils.isEmpty(externalMapDir)) {
                getMapDirectory(context);
            }
            File publicMapDir = new File(externalMapDir);
            String path;
            // When the event folder exists, the path under it is returned even if the file is
            // missing; the check only feeds the log.
            if (publicMapDir.exists()) {
                path = externalMapDir + File.separator + filePath;
                File file = new File(path);
                boolean result = file.exists();
                Log.d("ExternalStorageMapUtil", "File1 " + path + " exist: " + result);
            } else {
                // Without the event folder, the path falls back to mapDataPath or its "hdmmap"
                // subfolder, as chosen by resolveMapFile.
                path = resolveMapFile(context, filePath);
            }
            return path;
        } else {
            return InternalMapStorageUtil.getInternalMapFilePath(context, filePath);
        }
    }

    public static String getMapId(Context context){
        if (useExternalStorage) {
            return String.valueOf(Application.getInstance().getCurrentEventId());
        } else {
            return InternalMapStorageUtil.getInternalMapId(context);
        }
    }

    public static String resolveMapFile(Context context, String filePath){
        if (useExternalStorage) {
            // Yields the path in mapDataPath when the file is there, otherwise a
            // path in the shared hdmmap folder under mapDataPath.
            return (hasMapFile(context, filePath)) ? mapDataPath + File.separator + filePath : mapDataPath+"/hdmmap"+ File.separator + filePath;
        }else{
            return InternalMapStorageUtil.resolveInternalMapFile(context, filePath);
        }
    }

    public static boolean hasMapFile(Context context, String filePath){
        if (useExternalStorage) {
            boolean isFileExist = false;
            try {
                // The check uses mapDataPath as it stands and does not refresh it, so it depends
                // on an earlier getMapDirectory call.
                File file = new File(mapDataPath, filePath);
                isFileExist = file.exists();
            } catch (Exception e) {
                Log.e("ExternalStorageMapUtil", "Error - checkFileInAssert", e);
            }
            return isFileExist;
        } else {
            return InternalMapStorageUtil.hasInternalMapFile(context, filePath);
        }
    }

    // Looks in the map data folder first, then in its shared "hdmmap" folder.
    public static boolean hasMapFileAnywhere(Context context, String filePath){
        if (useExternalStorage) {
            try {
                File fileInMapDirectory = new File(mapDataPath, filePath);
                if (fileInMapDirectory.exists()) {
                    return true;
                }
                // This second probe is the shared folder that resolveMapFile falls back to, so a
                // true result here and false above resolves to the hdmmap path.
                File fileInCommonMapDirectory = new File(mapDataPath + "/hdmmap", filePath);
                if (fileInCommonMapDirectory.exists()) {
                    return true;
                }
            } catch (Exception e) {
                Log.e("ExternalStorageMapUtil", "Error - checkFileInAssert", e);
            }
        } else {
            return InternalMapStorageUtil.hasInternalMapFileAnywhere(context, filePath);
        }
        // Reached when neither location holds the file or when the checks threw.
        return false;
    }


    public static String getResourcesPlistPath(Context context) {
        if (useExternalStorage) {
            String packageName = context.getPackageName();
            // Unlike getVisibilityJsonPath, this is always the shared hdmmap copy under the map
            // data folder and never the per-event folder. For example, it gives <external
            // root>/Android/data/p/mapcore_data/m/hdmmap/map_resources.plist.
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + packageName + "/"+ coreDataDir+ "/" + mapFolder + "/hdmmap/map_resources.plist";
        } else {
            return InternalMapStorageUtil.getInternalResourcesPlistPath(context);
        }
    }

    public static InputStream openResourcesPlist(Context context) throws IOException {
        InputStream inputStream;
        if (useExternalStorage) {
            String path = getResourcesPlistPath(context);
            Log.d("ExternalStorageMapUtil", "PATH for config file:" + path);
            File file = new File(path);
            if (file.exists()) {
                inputStream = new FileInputStream(file);
            } else {
                // The fallback is a plain file as well, so if it is missing too, FileInputStream
                // throws FileNotFoundException, an IOException, to the caller.
                File fallbackFile  = new File(resolveMapFile(context, "map_resources.plist"));
                inputStream = new FileInputStream(fallbackFile);
            }
        } else {
          inputStream = InternalMapStorageUtil.openInternalResourcesPlist(context);
        }
        return inputStream;
    }

    public static String getVisibilityJsonPath(Context context) {
        if (useExternalStorage) {
            // Unlike the plist, this goes through getMapFilePath, so the per-event folder under
            // the external files directory is tried first.
            return getMapFilePath(context, "map_visibility.json");
        } else {
            return InternalMapStorageUtil.getInternalVisibilityJsonPath(context);
        }
    }

    public static InputStream openVisibilityJson(Context context) throws IOException {
        InputStream inputStream;
        if (useExternalStorage) {
            String path = getVisibilityJsonPath(context);
            Log.d("ExternalStorageMapUtil", "PATH for visibility config file:" + path);
            File file = new File(path);
            if (file.exists()) {
                inputStream = new FileInputStream(file);
            } else {
                // This fallback reads mapDataPath or its hdmmap subfolder from disk; no asset
                // lookup happens in external mode.
                File fallbackFile  = new File(resolveMapFile(context, "map_visibility.json"));
                inputStream = new FileInputStream(fallbackFile);
            }
        } else {
            inputStream = InternalMapStorageUtil.openInternalVisibilityJson(context);
        }
        return inputStream;
    }

}
