/*
 * Unpacks a zip archive into a destination directory, deletes the archive when every entry has
 * been written, and always reports a folder path to the ExtractionCallback. Each entry name goes
 * through resolveEntry, which throws when the entry would land outside destDir. Any failure stops
 * extraction at that entry and is only logged.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

    private static String TAG = ZipExtractor.class.getSimpleName();
    ExtractionCallback callback;

    public ZipExtractor(ExtractionCallback mCallback) {
        this.callback = mCallback;
    }

    public void extractZip(File zipLocation, File destDir) {
        long beginTime = System.currentTimeMillis();
        long endTime = 0;
        final String location = destDir.getAbsolutePath() + "/";
        ZipInputStream zipIn = null;
        ZipEntry entry;
        // String.replace removes every ".zip" in the name, so a.zip.zip becomes a. The path is
        // reported whether or not any entries were written there.
        String destinationFolder = location + "/" + zipLocation.getName().replace(".zip", "");
        try {
            zipIn = new ZipInputStream(new FileInputStream(zipLocation));
            byte[] buffer = new byte[4096];
            int bufferCount;
            while ((entry = zipIn.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    // Assume directories are stored parents first then children.
                    File file = resolveEntry(destDir, entry.getName());
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    Log.d(TAG, "PIS (intern) [DIR] " + entry.getName());
                } else {
                    // Parent directories are created first, so files whose folders have no
                    // directory entry of their own still extract.
                    resolveEntry(destDir, entry.getName()).getParentFile().mkdirs();
                    FileOutputStream fileOut = new FileOutputStream(resolveEntry(destDir, entry.getName()));
                    // read returns -1 at the end of the current entry, and getNextEntry then moves
                    // to the next one.
                    while ((bufferCount = zipIn.read(buffer)) != -1) {
                        fileOut.write(buffer, 0, bufferCount);
                    }
                    fileOut.close();
                    Log.d(TAG, "PIS (intern) [FILE] " + entry.getName());
                }
            }
            zipIn.close();
            endTime = System.currentTimeMillis() - beginTime;

            // This is reached only when the loop finishes without an exception, so a failed
            // archive stays on disk.
            zipLocation.delete();

        } catch (ZipException ze) {
            Log.e(TAG, "FAILED1:" + ze.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "FAILED2:" + e.getMessage());
        } finally {
            // Integer division floors the seconds, so 1999 ms logs 1. On failure endTime is still
            // 0. The callback runs in every case.
            Log.i(TAG, "COMPLETED in " + endTime / 1000 + " seconds.");
            callback.callback(destinationFolder);
        }
    }

    private static File resolveEntry(File baseDir, String name) throws IOException {
        File base = baseDir.getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        String basePath = base.getPath();
        // The trailing separator keeps a sibling such as /data/out2 from passing as inside
        // /data/out. Example: base /data/out with name ../x resolves to /data/x, which lacks the
        // /data/out/ prefix, so ZipException is thrown.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!target.equals(base) && !target.getPath().startsWith(prefix)) {
            throw new ZipException("Entry outside destination folder: " + name);
        }
        return target;
    }


}
