/*
 * Picasso transformation that trims a bitmap to at most a fixed width and height.
 */
package com.alsadex.common.imageeffects;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.squareup.picasso.Transformation;

public class CropTransformation implements Transformation {

    private Rect cropRect;

    /**
     * The rectangle is anchored at 0,0, so the crop always keeps the top-left region.
     */
    public CropTransformation(int maxWidth, int maxHeight) {
        cropRect = new Rect(0, 0, maxWidth, maxHeight);
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {

        int width = Math.min(bitmap.getWidth(), cropRect.width());
        int height = Math.min(bitmap.getHeight(), cropRect.height());

        // Example: a 300x200 bitmap with limits 250x250 becomes 250x200. A bitmap already within
        // both limits is returned untouched, with no copy made.
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {

            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, width, height);

            if (croppedBitmap != bitmap) {
                bitmap.recycle();
            }

            return croppedBitmap;
        }

        return bitmap;
    }

    @Override
    public String key() {
        // The key includes the limits, so Picasso caches results for different crop sizes
        // separately.
        return String.format("CropTransformation-%d-%d-%d-%d", cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

}
