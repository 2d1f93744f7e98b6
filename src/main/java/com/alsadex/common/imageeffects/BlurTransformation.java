/*
 * Picasso transformation that shrinks the image by a density-dependent factor, blurs the smaller
 * copy and returns it, recycling the scaled copy and the input bitmap whenever either is not the
 * returned result.
 */
package com.alsadex.common.imageeffects;

import android.graphics.Bitmap;

import com.alsadex.utils.BitmapUtils;
import com.alsadex.utils.DisplayUtils;
import com.squareup.picasso.Transformation;

public class BlurTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {

        int downsampling = DisplayUtils.dpToPx(2);

        // The radius is capped at 25 pixels however many pixels 8dp comes to.
        float radius = Math.min(25, DisplayUtils.dpToPx(8));

        Bitmap downSampledBitmap = Bitmap.createScaledBitmap(source, source.getWidth() / downsampling, source.getHeight() / downsampling, true);
        Bitmap blurredBitmap = BitmapUtils.blurBitmap(downSampledBitmap, radius);

        if (blurredBitmap != downSampledBitmap) {
            downSampledBitmap.recycle();
        }

        if (blurredBitmap != source) {
            source.recycle();
        }

        return blurredBitmap;
    }

    @Override
    public String key() {
        return "blur()";
    }
}
