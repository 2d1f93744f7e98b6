/*
 * Square image view that draws a touch-highlight selector over its content. init loads the
 * selector and clears background and padding, onSizeChanged sizes the selector to the whole view,
 * drawableStateChanged passes press states to it, and onDraw draws it after the image so it
 * appears on top.
 */
package com.alsadex.common.ui.views.imageviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.alsadex.carrefourpathologie.R;

public class TouchhighlightSquareImageView extends SquareImageView {

    private Drawable foreground;
    private Rect foregroundBounds = new Rect();

    public TouchhighlightSquareImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchhighlightSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchhighlightSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        // Clearing padding lets the image and the overlay cover the same full area.
        setBackgroundColor(Color.TRANSPARENT);
        setPadding(0, 0, 0, 0);

        foreground = ContextCompat.getDrawable(context, R.drawable.blue_foreground_selector);
        if (foreground != null) {
            // As the drawable's callback, the view is asked to redraw whenever the selector
            // changes.
            foreground.setCallback(this);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The overlay covers the full view; it is safe to ignore padding because init set it to
        // zero.
        foregroundBounds.set(0, 0, w, h);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only a stateful foreground is given the view's state, yet the view always redraws so
        // pressed and released states show.
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The highlight is drawn after super.onDraw so it sits above the image.
        super.onDraw(canvas);
        if (foreground != null) {
            foreground.setBounds(foregroundBounds);
            foreground.draw(canvas);
        }
    }
}
