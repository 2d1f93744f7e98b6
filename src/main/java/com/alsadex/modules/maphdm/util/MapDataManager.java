/*
 * Manages per-module map data on external storage under mapcore_data/<moduleId>. init stores the
 * module's settings in static fields. It then uses the bundled assets and a saved preference to
 * decide whether the module's zip is ready or must be fetched, and records the answer in the
 * needsReload flag. When the flag is set, callers run downloadZip and then unzipModule, which
 * reuse the zip name and preference key that init set, so init has to run first.
 * deleteUnusedModules removes module folders whose names match no module in the plan's database.
 */
package com.alsadex.modules.maphdm.util;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alsadex.Application;
import com.alsadex.models.MapHDMobilModule;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.util.ByteArrayBuffer;

public class MapDataManager {
    /**
     * Shared paths plus the current module's settings; zipFileName starts as a default and init
     * replaces it with the last segment of the download URL.
     */
    private static String appDataDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
            "/Android/data/" + Application.getInstance().getPackageName(),
            dataFolderName = "mapcore_data", moduleDir = "", zipFileName = "DeepMap.zip",
            downloadUrl, prefKey, moduleId;
    private static long planId;
    private static boolean needsReload;
    private static AssetManager assetManager;

    public static void init(long planId, String moduleId, String downloadUrl, boolean needsReload) {
        MapDataManager.planId = planId;
        MapDataManager.moduleId = moduleId;
        MapDataManager.downloadUrl = downloadUrl;
        MapDataManager.needsReload = needsReload;
        // The preference remembers which zip name is installed for this module, so a new zip name
        // in the URL leads to a fresh install.
        prefKey = "maphdmobil_zip_file_" + moduleId;
        moduleDir = appDataDir + "/" + dataFolderName + "/" + moduleId;
        zipFileName = getFileName(MapDataManager.downloadUrl);
        assetManager = Application.getInstance().getAssets();
        checkAndExtract();
    }

    /**
     * Takes one of two paths depending on whether the assets hold a marker named "<zip>.txt". A
     * bundled zip is copied from the assets; otherwise only the hdmmap asset tree is copied and a
     * download is flagged.
     */
    private static void checkAndExtract() {
        String markerFileName = zipFileName + ".txt", filePath;
        File file;
        SharedPreferences prefs = Application.getInstance().getPrefs();
        try {
            String[] list;
            list = assetManager.list("");
            if (Arrays.asList(list).contains(markerFileName)) {
                // Work is skipped when the preference already names this zip; for example, a
                // stored "Map1.zip" and a URL ending in "Map1.zip" just clear the flag.
                if (!zipFileName.equals(prefs.getString(prefKey, ""))) {
                    // A zip already on disk skips the copy, but the preference is still written
                    // afterwards.
                    if (!(new File(moduleDir, zipFileName)).exists()) {
                        filePath = moduleDir + "/hdmmap";
                        file = new File(filePath);
                        if (!file.exists()) file.mkdirs();
                        copyAssets("hdmmap", filePath);
                        copyStream(
                                assetManager.open(zipFileName),
                                new FileOutputStream(new File(moduleDir, zipFileName))
                        );
                    }
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(prefKey, zipFileName);
                    editor.apply();
                }
                // Bundled data needs no download, whichever branch ran above.
                setNeedsReload(false);
            } else {
                if (!zipFileName.equals(prefs.getString(prefKey, ""))) {
                    if (!(new File(moduleDir, zipFileName)).exists()) {
                        filePath = moduleDir + "/hdmmap";
                        file = new File(filePath);
                        if (!file.exists()) file.mkdirs();
                        copyAssets("hdmmap", filePath);
                    }
                    // Flags a download whenever the recorded zip name differs, even if the zip
                    // file already exists on disk.
                    setNeedsReload(true);
                } else {
                    setNeedsReload(false);
                }
            }
        } catch (IOException e) {
            // A failure to list or copy the assets clears the flag, so no download follows.
            setNeedsReload(false);
        }
    }

    public static void deleteUnusedModules() {
        List<MapHDMobilModule> liveModules = Application.getInstance()
            .getSession(planId)
            .getMapHDMobilModuleDao()
            .queryBuilder()
            .build()
            .list();
        // Ids are stored by index; an entry with an empty id stays null in the array and so
        // matches no folder name.
        String[] liveModulesIds = new String[liveModules.size()];
        for (int i = 0; i < liveModules.size(); ++i) {
            if (!TextUtils.isEmpty(liveModules.get(i).getId())) {
                liveModulesIds[i] = liveModules.get(i).getId();
            }
        }
        String sourcesDir = appDataDir + "/" + dataFolderName;
        File sourcesDirFile = new File(sourcesDir);
        if (sourcesDirFile.exists() && sourcesDirFile.isDirectory()) {
            // Every entry in mapcore_data whose name is not a live id is deleted, whether it is a
            // file or a folder.
            for (String fileOrDir : sourcesDirFile.list()) {
                boolean del = true;
                for (String id : liveModulesIds) {
                    if (fileOrDir.equals(id)) {
                        del = false;
                        break;
                    }
                }
                if (del) {
                    deleteRecursive(new File(sourcesDir, fileOrDir));
                }
            }
        }
    }

    private static void deleteRecursive(File fileOrDir) {
        // Children are deleted first because File.delete does not remove a non-empty directory.
        if (fileOrDir.isDirectory())
            for (File child : fileOrDir.listFiles())
                deleteRecursive(child);

        fileOrDir.delete();
    }

    private static String getFileName(String s) {
        // Keeps the text after the last slash, so "a/b/Map.zip" gives "Map.zip"; a string with no
        // slash comes back whole.
        return s.split("/")[s.split("/").length - 1];
    }

    public static void setNeedsReload(boolean b) {
        needsReload = b;
    }

    public static boolean getNeedsReload() {
        return needsReload;
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks until the end of the stream and closes only the input, leaving the
        // output to the caller.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
        in.close();
    }

    /**
     * Recursively copies an asset folder to outPath. An asset whose own listing is non-empty is
     * treated as a folder, and any other asset as a file. A failure on one file is logged and the
     * loop continues with the next.
     */
    private static void copyAssets(String path, String outPath) {
        File file = new File(outPath);

        if( !file.exists()){
            file.mkdirs();
        }

        String fileList[] = null;

        try {
            fileList = assetManager.list(path);
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }

        if (fileList != null) {
            for(String filename : fileList){
                InputStream in = null;
                OutputStream out = null;

                try {
                    if (assetManager.list(path + "/" + filename).length > 0){
                        copyAssets(path + "/" + filename, outPath + "/" + filename);
                    } else {
                        in = assetManager.open(path + "/" + filename);

                        File file_out = new File(file, filename);
                        out = new FileOutputStream(file_out);
                        copyStream(in, out);
                    }
                } catch( IOException e ) {
                    Log.e("tag", "Failed to copy asset file: " + filename, e);
                }finally {
                    // Both streams are closed here on success and on failure, and errors while
                    // closing are ignored.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                } // finally
            } // for
        }
    }

    /**
     * Reads the whole response from downloadUrl into memory one byte at a time, then writes it to
     * moduleDir/zipFileName and records the zip name in the preference.
     */
    public static void downloadZip(String moduleId) {
        File targetZipFile;
        String moduleDir = appDataDir +
                "/" + dataFolderName + "/" + moduleId;

        SharedPreferences prefs = Application.getInstance().getPrefs();

        // remove a directory left under the zip file's name
        targetZipFile = new File(zipFileName);
        if (targetZipFile.exists() && targetZipFile.isDirectory()) {
            targetZipFile.delete();
        }

        try {
            URL targetZipUrl = new URL(downloadUrl);
            targetZipFile = new File(moduleDir, zipFileName);
            InputStream is = targetZipUrl.openConnection().getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            // The buffer grows as bytes are appended; 5000 is only its starting capacity.
            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
            int current;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            FileOutputStream fos = new FileOutputStream(targetZipFile);
            fos.write(baf.toByteArray());
            fos.flush();
            fos.close();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(prefKey, zipFileName);
            editor.apply();
            // Cleared only once the zip is written; a failed download stays flagged for a retry.
            setNeedsReload(false);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }
    }

    public static void unzipModule(String moduleId) {
        // Builds the folder from the given id but takes the zip name from the static field set by
        // init.
        String moduleDir = appDataDir +
                "/" + dataFolderName + "/" + moduleId;
        String targetDir = moduleDir + "/hdmmap";
        // unzip the downloaded zip file
        ZipExtractor extractor = new ZipExtractor(
                moduleDir + "/" + zipFileName, targetDir
        );
        // Extraction errors are logged, and the zip is deleted afterwards only when it unpacked.
        extractor.extract();

        // delete the extracted zip file
        File targetZipFile = new File(moduleDir, zipFileName);
        if (extractor.extracted && targetZipFile.exists() && !targetZipFile.isDirectory()) {
            targetZipFile.delete();
        }
    }

    /**
     * Extracts one zip into a target folder. The source and target paths are static fields set by
     * the constructor, while extracted records for this instance whether the whole archive was
     * read without an exception.
     */
    private static class ZipExtractor {
        private static String path, targetDir;
        private boolean extracted;

        public ZipExtractor(String zip, String folder) {
            path = zip;
            targetDir = folder;
            // Creates the target folder itself before any entry is read.
            ensureDirectory("");
        }

        public void extract() {
            try  {
                FileInputStream fin = new FileInputStream(path);
                ZipInputStream zin = new ZipInputStream(fin);
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    File entryFile = new File(targetDir, ze.getName());
                    // skip entries whose path leaves the target directory
                    if (!entryFile.getCanonicalPath().startsWith(new File(targetDir).getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    if (ze.isDirectory()) {
                        ensureDirectory(ze.getName());
                    } else {
                        // Parent folders are created for files even when no directory entry came
                        // earlier.
                        entryFile.getParentFile().mkdirs();
                        FileOutputStream fout = new FileOutputStream(entryFile);
                        BufferedOutputStream bufout = new BufferedOutputStream(fout);
                        byte[] buffer = new byte[1024];
                        int read = 0;
                        while ((read = zin.read(buffer)) != -1) {
                            bufout.write(buffer, 0, read);
                        }
                        // An entry's data ends when read returns -1; closing the entry lets
                        // getNextEntry move on to the next one.
                        zin.closeEntry();
                        bufout.close();
                        fout.close();
                    }
                }
                zin.close();
                // Set only after every entry is processed; any exception leaves it false, so
                // unzipModule keeps the zip.
                extracted = true;
            } catch(Exception e) {
                Log.e("tag", "Failed to extract zip: " + path, e);
            }
        }

        /**
         * Resolves path under targetDir; an empty path means targetDir itself.
         */
        private static void ensureDirectory(String path) {
            File file = new File(targetDir, path);
            if (!file.isDirectory()) {
                file.mkdirs();
            }
        }
    }
}
