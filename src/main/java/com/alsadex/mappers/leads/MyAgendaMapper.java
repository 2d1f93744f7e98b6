/*
 * Parses a MyAgenda module from JSON, stores it through the DAO session, and downloads and unpacks
 * the module's web-app zip into the app cache directory. parse sets the static zipFilePrefix,
 * webappUrl and moduleId before calling download, so needsDownload, download and clearCache act on
 * whatever the last parse stored. A preference keyed zipFilePrefix + "_" + profileId holds the
 * name of the last zip unpacked, and needsDownload compares it with the last path segment of
 * webappUrl. clearCache removes the cache directory and blanks that preference for the profile id
 * last passed to needsDownload or download.
 */
package com.alsadex.mappers.leads;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.alsadex.Application;
import com.alsadex.common.dto.update.ModuleEvent;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.dao.DaoSession;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.sync.BaseMapper;
import com.alsadex.models.MyAgendaV4Module;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import logging.core.Logger;

import org.apache.http.util.ByteArrayBuffer;

public class MyAgendaMapper extends BaseMapper {

    /**
     * These fields are static, so every instance shares them and each call to parse overwrites
     * them.
     */
    private static String zipFilePrefix;
    private static String webappUrl;
    private static String moduleId;
    /**
     * Set from the profileId given to needsDownload or download, and read by clearCache to build
     * the preference key it blanks.
     */
    private static String language;

    public MyAgendaMapper(long totalBytes, DaoSession session, long visitId, boolean replaceExisting) {
        super(totalBytes, session, visitId, replaceExisting);
    }

    @Override
    public Object parse(JsonParser parser) throws MapperException {

        Logger.info("Parsing MyAgenda...");

        // Clearing the table first means it holds only the module parsed below.
        if (replaceExisting) {
            session.getMyAgendaV4ModuleDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        }

        // Reset before reading, so a module without a web app leaves webappUrl empty and
        // needsDownload then returns false; for visitId 42 the prefix is "myagenda_zip_file_42".
        zipFilePrefix = "myagenda_zip_file_" + visitId;
        webappUrl = "";
        moduleId = "";
        try {
            MyAgendaV4Module myAgendaV4Module = objectMapper.treeToValue(parser.readValueAsTree(), MyAgendaV4Module.class);

            if (myAgendaV4Module != null) {
                if (replaceExisting) {
                    EventBus.getDefault().post(new ModuleEvent(visitId, myAgendaV4Module.getName(), false));
                }
                webappUrl = myAgendaV4Module.getWebapp();
                moduleId = myAgendaV4Module.getId();
                // The download runs only once a profile entity is loaded, and that entity's id
                // becomes the profileId suffix of the preference key.
                if (ProfileModule.getInstance(visitId).getProfileEntity() != null) {
                    download(ProfileModule.getInstance(visitId).getProfileEntity().getId());
                }
            }

            if (replaceExisting) {
                session.getMyAgendaV4ModuleDao().insertOrReplace(myAgendaV4Module);
            } else {
                session.getMyAgendaV4ModuleDao().insert(myAgendaV4Module);
            }

        } catch (IOException e) {
            throw new MapperException("Impossible to parse myAgenda", e);
        }

        // The result is delivered through the DAO and the cache directory, not through the return
        // value.
        return null;
    }


    /**
     * Returns true when the web app must be fetched again; with no webappUrl it returns false.
     */
    public static boolean needsDownload(String profileId) {
        language = profileId;
        if (!TextUtils.isEmpty(webappUrl)) {
            // Takes the last path segment as the zip name, e.g. "a/b/agenda-3.zip" gives
            // "agenda-3.zip".
            String filename = webappUrl.split("/")[webappUrl.split("/").length - 1];
            String currentZipFile = Application.getInstance().getPrefs().getString(
                    zipFilePrefix + "_" + profileId, "");

            if (filename.equals(currentZipFile)) {
                // if Zip file exist, let check if directory are not empty
                String partialCachePath = Application.getInstance().getCacheDir().getAbsolutePath() + "/" + moduleId;

                File fileCache = new File(partialCachePath);
                // With a matching zip name, a download is still needed when the module directory
                // is missing, is not a directory, or has no entries.
                return !(fileCache.exists() && fileCache.isDirectory() && fileCache.listFiles().length != 0);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Downloads the zip into the cache directory named after moduleId, unpacks it there, then
     * records the zip name so the next needsDownload call can skip it.
     */
    public static void download(String profileId) {
        language = profileId;
        boolean needsDownload = needsDownload(profileId);
        try {
            if (needsDownload) {
                String filename = webappUrl.split("/")[webappUrl.split("/").length - 1];
                final SharedPreferences prefs = Application.getInstance().getPrefs();

                String partialCachePath = Application.getInstance().getCacheDir().getAbsolutePath() + "/" + moduleId;

                File zippedfiles = new File(partialCachePath + "/" + filename);
                File fileCache = new File(partialCachePath);
                if (fileCache.exists() && fileCache.isDirectory()) {
                    fileCache.delete();
                }

                if (!fileCache.exists()) {
                    fileCache.mkdirs();
                }

                URL url = new URL(webappUrl);
                File file = new File(fileCache, filename);

                URLConnection conection = url.openConnection();
                InputStream inputStream = conection.getInputStream();
                BufferedInputStream istream = new BufferedInputStream(inputStream);
                // Reads the whole response into memory one byte at a time; the buffer starts at
                // 5000 bytes and grows as needed.
                ByteArrayBuffer baf = new ByteArrayBuffer(5000);
                int current;
                while ((current = istream.read()) != -1) {
                    baf.append((byte) current);
                }

                FileOutputStream fos = new FileOutputStream(file);
                fos.write(baf.toByteArray());
                fos.flush();
                fos.close();

                String zipPath = partialCachePath + "/" + filename;
                String destinationPath = partialCachePath + "/";

                final ZipExtractor decompress = new ZipExtractor(zipPath, destinationPath);
                decompress.extract();
                // The archive is removed once unpacked, so only the extracted files stay in the
                // module directory.
                if (zippedfiles.exists() && !zippedfiles.isDirectory()) {
                    zippedfiles.delete();
                }

                SharedPreferences.Editor editor = prefs.edit();
                // Storing the file name is what makes needsDownload later see
                // filename.equals(currentZipFile) and check only the directory.
                editor.putString(zipFilePrefix + "_" + profileId, filename);
                editor.apply();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Deletes the moduleId directory and blanks the stored zip name, so the next needsDownload
     * call returns true whenever a webappUrl is set.
     */
    public static void clearCache() {
        String partialCachePath = Application.getInstance().getCacheDir().getAbsolutePath() + "/" + moduleId;

        File fileCache = new File(partialCachePath);
        if (fileCache.exists() && fileCache.isDirectory()) {
            deleteRecursive(fileCache);
        }

        SharedPreferences.Editor editor = Application.getInstance().getPrefs().edit();
        editor.putString(zipFilePrefix + "_" + language, "");
        editor.apply();
    }

    /**
     * Unpacks the zip at zipPath into targetDir, which must end with a separator because entry
     * names are appended to it directly.
     */
    private static class ZipExtractor {
        private String zipPath;
        private String targetDir;

        public ZipExtractor(String zipPath, String targetDir) {
            this.zipPath = zipPath;
            this.targetDir = targetDir;

            // An empty name makes the target directory itself, so it exists before extract runs.
            createDirectory("");
        }

        public void extract() {
            try {
                FileInputStream fis = new FileInputStream(zipPath);
                ZipInputStream zis = new ZipInputStream(fis);
                ZipEntry ze = null;
                while ((ze = zis.getNextEntry()) != null) {
                    // Entries whose canonical path leaves targetDir, such as "../x", are skipped
                    // rather than written.
                    if (!isInsideTargetDir(new File(targetDir + ze.getName()))) {
                        zis.closeEntry();
                        continue;
                    }
                    if (ze.isDirectory()) {
                        createDirectory(ze.getName());
                    } else {
                        // Parent directories are created because an archive can list a file
                        // before, or without, its directory entry.
                        new File(targetDir + ze.getName()).getParentFile().mkdirs();
                        FileOutputStream fout = new FileOutputStream(targetDir + ze.getName());
                        BufferedOutputStream bufout = new BufferedOutputStream(fout);
                        byte[] buffer = new byte[1024];
                        int read = 0;
                        while ((read = zis.read(buffer)) != -1) {
                            bufout.write(buffer, 0, read);
                        }
                        zis.closeEntry();
                        bufout.close();
                        fout.close();
                    }
                }
                zis.close();
            } catch (Exception e) {
                // leave no partial cache behind so the next check downloads again
                deleteRecursive(new File(targetDir));
            }
        }

        private boolean isInsideTargetDir(File file) throws IOException {
            String basePath = new File(targetDir).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The separator is appended so a sibling such as "/cache/mod2" does not pass as inside
            // "/cache/mod".
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        }

        private void createDirectory(String name) {
            File fmd = new File(targetDir + name);
            if (!fmd.isDirectory()) {
                fmd.mkdirs();
            }
        }
    }


    /**
     * Children are deleted first because File.delete removes only empty directories.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }
}
