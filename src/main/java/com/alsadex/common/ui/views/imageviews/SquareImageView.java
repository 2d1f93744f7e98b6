/*
 * Makes the view a square by overriding its measured height with its measured width, or the width
 * with the height when the matchHeight attribute is set. The flag is read once from XML
 * attributes, and it also inherits the half-opacity dimming used while disabled.
 */
package com.alsadex.common.ui.views.imageviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.alsadex.AppStyleables;

/**
 * A square image view which measures itself as square according to its width (or optionally according to height)
 */
public class SquareImageView extends DisablableImageView {

    /**
     * Stays false for views built in code, because attributes are read only when attrs is
     * non-null.
     */
    private boolean matchHeight = false;

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray viewAttribs = context.obtainStyledAttributes(attrs, AppStyleables.Styleable.SquareImageView);
            // Index 0 of the SquareImageView styleable is read as the matchHeight flag.
            matchHeight = viewAttribs.getBoolean(0, false);
            // The TypedArray is recycled once the single value has been read.
            viewAttribs.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Normal measuring runs first, then one side is copied onto the other. For a 120 x 80
        // measurement the result is 120 x 120, or 80 x 80 with matchHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size;
        if (matchHeight) {
            size = getMeasuredHeight();
        } else {
            size = getMeasuredWidth();
        }
        setMeasuredDimension(size, size);
    }
}
