/*
 * Wraps the sticky list headers library's list view with a height cap: the measured height is
 * limited to maxHeight pixels when that value is positive and smaller than the space the parent
 * offers.
 */
package com.alsadex.modules.maphdm.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MapStickyListHeadersListView extends StickyListHeadersListView {

    /**
     * Filled from index 0 of the view's styleable only in the two-argument constructor; the other
     * constructors leave 0, which means no limit.
     */
    private int maxHeight;

    public MapStickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MapStickyListHeadersListView(Context context) {
        super(context);
    }

    public MapStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray styledAttrs = getContext()
                    .obtainStyledAttributes(attrs, com.alsadex.AppStyleables.AppStyleable.MapStickyListHeadersListView);
            maxHeight = styledAttrs.getDimensionPixelSize(0, Integer.MAX_VALUE);
            styledAttrs.recycle();
        } else {
            maxHeight = 0;
        }

    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An offered size of 0 is left untouched, because maxHeight must be strictly smaller than
        // the offered size.
        if (maxHeight > 0 && maxHeight < heightSize) {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, heightMode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

    public void setMaxHeight(int maxHeight) {
        // requestLayout makes onMeasure run again with the new cap; setting an unchanged value
        // skips both calls.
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
