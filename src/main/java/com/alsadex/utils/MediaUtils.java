package com.alsadex.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

/**
 * Finds pictures and videos in the media store, and their thumbnails.
 */
public class MediaUtils {

    public enum MediaType {
        IMAGE,
        VIDEO
    }

    /**
     * The media store id of the item that uri names: the id of a media store content uri, or the
     * row whose file path is the uri's path. 0 when there is none.
     */
    public static long getMediaIdByType(Uri uri, ContentResolver cr, MediaType mediaType) {
        // VIDEO searches the video table; any other type searches the images table.
        Uri contentUri = mediaType == MediaType.VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // A media store uri already holds the id as its last segment, so no query is made.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                && MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            try {
                return ContentUris.parseId(uri);
            } catch (NumberFormatException | UnsupportedOperationException e) {
                return 0;
            }
        }

        String path = uri.getPath();
        if (path == null) {
            return 0;
        }

        Cursor cursor = null;
        try {
            // Other uris, such as file uris, are matched by path against the DATA column; the
            // first row wins.
            cursor = cr.query(contentUri, new String[]{BaseColumns._ID},
                    MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            // Runs on every path, including the return of a found id.
            CursorUtils.close(cursor);
        }
        return 0;
    }

    /**
     * The media store's small thumbnail of the item, or null.
     */
    public static Bitmap getThumbnailByType(long mediaId, ContentResolver cr, MediaType mediaType) {
        if (mediaType == MediaType.VIDEO) {
            return MediaStore.Video.Thumbnails.getThumbnail(cr, mediaId,
                    MediaStore.Video.Thumbnails.MINI_KIND, null);
        }
        return MediaStore.Images.Thumbnails.getThumbnail(cr, mediaId,
                MediaStore.Images.Thumbnails.MINI_KIND, null);
    }
}
