/*
 * A TextView whose setText calls made after construction do not request a new layout, so text
 * changes redraw in place. Constructors set initialized only after the superclass constructor
 * returns, so text applied during construction, such as from XML, still lays out normally;
 * afterwards setText raises skipLayout around the superclass call and requestLayout checks it.
 */
package com.alsadex.common.ui.views.blockingviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class BlockingTextView extends TextView {

    private boolean initialized;

    private void updateSkipLayout() {
        if (initialized)
            skipLayout = true;
    }

    private void markInitialized() {
        initialized = true;
    }

    private boolean skipLayout;

    @Override
    public void requestLayout() {
        if (!skipLayout) {
            super.requestLayout();
        }
    }

    public BlockingTextView(Context context) {
        super(context);
        markInitialized();
    }

    public BlockingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markInitialized();
    }

    public BlockingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        markInitialized();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        // The changed flag is always passed on as false, whatever the parent reports.
        super.onLayout(false, left, top, right, bottom);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        updateSkipLayout();
        super.setText(text, type);
        // Cleared whether or not it was raised, so only requests made inside this setText call are
        // dropped.
        skipLayout = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
