/*
 * Holds label entries, each a view with an id, a group number, a projected screen position and an
 * order value, and places those views as children positioned by margins. Callers add or update
 * entries and then call refresh, which sorts by order and lays out; removing a group also lays
 * out. Each view is anchored with its bottom-center at the entry's point, and entries with
 * negative order or lying left, right or above the layout are hidden.
 */
package com.alsadex.modules.maphdm.map.mapoverlay;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
* Custom FrameLayout that works with MapView
* and handles its children's positioning and sizes
*
*/
public class MapLabelOverlayLayout extends FrameLayout {

    /**
     * Shared by add, update, remove and layout, and sorted in place on each layout.
     */
    List<LabelEntry> entries;

    public MapLabelOverlayLayout(Context context) {
        super(context);
        initEntries();
    }

    public MapLabelOverlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEntries();
    }

    public MapLabelOverlayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEntries();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MapLabelOverlayLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initEntries();
    }

    /**
     * No duplicate check: adding the same id and group twice gives two entries, and updateEntry
     * only moves the first.
     */
    public void addEntry(View view, long id, long groupId, float x, float y, float order) {
        LabelEntry entry = new LabelEntry(view, id, groupId, x, y, order);
        entries.add(entry);
    }

    /**
     * Finds the first entry matching both id and group and overwrites its position and order; no
     * match changes nothing.
     */
    public void updateEntry(long id, long groupId, float x, float y, float order) {
        int index = -1;
        for (int i = 0; i < entries.size(); i++) {
            LabelEntry entry = entries.get(i);
            if (id == entry.id && groupId == entry.groupId) {
                index = i;
                break;
            }
        }

        if (index >= 0 && index < entries.size()) {
            LabelEntry entry = entries.get(index);
            entry.x = x;
            entry.y = y;
            entry.order = order;
        }
    }

    public void refresh() {
        layoutEntries();
    }

    /**
     * Matches are collected first so the list is not changed while iterating. removeAllViews
     * detaches every child, not just this group's; layoutEntries then re-adds remaining visible
     * views because their parent is null.
     */
    public void removeEntries(long groupId) {
        List<LabelEntry> toRemove = new ArrayList<>();
        for (LabelEntry entry : entries) {
            if (groupId == entry.groupId) {
                toRemove.add(entry);
            }
        }
        removeAllViews();
        entries.removeAll(toRemove);
        layoutEntries();
    }

    private void initEntries() {
        entries = new ArrayList<>();
    }

    private void layoutEntries() {
        long t1 = System.currentTimeMillis();
        long t2 = System.nanoTime();
        int max_x = getWidth();
        int max_y = getHeight();
        // Sorts by descending order; each later entry is brought to front or appended last, so the
        // smallest order ends up drawn on top.
        Collections.sort(entries);
        for (LabelEntry entry : entries) {
            // Points below the bottom edge are judged only after measuring, since the allowed
            // margin depends on view height.
            boolean offscreen = entry.order < 0 || entry.x < 0 || entry.x > max_x || entry.y < 0;
            if (offscreen) {
                entry.view.setVisibility(GONE);
            } else {
                // Measured once with unspecified specs and cached; -1 marks not yet measured, so
                // later size changes in the view are not picked up.
                if (entry.measuredWidth == -1 || entry.measuredHeight == -1) {
                    entry.view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    entry.view.measure(0, 0);
                    entry.measuredWidth = entry.view.getMeasuredWidth();
                    entry.measuredHeight = entry.view.getMeasuredHeight();
                }
                // Allows one view height below the bottom, e.g. layout height 800 and view height
                // 50 keep it visible until y exceeds 850.
                if (entry.y > max_y + entry.measuredHeight) { //with a small "waiting" margin
                    entry.view.setVisibility(GONE);
                } else {
                    entry.view.setVisibility(VISIBLE);
                    // Bottom-center anchor: x 100, width 40, y 300, height 50 give left 80 and top
                    // 250.
                    int left = (int) (entry.x - entry.measuredWidth / 2f);
                    int top = (int) entry.y - entry.measuredHeight;
                    LayoutParams params = new LayoutParams(entry.view.getLayoutParams());
                    params.leftMargin = left;
                    params.topMargin = top;
                    // Negative right and bottom margins equal to the size offset the left and top
                    // margins in measurement, so a child near the right or bottom edge keeps its
                    // full size.
                    params.rightMargin = -entry.measuredWidth;
                    params.bottomMargin = -entry.measuredHeight;
                    // Attached views get new params and move to the top of the draw order;
                    // detached ones are appended with preventRequestLayout true.
                    if (entry.view.getParent() != null) {
                        entry.view.setLayoutParams(params);
                        bringChildToFront(entry.view);
                    } else {
                        addViewInLayout(entry.view, -1, params, true);
                    }
                }
            }
        }

        invalidate();
    }

    /**
     * Raw Comparable, so compareTo casts and throws ClassCastException for any other type.
     */
    private class LabelEntry implements Comparable {
        View view;
        int measuredWidth = -1;
        int measuredHeight = -1;
        long id;
        long groupId;
        float x, y, order;

        @Override
        public int compareTo(Object another) {
            LabelEntry e = (LabelEntry) another;
            return compareOrder(e);
        }

        private LabelEntry(View view, long id, long groupId, float x, float y, float order) {
            this.view = view;
            this.id = id;
            this.groupId = groupId;
            this.x = x;
            this.y = y;
            this.order = order;
        }


        /**
         * Higher order sorts first; equal values, and NaN, give 0, so the stable Collections.sort
         * keeps their insertion order.
         */
        public int compareOrder(LabelEntry other) {
            if (order > other.order) {
                return -1;
            }
            if (order < other.order) {
                return 1;
            }
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            // Equality uses id and group only; view and position are ignored, which lets removeAll
            // match entries.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            LabelEntry child = (LabelEntry) o;

            if (id != child.id) return false;
            if (groupId != child.groupId) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Uses id alone, which stays consistent with equals because equal entries share their
            // id.
            return (int) (id ^ (id >>> 32));
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("Child{");
            sb.append("view=").append(view);
            sb.append(", id=").append(id);
            sb.append(", x=").append(x);
            sb.append(", y=").append(y);
            sb.append(", order=").append(order);
            sb.append('}');
            return sb.toString();
        }
    }
}
