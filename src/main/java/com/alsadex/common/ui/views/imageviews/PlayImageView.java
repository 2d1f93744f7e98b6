/*
 * Square thumbnail with a play button: the image is darkened with a colored layer, a play icon is
 * centered on it, and a touch-highlight foreground is drawn over everything. init loads the
 * drawables once, onSizeChanged computes where the icon and foreground sit, drawableStateChanged
 * passes press states to the foreground, and onDraw stacks the layers in that order.
 */
package com.alsadex.common.ui.views.imageviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.utils.DisplayUtils;

public class PlayImageView extends SquareImageView {

    /**
     * Converted from dp once, when the class is first used, and shared by every instance.
     */
    private static final int iconSize = DisplayUtils.dpToPx(32);

    private Drawable playIcon;
    private Paint layerPaint;
    private Drawable foreground;

    private Rect foregroundBounds = new Rect();
    private Rect playBounds = new Rect();

    public PlayImageView(Context context) {
        super(context);
        init(context);
    }

    public PlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        playIcon = ContextCompat.getDrawable(context, R.drawable.ic_action_play_circle_outline_dark);

        layerPaint = new Paint();
        // Drawn over the whole canvas in onDraw to darken the image beneath the icon.
        layerPaint.setColor(getResources().getColor(R.color.dark_layer));

        setBackgroundColor(Color.TRANSPARENT);
        setPadding(0, 0, 0, 0);

        foreground = ContextCompat.getDrawable(context, R.drawable.blue_foreground_selector);
        if (foreground != null) {
            // Registering the view as callback lets the selector ask the view to redraw when it
            // changes, for example during state transitions.
            foreground.setCallback(this);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        foregroundBounds.set(0, 0, w, h);
        // Both offsets come from the width, which equals the measured height because the parent
        // class measures square. For a 96 px view and a 64 px icon, left = top = 16 and the icon
        // bounds are (16, 16, 80, 80).
        int left = (w - iconSize) / 2;
        int top = (w - iconSize) / 2;
        playBounds.set(left, top, w - left, h - top);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only a stateful foreground gets the view's state, and the view is redrawn either way so
        // the highlight appears.
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawPaint fills the entire canvas with the layer color, covering all of the image that
        // super.onDraw just drew.
        canvas.drawPaint(layerPaint);
        canvas.save();
        playIcon.setBounds(playBounds);
        playIcon.draw(canvas);
        canvas.restore();
        // The foreground is drawn last so the highlight sits above both the dark layer and the
        // play icon.
        if (foreground != null) {
            foreground.setBounds(foregroundBounds);
            foreground.draw(canvas);
        }
    }
}
