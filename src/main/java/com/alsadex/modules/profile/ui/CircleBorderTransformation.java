/*
 * Turns a bitmap into a square circular image drawn in up to three layers: an optional disc in the
 * ring colour, then the centre-cropped image clipped to a circle shrunk by the border width, then
 * a stroked ring. The key encodes width, fill and colour, so Picasso caches each variant
 * separately.
 */
package com.alsadex.modules.profile.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.alsadex.utils.DisplayUtils;
import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the image to a centred circle and draws a ring of the given
 * width (in dp) around it, white unless a colour is given. With fill, the disc under the image is
 * painted with the ring colour as well, which shows through transparent icons.
 */
public class CircleBorderTransformation implements Transformation {

    private final int borderWidthDp;
    private final boolean fill;
    private final String borderColor;

    public CircleBorderTransformation(int borderWidthDp) {
        this(borderWidthDp, false, null);
    }

    public CircleBorderTransformation(int borderWidthDp, boolean fill, String borderColor) {
        this.borderWidthDp = borderWidthDp;
        this.fill = fill;
        this.borderColor = borderColor;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Crops to the largest centred square; for example, a 300x200 source gives size 200, x 50
        // and y 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can return the source itself when the crop covers all of it. Recycling it
        // then would destroy the bitmap still being drawn, so the source is recycled only when a
        // new copy was made.
        if (squared != source) {
            source.recycle();
        }

        // A null config (a format Bitmap cannot name) falls back to ARGB_8888, so createBitmap
        // always gets a valid config.
        Bitmap.Config config = squared.getConfig() != null ? squared.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = Bitmap.createBitmap(size, size, config);
        Canvas canvas = new Canvas(result);
        float radius = size / 2f;
        // A width of zero or less means no ring. For example, 2 dp at density 2 gives 4 px, so in
        // a 200 px result the image is drawn with radius 96.
        float border = borderWidthDp > 0 ? DisplayUtils.dpToPx(borderWidthDp) : 0;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        int color = borderColor != null ? Color.parseColor(borderColor) : Color.WHITE;

        if (fill) {
            Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
            background.setColor(color);
            canvas.drawCircle(radius, radius, radius, background);
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawCircle(radius, radius, radius - border, paint);

        if (border > 0) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(border);
            ring.setColor(color);
            // A stroke is centred on its path, so radius - border/2 places the ring between the
            // image edge and the bitmap edge; with radius 100 and border 4 it covers 96 to 100.
            canvas.drawCircle(radius, radius, radius - border / 2f, ring);
        }

        // squared was only read through the shader and is no longer needed once it has been drawn
        // into result.
        squared.recycle();
        return result;
    }

    @Override
    public String key() {
        return "circle_border(" + borderWidthDp + "," + fill + "," + borderColor + ")";
    }
}
