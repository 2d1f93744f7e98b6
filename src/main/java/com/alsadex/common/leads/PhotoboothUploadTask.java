/*
 * Uploads one photobooth picture for an event as a queued background task. execute first decodes
 * the picture at filePath into a bitmap no larger than 900 pixels a side and caches that smaller
 * copy, then sends it with the module id, layer and capture timestamp through the event's
 * requester. The four fields are Jackson properties, so a task can be stored as JSON and rebuilt
 * through the no-argument constructor before it runs. Decode and upload errors are caught and
 * turned into the integer states that UploadTaskManager acts on, so nothing is thrown to the
 * queue.
 */
package com.alsadex.common.leads;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.Application;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.exceptions.MissingTokenException;
import com.alsadex.utils.BitmapUtils;
import com.alsadex.utils.FileUtils;
import com.alsadex.utils.NetworkUtils;

import java.net.SocketTimeoutException;

import logging.core.Logger;
import retrofit.RetrofitError;
import retrofit.mime.TypedFile;

public class PhotoboothUploadTask extends BackgroundTask {

    @JsonProperty("filePath")
    private String filePath;

    @JsonProperty("layer")
    private String layer;

    @JsonProperty("moduleId")
    private String moduleId;

    @JsonProperty("timestampPhotoTaken")
    private long timestampPhotoTaken;

    /**
     * Needed by Jackson to rebuild a stored task from JSON; the fields are then filled from their
     * JSON properties.
     */
    public PhotoboothUploadTask() {
    }

    public PhotoboothUploadTask(long eventId, String moduleId,
                                String filePath, String layer,
                                long timestampPhotoTaken) {
        super(eventId, false);
        this.filePath = filePath;
        this.layer = layer;
        this.moduleId = moduleId;
        this.timestampPhotoTaken = timestampPhotoTaken;
    }

    /**
     * @return 1 on success, 2 on failure, 3 to retry later, 4 to abort the task
     */
    @Override
    public int execute(Context context) {
        Logger.debug("Uploading photobooth picture");
        Uri myPictureUri = Uri.parse(filePath);
        Uri uploadUri = null;

        boolean stopDecoding = false;
        // desiredSize / inSampleSize gives the target box, using integer division: 900 on the
        // first try, then 450, 225 and 112 after successive out-of-memory errors.
        int desiredSize = 900;
        int inSampleSize = 1;
        // The loop ends after a decode attempt that throws no OutOfMemoryError, or once the sample
        // size reaches 16.
        while (!stopDecoding) {
            try {
                // Picasso's get() decodes synchronously on the calling thread, and centerInside
                // keeps the aspect ratio so the longer side fits inside the box.
                Bitmap bitmap = ImageLoader.getPicasso(context).load(myPictureUri)
                        .resize(desiredSize / inSampleSize, desiredSize / inSampleSize)
                        .centerInside()
                        .get();
                if (bitmap == null) {
                    Logger.error("Error while decoding uri %s", myPictureUri);
                } else {
                    uploadUri = BitmapUtils.saveBitmapToCache(context, bitmap);
                }
                // If the bitmap is null or caching it fails, the original uri is uploaded instead,
                // so neither case fails the task on its own.
                if (uploadUri == null) {
                    uploadUri = myPictureUri;
                }
                stopDecoding = true;
            } catch (OutOfMemoryError e) {
                Logger.warn("OOM with sampleSize %d, increasing sampleSize", inSampleSize);
                inSampleSize = inSampleSize * 2;
                // After four OOMs inSampleSize is 16 and the loop stops. uploadUri may still be
                // null here, and the task then reports a failure below.
                if (inSampleSize >= 16) {
                    stopDecoding = true;
                }
            } catch (Exception e) {
                // Any decode error other than running out of memory fails the task at once, with
                // no smaller retry.
                Logger.warn(e, "Error while decoding uri %s", myPictureUri);
                return 2;
            }
        }

        if (uploadUri == null) {
            Logger.error("Could not decode uri %s", myPictureUri);
            return 2;
        }

        ContentResolver cR = Application.getInstance().getContentResolver();
        // The content resolver's type is tried first; when it gives none, the type is guessed from
        // the file extension of the uri path.
        String mime = cR.getType(uploadUri);
        if (TextUtils.isEmpty(mime)) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uploadUri.getPath());
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        // The TypedFile pairs that mime type with the file resolved from uploadUri, which is
        // either the cached downscaled copy or the original picture.
        TypedFile photoboothPicture = new TypedFile(mime,
                FileUtils.getFileFromUri(Application.getInstance().getContentResolver(), uploadUri));
        try {
            Application.getInstance().getRequesterById(getEventId()).uploadPhotoboothPicture(moduleId, photoboothPicture, layer, timestampPhotoTaken);
            Logger.debug("Photobooth picture successfully uploaded");
        } catch (RetrofitError e) {
            // Only network errors caused by a socket timeout, or raised while not on a high-speed
            // network, are retried later; every other Retrofit error, including HTTP errors, is a
            // plain failure.
            if (e.isNetworkError() && (e.getCause() instanceof SocketTimeoutException || !NetworkUtils.isHighSpeedNetwork())) {
                Logger.warn("Network error while sending photobooth image, trying again later");
                return 3;
            }
            Logger.warn(e, "Error while sending picture, msgError is : " + e.getMessage());
            return 2;
        } catch (MissingTokenException e) {
            // A missing token aborts the task (4), so the queue drops it instead of counting a
            // try.
            Logger.warn(e, "Missing token sending photobooth image... aborting.");
            return 4;
        } catch (Exception e) {
            Logger.warn(e, "Error while sending picture");
            return 2;
        }

        return 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PhotoboothUploadTask that = (PhotoboothUploadTask) o;

        // Two tasks are equal when they have the same event id and file path, with two null paths
        // counting as equal; layer, module and timestamp are ignored, so the queue's contains and
        // remove checks treat a repeat upload of the same file for an event as the same task.
        return !(filePath != null ? !filePath.equals(that.filePath) : that.filePath != null)
                && getEventId() == that.getEventId();
    }

    @Override
    public String toString() {
        return "PhotoboothPictureUploadTask{" +
                "mFilePath='" + filePath + '\'' +
                ", mLayer='" + layer + '\'' +
                ", super=" + super.toString() +
                '}';
    }
}
