/*
 * A view that draws a filled, anti-aliased circle in a settable colour on top of its background.
 */
package com.alsadex.common.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColoredDot extends View {
    private Paint paint;

    public ColoredDot(Context context) {
        this(context, null);
    }

    public ColoredDot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColoredDot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    public void setColor(int color) {
        // Does not invalidate, so a new colour shows on the next redraw; until set, the Paint
        // default black is used.
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Centre and radius come from the measured size by integer division, e.g. width 15 gives
        // centre x 7 and radius 7.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredWidth() / 2, paint);
    }
}
