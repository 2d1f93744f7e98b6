package com.alsadex.common.imageeffects;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.squareup.picasso.Transformation;

public class CropTransformation implements Transformation {

    private Rect cropRect;

    public CropTransformation(int maxWidth, int maxHeight) {
        cropRect = new Rect(0, 0, maxWidth, maxHeight);
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {

        if (bitmap.getWidth() != cropRect.width() || bitmap.getHeight() != cropRect.height()) {

            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());

            if (croppedBitmap != bitmap) {
                bitmap.recycle();
            }

            return croppedBitmap;
        }

        return bitmap;
    }

    @Override
    public String key() {
        return String.format("CropTransformation-%d-%d-%d-%d", cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

}
