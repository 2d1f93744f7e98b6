/*
 * ListView that limits its measured height to at most maxHeight pixels, a value read from a styled
 * attribute or set through setMaxHeight.
 */
package com.alsadex.modules.maphdm.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.alsadex.AppStyleables;

public class MapListView extends ListView {

    /**
     * Zero or less disables the cap; only the two-argument constructor reads the attribute, so the
     * other constructors start at 0.
     */
    private int maxHeight;

    public MapListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MapListView(Context context) {
        super(context);
    }

    public MapListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray styledAttrs = getContext()
                    .obtainStyledAttributes(attrs, AppStyleables.AppStyleable.MapListView);
            // When the attribute is absent, the default Integer.MAX_VALUE is never below the
            // offered size, so no cap applies.
            maxHeight = styledAttrs.getDimensionPixelSize(0, Integer.MAX_VALUE);
            styledAttrs.recycle();
        } else {
            maxHeight = 0;
        }

    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only shrinks the offered size and keeps its mode: an offered 800 with a maxHeight of 500
        // becomes 500.
        if (maxHeight > 0 && maxHeight < heightSize) {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, heightMode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

    public void setMaxHeight(int maxHeight) {
        if (this.maxHeight != maxHeight) {
            this.maxHeight = maxHeight;
            requestLayout();
            invalidate();
        }
    }

    public int getMaxHeight() {
        return maxHeight;
    }
}
