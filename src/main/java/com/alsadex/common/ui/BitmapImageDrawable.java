/*
 * Draws a bitmap as an oval that fills the drawable's bounds, then draws the avatar_circle
 * drawable over the same bounds as a border. The bitmap is painted through a BitmapShader on one
 * paint, so alpha, color filter, dithering and filtering all act on that paint. onBoundsChange
 * keeps the oval's RectF in step with getBounds.
 */
package com.alsadex.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.alsadex.carrefourpathologie.R;

public class BitmapImageDrawable extends Drawable {
    private final Bitmap bitmap;
    private final Paint paint;
    private final RectF bounds;
    private final int intrinsicWidth;
    private final int intrinsicHeight;
    private Drawable borderDrawable;

    public BitmapImageDrawable(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;

        bounds = new RectF();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // The shader has no matrix, so the bitmap is painted at its own pixel size from the canvas
        // origin; CLAMP repeats the edge pixels wherever the oval reaches past the bitmap.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP));

        // Reporting the bitmap's size lets a host that sizes drawables by intrinsic size match the
        // bitmap pixel for pixel.
        this.intrinsicWidth = this.bitmap.getWidth();
        this.intrinsicHeight = this.bitmap.getHeight();

        borderDrawable = ContextCompat.getDrawable(context, R.drawable.avatar_circle);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(bounds, paint);
        borderDrawable.setBounds(getBounds());
        borderDrawable.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        bounds.set(rect);
    }

    @Override
    public void setAlpha(int alpha) {
        if (paint.getAlpha() != alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Only the bitmap is filtered; the border drawable keeps its own colors.
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Translucent because the area outside the oval is left transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        paint.setFilterBitmap(filter);
        invalidateSelf();
    }

    @Override
    public void setDither(boolean dither) {
        paint.setDither(dither);
        invalidateSelf();
    }
}
