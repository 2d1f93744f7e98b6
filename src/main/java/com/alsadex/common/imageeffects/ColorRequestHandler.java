/*
 * Lets Picasso serve colors: URIs without any download. canHandleRequest claims them by scheme
 * alone, and load returns the built bitmap tagged as loaded from disk.
 */
package com.alsadex.common.imageeffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alsadex.utils.BitmapUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

/**
 * A request handler that generates a color bitmap from the last path segment of a "colors" URI.
 */
public class ColorRequestHandler extends RequestHandler {

    private Context context;

    public ColorRequestHandler(Context context) {
        // Keeps the application context rather than the one passed in, so the handler does not
        // keep a shorter-lived context alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean canHandleRequest(Request request) {
        return "colors".equals(request.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) {
        Bitmap bitmap = loadColorBitmap(request.uri);

        // If no bitmap can be built, a null Result is returned rather than a result object.
        return bitmap != null ? new Result(bitmap, Picasso.LoadedFrom.DISK) : null;
    }

    private Bitmap loadColorBitmap(Uri imageUri) {
        return BitmapUtils.createBitmapFromCsv(imageUri.getLastPathSegment(), true);
    }

}
