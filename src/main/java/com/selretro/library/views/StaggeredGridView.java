/*
 * Lays out an adapter's views in equal-width columns inside a scroll view, and builds every item
 * view again whenever the adapter's data changes. setAdapter and the data observer both go through
 * populate, which refills the inner Grid. Grid's measure pass picks each item's column and stores
 * its position, and its layout pass only applies those positions. columnCount and itemMargin live
 * on the outer view and Grid reads them on each measure, so a change to either shows only after a
 * new layout pass.
 */
package com.selretro.library.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.selretro.library.ResourceIds;

/**
 * A vertically scrolling grid of columns of equal width in which the adapter's items keep their
 * own heights: each item goes to the bottom of the shortest column, in adapter order, with
 * itemMargin around every item. numColumns and itemMargin come from the layout; the columns can
 * be changed later with setColumnCount.
 */
public class StaggeredGridView extends ScrollView {

    private final Grid grid;
    private ListAdapter adapter;
    /**
     * Every assignment keeps this at 1 or more, so the column width division in Grid never divides
     * by zero.
     */
    private int columnCount;
    private int itemMargin;

    /**
     * Both callbacks rebuild all items, so any change in the adapter, however small, creates every
     * item view again.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // numColumns defaults to 2 and itemMargin to 0 pixels when the layout omits them; recycle
        // comes after the last read.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.StaggeredGridViewStyleable.StaggeredGridView);
        columnCount = Math.max(1, a.getInteger(ResourceIds.StaggeredGridViewStyleable.StaggeredGridView_numColumns, 2));
        itemMargin = a.getDimensionPixelSize(ResourceIds.StaggeredGridViewStyleable.StaggeredGridView_itemMargin, 0);
        a.recycle();
        grid = new Grid(context);
        // Grid is the scroll view's single child, and its wrap-content height is what the scroll
        // view scrolls over.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = Math.max(1, columnCount);
        // Only the layout is redone: the item views stay, and the next measure pass assigns them
        // to the new columns.
        grid.requestLayout();
    }

    /**
     * Shows the adapter's items, and shows them again each time its data changes.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    private void populate() {
        grid.removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // No recycled view is passed in, so the adapter must supply a new view for each
                // position; a null view is skipped and leaves no gap.
                View item = adapter.getView(i, null, grid);
                if (item != null) {
                    grid.addView(item);
                }
            }
        }
    }

    /**
     * Lays the items out in columns; positions are worked out while measuring.
     */
    private class Grid extends ViewGroup {
        private int[] lefts = new int[0];
        private int[] tops = new int[0];

        Grid(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int columns = columnCount;
            // Example: width 1000, no padding, itemMargin 10 and 2 columns give inner = 1000 - 30
            // = 970 and columnWidth = 485, so column 0 spans 10 to 495 and column 1 spans 505 to
            // 990, with a margin of 10 on every side.
            int inner = width - getPaddingLeft() - getPaddingRight() - itemMargin * (columns + 1);
            int columnWidth = Math.max(0, inner / columns);
            int[] bottoms = new int[columns];
            int count = getChildCount();
            lefts = new int[count];
            tops = new int[count];
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                // Gone items take no column space; their position entries stay 0 and onLayout
                // skips them too.
                if (child.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams params = child.getLayoutParams();
                // A fixed pixel height is honoured exactly; match_parent and wrap_content are
                // negative, so those items get their natural height.
                int heightSpec = params != null && params.height >= 0
                        ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), heightSpec);
                int column = 0;
                // Strict less-than lets the leftmost column win a tie, so the first items fill the
                // columns left to right.
                for (int c = 1; c < columns; c++) {
                    if (bottoms[c] < bottoms[column]) {
                        column = c;
                    }
                }
                lefts[i] = getPaddingLeft() + itemMargin + column * (columnWidth + itemMargin);
                tops[i] = getPaddingTop() + itemMargin + bottoms[column];
                bottoms[column] += child.getMeasuredHeight() + itemMargin;
            }
            int tallest = 0;
            for (int bottom : bottoms) {
                tallest = Math.max(tallest, bottom);
            }
            // Example: a single item 100 high with margin 10 gives tallest = 110 and a height of
            // 10 + 110 = 120, which leaves a margin above and below the item.
            setMeasuredDimension(width, resolveSize(getPaddingTop() + itemMargin + tallest + getPaddingBottom(), heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Positions exist only for the children counted at the last measure, so children added
            // since then wait for the next one.
            int count = Math.min(getChildCount(), lefts.length);
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    child.layout(lefts[i], tops[i], lefts[i] + child.getMeasuredWidth(), tops[i] + child.getMeasuredHeight());
                }
            }
        }
    }
}
