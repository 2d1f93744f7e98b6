/*
 * File helpers for Android: resolving a Uri to an existing File or a MIME type, naming cache and
 * timestamped files, and splitting names at dots. They also pick an icon per document extension
 * and copy, move or delete files. A content Uri is resolved by querying the media data column for
 * a path, which is then handled like a plain file Uri, so the content and file branches call each
 * other. Failures in the Uri lookups and in copying are caught and show up as null or a log entry.
 */
package com.alsadex.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alsadex.carrefourpathologie.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * File utils
 */
public class FileUtils {

    /**
     * Names the file by url.hashCode() plus ".image" inside the app's private files directory,
     * e.g. a hash of -42 gives "-42.image". The same URL always maps to the same file, which need
     * not exist yet.
     */
    public static File getImageCacheFile(Context context, String url){
        File imagePath = context.getFileStreamPath(Integer.toString(url.hashCode()) + ".image");
        File imageFile = new File(imagePath.getAbsolutePath());

        return imageFile;
    }

    /**
     * Tries to get a valid {@link File} from the specified {@link android.net.Uri Uri}.
     *
     * @param contentResolver
     * @param uri
     * @return the file or null
     */
    public static File getFileFromUri(ContentResolver contentResolver, Uri uri) {
        File result = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                result = getFileFromContentUri(contentResolver, uri);
            } else {
                // Any scheme other than content, including file or none, uses the Uri path
                // directly as a file path.
                File file = new File(uri.getPath());
                if (file.exists()) {
                    result = file;
                }
            }
        }
        return result;
    }

    /**
     * Tries to get a valid {@link File} from a "content" {@link Uri}
     *
     * @param contentResolver
     * @param contentUri
     * @return the file or null
     */
    private static File getFileFromContentUri(ContentResolver contentResolver,
                                             Uri contentUri)
    {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };

            // Only the DATA column is requested, so index 0 below is that column, and only the
            // first row is read.
            cursor = contentResolver.query(contentUri, proj, null, null, null);
            if (null == cursor) {
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }

            // The data column holds the file path; check that the file at that path exists
            return getFileFromUri(contentResolver, Uri.parse(cursor.getString(0)));
        }
        catch (Exception e) {
            return null;
        }
        finally {
            if (cursor != null) {
                // Per IContentProvider contract the client is responsible for closing the cursor
                cursor.close();
            }
        }
    }

    /**
     * A content Uri asks the provider. Other Uris need an existing file whose extension
     * MimeTypeMap knows, or the result is null.
     */
    public static String getMimeType(ContentResolver contentResolver, Uri uri){
        String result = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (ContentResolver.SCHEME_CONTENT.equals(scheme)){
                result = getMimeTypeFromContentUri(contentResolver, uri);
            } else {
                File file = new File(uri.getPath());
                if (file.exists()){
                    String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());

                    if (!TextUtils.isEmpty(extension)){
                        result = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    }
                }
            }
        }
        return result;
    }

    private static String getMimeTypeFromContentUri(ContentResolver contentResolver, Uri contentUri){
        Cursor cursor = null;

        try {
            // Index 0 is the stored path and index 1 the provider's MIME type, matching the reads
            // below.
            String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE };
            cursor = contentResolver.query(contentUri, proj, null, null, null);

            if (null == cursor) {
                return null;
            }

            if (!cursor.moveToFirst()){
                return null;
            }

            String mime_type = cursor.getString(1);

            // Fallback to files mime type
            if (TextUtils.isEmpty(mime_type)){
                // When the provider gives no MIME type, the stored path goes back through
                // getMimeType, which infers the type from the file extension.
                mime_type = getMimeType(contentResolver, Uri.parse(cursor.getString(0)));
            }

            return mime_type;

        }
        catch (Exception e) {
            return null;
        }
        finally {
            if (cursor != null) {
                // Per IContentProvider contract the client is responsible for closing the cursor
                cursor.close();
            }
        }
    }

    /**
     * Builds local yyyyMMdd_HHmmss, an underscore, the current epoch milliseconds, then ".suffix"
     * when a suffix is given. For example, "jpg" gives <stamp>_<millis>.jpg.
     */
    public static String createTimestampFileName(String suffix){
        String image_date = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        StringBuilder sb = new StringBuilder(image_date);
        sb.append('_');
        sb.append(System.currentTimeMillis());

        if (!TextUtils.isEmpty(suffix)){
            sb.append('.');
            sb.append(suffix);
        }

        return sb.toString();
    }

    /**
     * Takes the text after the last dot, with the dot, so "report.final.pdf" gives ".pdf". A name
     * without a dot gets a dot in front, so "README" gives ".README".
     */
    public static String getFileExtension(String file){
        String[] tokens = file.split("\\.");
        return "." + tokens[tokens.length-1];
    }

    /**
     * Drops the last dot-separated token and rejoins the rest with dots. "report.final.pdf" gives
     * "report.final", and "README" gives an empty string because its only token is removed.
     */
    public static String removeFileExtension(String file){
        String[] tokens = file.split("\\.");
        return joinWithSeparator(".", removeElementAt(tokens.length - 1, tokens));
    }

    public static String joinWithSeparator(String seperator, String[] strings){
        StringBuffer sb = new StringBuffer();
        for(int i=0; i<strings.length; ++i){
            // True for every index after the first, so the separator goes only between elements;
            // an empty array gives an empty string.
            if(i+1>1)
                sb.append(seperator);
            sb.append(strings[i]);
        }
        return sb.toString();
    }

    /**
     * Copies every element except the one at position into an array one shorter. The array must be
     * non-empty and position must lie within it, or the copied elements do not fit the result
     * array.
     */
    public static String[] removeElementAt(int position, String[] array){
        String[] result = new String[array.length - 1];

        int i = 0;
        int j = 0;
        while (i < array.length) {
            if (i != position) {
                result[j++] = array[i];
            }
            i++;
        }
        return result;
    }

    /**
     * Compares the getFileExtension result case-sensitively, so "Slides.PPT" gets the generic
     * document icon.
     */
    public static int getDocumentIconResId(String file){
        String ext = getFileExtension(file);

        if (ext.equals(".ppt") || ext.equals(".pptx") || ext.equals(".pps") || ext.equals(".ppsx")){
            return R.drawable.ic_action_ppt_holo_dark;
        } else if (ext.equals(".doc") || ext.equals(".docx")){
            return R.drawable.ic_action_doc_holo_dark;
        } else if (ext.equals(".xls") || ext.equals(".xlsx")){
            return R.drawable.ic_action_xls_holo_dark;
        } else if (ext.equals(".pdf")){
            return R.drawable.ic_action_pdf_holo_dark;
        } else if(ext.equals(".mp3")){
            return R.drawable.ic_action_mp3_holo_dark;
        }
        return R.drawable.ic_action_document_holo_dark;
    }

    /**
     * Copy a file to a destination
     *
     * @param src path to a file
     * @param dst destination path
     */
    public static void copyFile(String src, String dst, boolean overwrite) {
        // Copies in 1024-byte chunks and truncates any existing destination, but does nothing when
        // overwrite is false and the destination exists. Open, read and write errors are logged,
        // not rethrown, so the method returns normally either way.
        File f = new File(dst);

        if (!overwrite && f.exists())
            return;

        int read = 0;
        byte[] buffer = new byte[1024];

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dst, false);

            while ((read = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, read);
            }

        } catch (FileNotFoundException e) {
            logging.core.Logger.d(e, "FileNotFoundException");
        } catch (IOException e) {
            logging.core.Logger.d(e, "IOException");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static void moveFile(String src, String dst) {
        File file = new File(src);
        File dest = new File(dst);
        // renameTo can fail across file systems, so the fallback copies and then deletes the
        // source only when the copy has the same length as the source.
        if (!file.renameTo(dest)){
            // overwrite is true, so an existing destination is replaced by the copy.
            copyFile(src, dst, true);
            if (dest.length() == file.length()) {
                file.delete();
            }
        }
    }

    /**
     * Delete a file
     *
     * @param path
     */
    public static void deleteFile(String path){
        // Null or empty paths and missing files are ignored; the result of delete is not checked.
        if (!TextUtils.isEmpty(path)){
            File f = new File(path);

            if (f.exists()){
                f.delete();
            }
        }
    }
}
