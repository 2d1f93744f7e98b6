/*
 * Target view that shows its loaded bitmap as a background without smoothing, so pixels stay
 * hard-edged when scaled. It differs from BackgroundTargetableImageView only for successful loads,
 * and inherits failure and placeholder handling.
 */
package com.alsadex.common.ui.views.imageviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.squareup.picasso.Picasso;

public class ColorsIndicatorImageView extends BackgroundTargetableImageView {
    public ColorsIndicatorImageView(Context context) {
        super(context);
    }

    public ColorsIndicatorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorsIndicatorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        // Dithering, bitmap filtering and anti-aliasing are all disabled, so stretched pixels keep
        // their exact colors instead of being blended with their neighbours.
        bitmapDrawable.setDither(false);
        bitmapDrawable.setFilterBitmap(false);
        bitmapDrawable.setAntiAlias(false);
        setBackgroundDrawable(bitmapDrawable);
    }

}
