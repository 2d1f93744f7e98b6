/*
 * A ListPreference that reads android:theme from its XML attributes and returns a context wrapped
 * in that theme from getContext, so anything built through getContext uses that theme.
 */
package com.alsadex.common.ui.dialogs;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

public class ThemedListPreference extends ListPreference {
    private static int[] themeAttrs = {android.R.attr.theme};

    private ContextThemeWrapper themeWrapper;

    public ThemedListPreference(Context context) {
        this(context, null);
    }

    public ThemedListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the result matches android.R.attr.theme, the only entry in themeAttrs.
        TypedArray ta = context.obtainStyledAttributes(attrs, themeAttrs);
        themeWrapper = new ContextThemeWrapper(context, ta.getResourceId(0, 0));
        ta.recycle();
    }

    @Override
    public Context getContext() {
        return themeWrapper;
    }
}
