/*
 * Manages captured and downloaded media on external storage. It creates timestamped files,
 * registers images in MediaStore, and reads or rewrites image rotation. A content URI takes its
 * rotation from the MediaStore orientation column; any other URI takes it from the file's EXIF
 * tag, which is why getRotationDegrees, getOrientationMatrix and adjustOrientation branch on the
 * scheme. savePictureToPublicStorage chains createMediaFile, a file copy, EXIF rotation lookup and
 * insertImageToMediaStore. saveResponseBody and saveVideoThumbnail both write through
 * createTempMediaFile into the public Pictures, Movies or Podcasts directory.
 */
package com.alsadex.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import logging.core.Logger;
import retrofit.mime.TypedInput;

public class MediaFileUtils
{
    /**
     * A single-column projection, so queryOrientation reads the orientation at index 0.
     */
    static final String[] orientationProjection = new String[] {
            MediaStore.Images.ImageColumns.ORIENTATION
    };

    // type: 1 = picture, 2 = video
    public static File createMediaFile(int type)
    {
        // The folder is named after the application_name string resource and sits at the root of
        // external storage. Only the directory is created here; the returned File is not created
        // on disk.
        File storageDir = new File(Environment.getExternalStorageDirectory(), Application.getInstance().getString(R.string.application_name));
        if (!storageDir.exists() && !storageDir.mkdirs())
        {
            Logger.debug("Photobooth failed to create directory");
            return null;
        }

        String fileName = FileUtils.createTimestampFileName(null);

        File mediaFile = null;
        if(type == 1)
        {
            mediaFile = new File(storageDir.getPath() + File.separator + "IMG_" + fileName + ".jpg");
        }
        else if (type == 2)
        {
            mediaFile = new File(storageDir.getPath() + File.separator + "VID_" + fileName + ".mp4");
        }

        // Null when the directory cannot be made or when type is neither 1 nor 2.
        return mediaFile;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static Uri insertImageToMediaStore(ContentResolver cr, String path, int rotation, long size, int width, int height)
    {
        final ContentValues values = new ContentValues(9);

        // The substring starts at the last '/', so the title and display name keep that leading
        // slash.
        values.put(MediaStore.Images.ImageColumns.TITLE, path.substring(path.lastIndexOf('/')));
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, path.substring(path.lastIndexOf('/')));
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, rotation);
        values.put(MediaStore.Images.ImageColumns.DATA, path);

        // A size of zero or less leaves the column unset, as savePictureToPublicStorage does by
        // passing 0.
        if (size > 0)
        {
            values.put(MediaStore.Images.ImageColumns.SIZE, size);
        }

        Uri uri = null;
        // Width and height are only stored on API levels above JELLY_BEAN, and only when they are
        // positive.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
        {
            if (width > 0)
            {
                values.put(MediaStore.Images.ImageColumns.WIDTH, width);
            }
            if (height > 0)
            {
                values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
            }
        }

        // Any failure of the insert is logged and turns into a null return, not an exception.
        try
        {
            uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        catch (Throwable th)
        {
            Logger.error(th, "Failed to write MediaStore" + th.getMessage());
        }

        return uri;
    }

    // Subtracts the given rotation from the stored orientation of a content or file uri.
    public static void adjustOrientation(ContentResolver cr, Uri uri, int rotation)
    {
        // Null URIs and a zero rotation are no-ops, and schemes other than content and file are
        // ignored.
        if(uri != null)
        {
            if(rotation != 0)
            {
                if(ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
                {
                    adjustContentOrientation(cr, uri, rotation);
                }
                else if(ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
                {
                    adjustFileOrientation(uri, rotation);
                }
            }
        }
    }

    private static void adjustFileOrientation(Uri uri, int rotation)
    {
        try
        {
            ExifInterface exif = new ExifInterface(uri.getPath());
            int orientation = readExifRotation(uri);
            // The subtracted value is brought into 0..359 degrees; only 90, 180 or 270 map back to a
            // rotate tag, anything else writes normal orientation.
            orientation = ((orientation - rotation) % 360 + 360) % 360;

            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(rotationToExifOrientation(orientation)));
            exif.saveAttributes();
        }
        catch (IOException e)
        {
            Logger.warn(e,"IOEXception");
        }

    }

    /**
     * Reads the current MediaStore orientation and writes back that value minus rotation without
     * normalizing it, so 0 minus 90 stores -90.
     */
    private static void adjustContentOrientation(ContentResolver cr, Uri uri, int rotation)
    {
        Cursor cursor = null;
        int orientation;
        try
        {
            cursor = cr.query(uri, new String[]{ MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.DATA } , null, null, null);
            // A missing cursor, an empty result or a query RuntimeException returns before any
            // update is made.
            if (cursor == null || !cursor.moveToFirst())
            {
                return;
            }
            orientation = cursor.getInt(0);
            cursor.getString(1);

            orientation -= rotation;
        }
        catch (RuntimeException e)
        { // Ignore error if any
            return;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        // The update runs after the cursor is closed in finally, and exceptions from it reach the
        // caller.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        cr.update(uri, values, null, null);
    }

    /**
     * Returns null when the external cache directory is absent or when writing the file or its
     * EXIF fails.
     */
    public static File saveTempJpeg(Context context, byte[] data, int rotation)
    {
        File cacheDirectory = context.getExternalCacheDir();
        if(cacheDirectory != null && cacheDirectory.exists())
        {
            FileOutputStream fos = null;
            try
            {
                String filePath = cacheDirectory.getAbsolutePath() + File.separator + FileUtils.createTimestampFileName("jpg");
                fos = new FileOutputStream(filePath);
                fos.write(data);
                // The stream is closed before ExifInterface opens the same path, so all bytes are
                // on disk before the tag is rewritten; the second close in finally only matters
                // when write throws.
                StreamUtils.closeQuietly(fos);

                // Rotation is turned into an EXIF tag by rotationToExifOrientation, so only 90,
                // 180 and 270 mark the file as rotated.
                if(rotation != 0)
                {
                    ExifInterface exifInterface = new ExifInterface(filePath);
                    exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(rotationToExifOrientation(rotation)));
                    exifInterface.saveAttributes();
                }
                return new File(filePath);
            }
            catch (Exception e)
            {
                Logger.warn(e,"Cannot save temp bitmap with orientation");
            }
            finally
            {
                StreamUtils.closeQuietly(fos);
            }
        }
        return null;
    }

    /**
     * Copies the file at filePath into the public folder from createMediaFile(1) and registers it.
     * The rotation comes from the copy's own EXIF, because Uri.fromFile produces a file URI. Size,
     * width and height are passed as 0, so those columns stay unset.
     */
    public static Uri savePictureToPublicStorage(ContentResolver cr, Uri filePath)
    {
        Uri publicFileUri = null;

        try
        {
            // create public file
            final File publicFile = createMediaFile(1);
            if(publicFile != null)
            {
                // copy file to public storage
                FileUtils.copyFile(filePath.getPath(), publicFile.getAbsolutePath(), true);

                // insert copied file to media store
                publicFileUri = MediaFileUtils.insertImageToMediaStore(cr, publicFile.getAbsolutePath(), getRotationDegrees(cr, Uri.fromFile(publicFile)), 0, 0, 0);
            }
        }
        catch (Exception e)
        {
            Logger.error(e, "Cannot save picture in public storage");
        }

        return publicFileUri;
    }

    /**
     * Both steps pre-concatenate, so the matrix equals rotation times scale, and a point is
     * mirrored across the y axis before it is rotated.
     */
    public static Matrix getOrientationMatrix(ContentResolver cr, Uri uri, boolean invert) throws IOException
    {
        int rotation = 0;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT))
        {
            rotation = queryOrientation(cr, uri);
        }
        else
        {
            rotation = readExifRotation(uri);
        }

        Matrix matrix = new Matrix();

        if (rotation != 0)
        {
            // Rotate the bitmap
            matrix.preRotate(rotation);
        }

        if (invert)
        {
            matrix.preScale(-1, 1);
        }

        return matrix;
    }

    /**
     * Content URIs read the MediaStore column, and every other scheme is treated as a local file
     * path for EXIF.
     */
    public static int getRotationDegrees(ContentResolver cr, Uri uri) throws IOException
    {
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT))
        {
            return queryOrientation(cr, uri);
        }
        else
        {
            return readExifRotation(uri);
        }
    }

    public static int readExifRotation(Uri uri) throws IOException
    {
        ExifInterface exifInterface = new ExifInterface(uri.getPath());
        // Missing tags default to normal. Mirrored, transposed and transversed values also fall to
        // the default branch, so they give 0.
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int rotation;
        switch (orientation)
        {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
            default:
                rotation = 0;
                break;
        }
        return rotation;
    }

    private static int rotationToExifOrientation(int rotation)
    {
        switch (rotation)
        {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /**
     * Returns 0 when the cursor is null, has no rows, or the query throws a RuntimeException; the
     * cursor is always closed in finally.
     */
    public static int queryOrientation(ContentResolver cr, Uri uri)
    {
        Cursor cursor = null;

        try
        {
            cursor = cr.query(uri, orientationProjection, null, null, null);
            if (cursor == null || !cursor.moveToFirst())
            {
                return 0;
            }
            return cursor.getInt(0);
        }
        catch (RuntimeException ignored)
        {
            // If the orientation column does not exist, assume no rotation.
            return 0;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Returns null when res or its input stream is null. Otherwise the body is copied in full to a
     * new temp file, and a file URI to it is returned.
     */
    public static Uri saveResponseBody(TypedInput res, int mediaType) throws IOException
    {
        Uri tmpMediaUri = null;
        if(res != null && res.in() != null)
        {
            String extension = null;
            final String contentType = res.mimeType();

            if (!TextUtils.isEmpty(contentType))
            {
                // The extension stays null when the MIME type is empty or unknown to MimeTypeMap,
                // and File.createTempFile then uses the ".tmp" suffix.
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
                Logger.debug("Found mimetype %s, extension %s", contentType, extension);
            }

            File outputFile = createTempMediaFile(extension, mediaType);
            FileOutputStream fos = new FileOutputStream(outputFile);
            // res.in() is called a second time here, so the copy reads whatever stream this call
            // returns.
            StreamUtils.copyStream(res.in(), fos);
            StreamUtils.closeQuietly(fos);

            tmpMediaUri = Uri.fromFile(outputFile);
        }

        return tmpMediaUri;
    }

    // mediaType: 1 = picture, 2 = video, 3 = audio
    public static File createTempMediaFile(String extension, int mediaType) throws IOException
    {
        final String fileName = FileUtils.createTimestampFileName(null);
        // A dot is prepended when missing, so "jpg" and ".jpg" both become ".jpg".
        if (extension != null && !extension.startsWith("."))
        {
            extension = '.' + extension;
        }

        String mediaTypeStr = null;
        switch (mediaType)
        {
            case 1:
                mediaTypeStr = Environment.DIRECTORY_PICTURES;
                break;

            case 2:
                mediaTypeStr = Environment.DIRECTORY_MOVIES;
                break;

            case 3:
                mediaTypeStr = Environment.DIRECTORY_PODCASTS;
                break;
        }

        // File.createTempFile inserts generated characters between the prefix and the suffix, so
        // files made in the same timestamp stay distinct, and it throws IOException if the file
        // cannot be created.
        return File.createTempFile(fileName, extension, Environment.getExternalStoragePublicDirectory(mediaTypeStr));
    }

    public static Uri saveVideoThumbnail(Uri videoUri) throws IOException
    {
        // Returns null if the platform cannot decode a frame from the video path.
        Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(videoUri.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);

        Uri videoThumbUri = null;

        if(videoThumb != null)
        {
            File videoThumbFile = createTempMediaFile("jpg", 1);
            if(videoThumbFile != null)
            {
                FileOutputStream fosThumb = new FileOutputStream(videoThumbFile);
                // Written as JPEG at quality 90 into the public Pictures directory through
                // createTempMediaFile("jpg", 1).
                videoThumb.compress(Bitmap.CompressFormat.JPEG, 90, fosThumb);
                StreamUtils.closeQuietly(fosThumb);

                videoThumbUri = Uri.fromFile(videoThumbFile);
            }
        }

        return videoThumbUri;
    }
}
