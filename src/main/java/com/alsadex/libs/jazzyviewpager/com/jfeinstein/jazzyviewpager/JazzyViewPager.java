package com.alsadex.libs.jazzyviewpager.com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager that animates its pages while they scroll. The adapter tells it which object stands
 * at each position (setObjectForPosition()), so that the pages on either side of a scroll can be
 * found and transformed.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard,
        /** The leaving page shrinks while the coming page grows back to full size. */
        ZoomOutAndIn
    }

    /** How much a page shrinks at most, as a share of its size. */
    private static final float ZOOM = 0.5f;

    private TransitionEffect effect = TransitionEffect.Standard;
    /**
     * Maps a position to its object. A later call for the same position replaces the entry.
     */
    private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    /**
     * Records the object that the adapter made for a position.
     */
    public void setObjectForPosition(Object object, int position) {
        objects.put(position, object);
    }

    /**
     * Null when no object was recorded for the position, when there is no adapter, or when no
     * current child belongs to the object.
     */
    private View findViewFromObject(int position) {
        Object object = objects.get(position);
        PagerAdapter adapter = getAdapter();
        if (object == null || adapter == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, object)) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        if (effect == TransitionEffect.ZoomOutAndIn) {
            // position is the page on the left of the scroll, and offset goes from 0 to 1 towards
            // the next page.
            View left = findViewFromObject(position);
            View right = findViewFromObject(position + 1);
            // At offset 0.2 the left page scales to 1 - 0.5 × 0.2 = 0.9 and the right page to 1 -
            // 0.5 × 0.8 = 0.6.
            zoom(left, 1 - ZOOM * offset);
            zoom(right, 1 - ZOOM * (1 - offset));
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }

    private static void zoom(View view, float scale) {
        if (view != null) {
            // The pivot is set at the centre, so the page shrinks about its middle.
            view.setPivotX(view.getMeasuredWidth() * 0.5f);
            view.setPivotY(view.getMeasuredHeight() * 0.5f);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
