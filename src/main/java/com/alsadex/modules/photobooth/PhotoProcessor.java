/*
 * Runs once per request. run calls process, which decodes the photo at a reduced size, stretches
 * the optional layer over it and compresses the result to the output path. Any exception from
 * decoding, loading the layer or writing becomes a failed PhotoResult carrying the message, so the
 * handler hears back for both outcomes. The layer is fetched with Picasso's blocking get, which
 * must not run on the main thread.
 */
package com.alsadex.modules.photobooth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.alsadex.services.PhotoboothProcessingService.PhotoResult;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;

import timber.log.Timber;

/**
 * Processes one photobooth photo on the service's worker thread: the photo (scaled down to at
 * most {@link #MAX_SIZE} pixels a side) gets the layer drawn over its whole surface, and the
 * result is written as a JPEG to the output file. The service's result handler then gets
 * message 1 (the request is done, arg1 its id) and message 2 with the {@link PhotoResult}.
 */
public class PhotoProcessor implements Runnable {

    /**
     * The longest side allowed after decoding. The actual side can be well below this, because the
     * sample factor only doubles.
     */
    private static final int MAX_SIZE = 1600;

    private final Context context;
    private final Handler resultHandler;
    private final PhotoboothParams params;
    private final int requestId;

    public PhotoProcessor(Context context, Handler resultHandler, PhotoboothParams params, int requestId) {
        // Only the application context is kept, so a long processing run does not hold on to a
        // screen's context.
        this.context = context.getApplicationContext();
        this.resultHandler = resultHandler;
        this.params = params;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        PhotoResult result;
        try {
            File output = process();
            result = new PhotoResult(Uri.fromFile(output), true, null);
        } catch (Exception e) {
            Timber.e(e, "Photobooth processing failed");
            result = new PhotoResult(null, false, e.getMessage());
        }
        // Both messages carry the request id in arg1 and are sent after success and failure alike;
        // only the second carries the result object.
        resultHandler.obtainMessage(1, requestId, 0).sendToTarget();
        resultHandler.obtainMessage(2, requestId, 0, result).sendToTarget();
    }

    private File process() throws Exception {
        // This first decode reads only the dimensions, without allocating any pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(params.getPhotoPath(), bounds);
        int sample = 1;
        // The factor doubles until the longest side fits. A 4000 by 3000 photo tries 1 (4000) and
        // 2 (2000), then stops at 4 and decodes to 1000 by 750. An unreadable file gives no
        // positive size, so the loop stops at 1 and the second decode's null result is thrown.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inMutable = true;
        Bitmap photo = BitmapFactory.decodeFile(params.getPhotoPath(), options);
        if (photo == null) {
            throw new IllegalStateException("Cannot read photo " + params.getPhotoPath());
        }
        // Canvas drawing needs a mutable bitmap. When the decoder ignores inMutable, a mutable
        // ARGB_8888 copy replaces the original, which is recycled to free its memory.
        if (!photo.isMutable()) {
            Bitmap copy = photo.copy(Bitmap.Config.ARGB_8888, true);
            photo.recycle();
            photo = copy;
        }

        // No layer address, or a null load, leaves the photo as it is. The null source rectangle
        // draws the whole layer stretched to the photo's full size, ignoring its aspect ratio,
        // with filtering for smoother scaling.
        if (!TextUtils.isEmpty(params.getLayerUrl())) {
            Bitmap layer = Picasso.with(context).load(params.getLayerUrl()).get();
            if (layer != null) {
                Canvas canvas = new Canvas(photo);
                canvas.drawBitmap(layer, null, new Rect(0, 0, photo.getWidth(), photo.getHeight()),
                        new Paint(Paint.FILTER_BITMAP_FLAG));
            }
        }

        File output = new File(params.getOutputPath());
        File parent = output.getParentFile();
        // Missing parent folders are created here. If that fails, the stream constructor below
        // throws instead.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The stream is closed and the bitmap recycled even when compression throws; the exception
        // then reaches run.
        FileOutputStream out = new FileOutputStream(output);
        try {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
            photo.recycle();
        }
        return output;
    }
}
