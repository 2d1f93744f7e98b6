/*
 * A PagerSlidingTabStrip whose context is re-themed before construction. The theme resource at
 * index 0 of the app's Toolbar attribute set is resolved from the XML attributes and the default
 * style. When that resource id is non-zero, it wraps the context.
 */
package com.alsadex.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.R;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.astuetz.PagerSlidingTabStrip;
import com.alsadex.AppResources.AppStyleable;

public class GEPagerSlidingTabStrip extends PagerSlidingTabStrip {
    public GEPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public GEPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public GEPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        // obtainThemedContext is static because it must run before the superclass constructor.
        super(obtainThemedContext(context, attrs, defStyleAttr), attrs, defStyleAttr);
    }

    private static Context obtainThemedContext(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(attrs, AppStyleable.Toolbar,
                defStyleAttr, 0);

        final int themeId = a.getResourceId(0, 0);
        final Context ctx;
        if (themeId != 0) {
            ctx = new ContextThemeWrapper(context, themeId);
        } else {
            ctx = context;
        }
        // Recycled after the id is read so that the TypedArray goes back to the framework's pool.
        a.recycle();
        return ctx;
    }
}
