/*
 * Clips an image view to a rectangle whose bottom edge carries a downward arrow in its middle: the
 * clip path is rebuilt from the view's size whenever it changes and applied around each draw of
 * the image.
 */
package com.alsadex.common.ui.views.imageviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A header image whose bottom edge ends in an arrow pointing down, in its middle, towards the
 * content under it. The image is drawn only inside that shape.
 */
public class ArrowImageView extends ImageView {

    private static final int ARROW_SIZE_DP = 10;

    private final Path clipPath = new Path();
    private final float arrowSize;

    public ArrowImageView(Context context) {
        this(context, null);
    }

    public ArrowImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In pixels: 10 dp is 20 px at density 2; it is both the arrow's height and half its base
        // width.
        arrowSize = ARROW_SIZE_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clamped at zero so a view shorter than the arrow still gets a valid path.
        float bottom = Math.max(0, h - arrowSize);
        float middle = w / 2f;
        // Traced from the top-left corner: across the top, down the right side, in to the arrow's
        // right base, down to its tip at the bottom middle, up to its left base, then along to the
        // left side and closed.
        clipPath.reset();
        clipPath.moveTo(0, 0);
        clipPath.lineTo(w, 0);
        clipPath.lineTo(w, bottom);
        clipPath.lineTo(middle + arrowSize, bottom);
        clipPath.lineTo(middle, h);
        clipPath.lineTo(middle - arrowSize, bottom);
        clipPath.lineTo(0, bottom);
        clipPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the clip from applying to anything drawn on the canvas after
        // the image.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
