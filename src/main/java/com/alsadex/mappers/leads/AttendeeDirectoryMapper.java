/*
 * Parses an attendee-directory module object from a streaming JSON parser, saves it and its
 * settings through the DAO session, and manages a cached, unpacked copy of the module's webapp
 * zip. parse leaves the webapp URL, module id and a visit-based preference key prefix in static
 * fields, which needsDownload, downloadModuleZip and clearCache then read, so those static methods
 * act on whichever module was parsed or passed in last. downloadModuleZip asks needsDownload
 * first, then reads the whole zip into memory, writes it into a cache folder named by the module
 * id, and unpacks it with the nested extractor. Only after extraction succeeds does it record the
 * zip file name in shared preferences. clearCache removes that folder and blanks the stored name,
 * so the next check asks for a download again.
 */
package com.alsadex.mappers.leads;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.Application;
import com.alsadex.common.dto.update.ModuleEvent;
import com.alsadex.dao.DaoSession;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.sync.BaseMapper;
import com.alsadex.models.AttendeeDirectoryModule;
import com.alsadex.models.AttendeeDirectorySettings;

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

public class AttendeeDirectoryMapper extends BaseMapper {
    public AttendeeDirectoryMapper(long totalBytes, DaoSession session, long visitId, boolean replaceExisting) {
        super(totalBytes, session, visitId, replaceExisting);
    }

    /**
     * Static, so every instance and the static helpers share one value: parse resets it and then
     * fills it, and downloadModuleZip overwrites it from the module it is given.
     */
    private static String webappUrl;
    /**
     * Full preference key is this prefix plus "_" plus the visit key, e.g. visitId 42 and key
     * "abc" give "attendee_zip_file_42_abc".
     */
    private static String prefsKeyPrefix;

    private static String moduleId;
    /**
     * Last key passed to needsDownload or downloadModuleZip; clearCache uses it to find the
     * preference entry to blank.
     */
    private static String currentKey;

    @Override
    public Object parse(JsonParser parser) throws MapperException {
        Logger.info("Parsing AttendeeDirectory...");

        if (replaceExisting) {
        }

        AttendeeDirectoryModule module = new AttendeeDirectoryModule();
        // Defaults to available; an "isAvailable" field in the JSON overrides this.
        module.setIsAvailable(true);

        // Use visitId to create the preferences key for the current visit
        prefsKeyPrefix = "attendee_zip_file_" + visitId;

        // Reset before reading, so if parsing throws, needsDownload sees an empty URL and reports
        // that no download is needed.
        webappUrl = "";
        moduleId = "";

        try {
            // Reads one field per pass until the module object's own closing brace; nested values
            // are consumed by parseSettings or skipChildren, so an inner END_OBJECT never ends
            // this loop.
            while (parser.nextValue() != JsonToken.END_OBJECT) {
                currentName = parser.getCurrentName();
                if (currentName != null) {
                    if ("id".equals(currentName)) {
                        module.setId(parser.getValueAsString());
                    } else if ("tp".equals(currentName)) {
                        module.setType(parser.getValueAsString());
                    } else if ("name".equals(currentName)) {
                        module.setName(parser.getValueAsString());
                        if (replaceExisting) {
                            // The per-name event is posted only if "tp" was read before "name" and
                            // is not "social-feed"; if "name" comes first, the type is still null
                            // and nothing is posted here.
                            if (!TextUtils.isEmpty(module.getName()) &&
                                    module.getType() != null &&
                                    !module.getType().equals("social-feed")) {
                                EventBus.getDefault().post(new ModuleEvent(visitId, parser.getValueAsString(), false));
                            }
                        }
                    } else if ("isAvailable".equals(currentName)) {
                        module.setIsAvailable(parser.getValueAsBoolean());
                    } else if ("webapp".equals(currentName)) {
                        module.setWebapp(parser.getValueAsString());
                    } else if ("settings".equals(currentName)) {
                        parseSettings(parser, module);
                    } else {
                        // For an unknown key holding an object or array this skips the whole
                        // subtree; for a scalar it does nothing, since nextValue already read it.
                        parser.skipChildren();
                    }
                }
            }

            if (replaceExisting) {
                // Posted once all fields are read, so on a refresh it always fires, with whatever
                // name was parsed, even null.
                EventBus.getDefault().post(new ModuleEvent(visitId, module.getName(), false));
            }

            // Kept for the static download helpers, which read these fields instead of taking the
            // module.
            webappUrl = module.getWebapp();
            moduleId = module.getId();

        // Replace on refresh; on a first load a plain insert is used.
        if (replaceExisting) {
            session.getAttendeeDirectoryModuleDao().insertOrReplace(module);
        } else {
            session.getAttendeeDirectoryModuleDao().insert(module);
        }

        } catch (IOException e) {
            throw new MapperException("Impossible to parse AttendeeDirectory module", e);
        }
        // The module is only persisted, so callers get null.
        return null;
    }

    /**
     * Parse the settings part of the module
     */
    private void parseSettings(final JsonParser parser, final AttendeeDirectoryModule module) {
        Logger.info("Parsing AttendeeDirectory Settings...");
        final AttendeeDirectorySettings settings = new AttendeeDirectorySettings();
        try {
            // Uses the module id read so far, so "id" has to come before "settings" in the JSON
            // for the link to be set.
            settings.setIdModule(module.getId());

            // Reading the tree consumes the whole settings object, leaving the parser on it so the
            // outer loop moves on to the next field.
            final JsonNode root = parser.readValueAsTree();

            if (root.hasNonNull("callback")) {
                settings.setCallback(root.get("callback").asText());
            }

            // insert data in DB
            if (replaceExisting) {
                session.getAttendeeDirectorySettingsDao().insertOrReplace(settings);
            } else {
                session.getAttendeeDirectorySettingsDao().insert(settings);
            }

            // update the module settings reference
            module.setIdSettings(settings.getId());
        } catch (Exception e) {
            // Any failure is logged and swallowed: the module is still saved, but without a
            // settings reference.
            Logger.error("Cannot parse Attendee Directory Settings", e);
        }
    }

    /**
     * Check if the webapp zip file has to be downloaded
     *
     * @param key the key of the current visit  - local data
     * @return boolean (true if the zip file name differs from the one stored in shared preferences,
     * or if the cache directory is missing or empty)
     */
    public static boolean needsDownload(String key) {
        // Cases: empty URL gives false; a stored name that differs (or none, read as "") keeps
        // true; a matching name gives false only if the cache folder exists and holds at least one
        // file.
        boolean isUpdateAvailable = true;
        currentKey = key;

        if (!TextUtils.isEmpty(webappUrl)) {

            // Last path segment of the URL, e.g. a URL ending "/files/site.zip" gives "site.zip".
            String zipFileName = webappUrl.split("/")[webappUrl.split("/").length - 1];

            // zip file name stored in shared preferences
            final SharedPreferences prefs = Application.getInstance().getPrefs();

            if (zipFileName.equals(prefs.getString(prefsKeyPrefix + "_" + key, ""))) {

                // Get cache dir
                File cacheDirectory = new File(Application.getInstance().getCacheDir().getAbsolutePath() + "/" + moduleId);

                // isDirectory is checked before listFiles, so listFiles is not called on a missing
                // folder.
                if (cacheDirectory.exists()
                        && cacheDirectory.isDirectory()
                        && cacheDirectory.listFiles().length > 0) {

                    isUpdateAvailable = false;
                } else {
                    isUpdateAvailable = true;
                }
            }

        } else {
            isUpdateAvailable = false;
        }

        return isUpdateAvailable;
    }


    /**
     * If update is necessary (new zip file), download the zip file and extract it to the module's
     * directory in the external cache directory
     *
     * @param key    the key of the current visit  - local data
     * @param module the AttendeeDirectoryModule
     */
    public static void downloadModuleZip(String key, AttendeeDirectoryModule module) {
        // Fills the static fields from the given module, so this works without a prior parse of
        // the same module.
        currentKey = key;
        webappUrl = module.getWebapp();
        moduleId = module.getId();

        if (needsDownload(key)) {
            try {

                String zipFileName = webappUrl.split("/")[webappUrl.split("/").length - 1];

                // store the zip file name in shared preferences
                final SharedPreferences prefs = Application.getInstance().getPrefs();

                // Get cache dir
                File attendeeDirCacheDir = new File(Application.getInstance().getCacheDir().getAbsolutePath() + "/" + moduleId);
                File zipFile = new File(Application.getInstance().getCacheDir().getAbsolutePath() + "/" + moduleId + "/" + zipFileName);

                if (attendeeDirCacheDir.exists() && attendeeDirCacheDir.isDirectory()) {
                    // File.delete removes a directory only when it is empty; mkdirs below then
                    // recreates the folder if it is gone.
                    attendeeDirCacheDir.delete();
                }
                if (!attendeeDirCacheDir.exists()) {
                    attendeeDirCacheDir.mkdirs();
                }

                // Download zip file from the webapp URL
                URL url = new URL(webappUrl);

                File file = new File(attendeeDirCacheDir, zipFileName);

                URLConnection ucon = url.openConnection();
                InputStream is = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);

                // The whole response is held in memory, growing from an initial 5000 bytes as it
                // is read byte by byte from the buffered stream.
                ByteArrayBuffer baf = new ByteArrayBuffer(5000);
                int current = 0;
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }

                FileOutputStream fos = new FileOutputStream(file);
                fos.write(baf.toByteArray());
                fos.flush();
                fos.close();

                // extract the files to storage
                String zipPath = Application.getInstance().getCacheDir().getAbsolutePath() + "/" + moduleId + "/" + zipFileName;
                String targetDir = Application.getInstance().getCacheDir().getAbsolutePath() + "/" + moduleId + "/";
                // The extractor's constructor creates the target folder if needed; targetDir ends
                // with "/" so entry names can be appended directly.
                ZipExtractor zipper = new ZipExtractor(zipPath, targetDir);
                zipper.extract();
                // The extractor records errors in a flag instead of throwing; turning it into an
                // exception skips the zip deletion and the preference update below.
                if (zipper.failed) {
                    throw new IOException("Extraction failed");
                }

                // Removes the archive after unpacking, so only the extracted files stay in the
                // module folder.
                if (zipFile.exists() && !zipFile.isDirectory()) {
                    zipFile.delete();
                }

                // save the value of the zip file name in shared preferences
                final SharedPreferences.Editor editor = prefs.edit();
                // Stored last, so the name is recorded only after download and extraction both
                // succeeded.
                editor.putString(prefsKeyPrefix + "_" + key, zipFileName);
                editor.apply();

            } catch (IOException ex) {
                // Errors are logged, not rethrown, so the caller gets no signal of failure.
                Logger.error("Error : ", ex);
            }
        }
    }

    /**
     * Remove webapp cached files and clear the corresponding entry in shared preferences
     */
    public static void clearCache() {
        // Get cache dir
        File attendeeDirCacheDir = new File(Application.getInstance().getCacheDir().getAbsolutePath() + "/" + moduleId);
        // Uses the module id from the last parse or download; the folder is removed only if it
        // exists.
        if (attendeeDirCacheDir.exists() && attendeeDirCacheDir.isDirectory()) {
            deleteRecursively(attendeeDirCacheDir);
        }

        // clear the stored zip file name in shared preferences
        final SharedPreferences prefs = Application.getInstance().getPrefs();
        final SharedPreferences.Editor editor = prefs.edit();
        // An empty stored name never matches a real zip file name, so the next needsDownload
        // returns true.
        editor.putString(prefsKeyPrefix + "_" + currentKey, "");
        editor.apply();

    }

    /**
     * Delete files recursively
     */
    private static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            // Children are deleted first because File.delete removes a directory only when it is
            // empty.
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursively(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Extracts a zip archive into a directory
     */
    private static class ZipExtractor {

        /**
         * Path of the downloaded archive; destDir is expected to end with a separator, since entry
         * names are appended to it directly.
         */
        private String zipPath;
        private String destDir;
        /**
         * Set when extraction throws; read by downloadModuleZip after extract returns.
         */
        private boolean failed;

        public ZipExtractor(String zipPath, String targetDirectory) {
            this.zipPath = zipPath;
            this.destDir = targetDirectory;

            // make sure the destination directory exists
            ensureDirectory("");
        }

        /**
         * Streams the archive one entry at a time, writing each file straight to disk.
         */
        public void extract() {
            try {

                // Open the zip file
                FileInputStream fileInputStream = new FileInputStream(zipPath);
                ZipInputStream zipinputstream = new ZipInputStream(fileInputStream);
                ZipEntry zipentry;

                // Read each entry
                while ((zipentry = zipinputstream.getNextEntry()) != null) {

                    // skip entries that would end up outside the destination directory
                    if (!isInsideDestination(destDir + zipentry.getName())) {
                        continue;
                    }

                    if (zipentry.isDirectory()) {
                        ensureDirectory(zipentry.getName());
                    } else {
                        // Parent folders are created here as well, since the archive may hold no
                        // separate directory entries for them.
                        new File(destDir + zipentry.getName()).getParentFile().mkdirs();

                        // Open the output file
                        FileOutputStream fileoutputstream = new FileOutputStream(destDir + zipentry.getName());
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileoutputstream);

                        // Transfer bytes from the zip file to the output file
                        byte[] buffer = new byte[1024];
                        int len;
                        // Copies the current entry in 1024-byte chunks; read returns -1 at the end
                        // of this entry, not of the archive.
                        while ((len = zipinputstream.read(buffer)) != -1) {
                            bufferedOutputStream.write(buffer, 0, len);
                        }

                        // Close the streams
                        zipinputstream.closeEntry();
                        // Closing the file streams here keeps at most one output file open at a
                        // time.
                        bufferedOutputStream.close();
                        fileoutputstream.close();

                    }
                }
                zipinputstream.close();

            } catch (Exception ex) {
                // extraction errors are recorded for the caller
                failed = true;
                Logger.error("Error : ", ex);
            }

        }

        private boolean isInsideDestination(String path) throws IOException {
            // Canonical paths resolve ".." and links, e.g. destDir "/c/m/" with entry "../x"
            // yields "/c/x", which is rejected.
            String destination = new File(destDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator stops a sibling such as "/c/m2" from matching the prefix
            // "/c/m".
            return target.equals(destination) || target.startsWith(destination + File.separator);
        }

        private void ensureDirectory(String name) {
            // An empty name refers to destDir itself; that is how the constructor creates the
            // destination.
            File top = new File(destDir + name);

            if (!top.isDirectory()) {
                top.mkdirs();
            }
        }
    }
}
