/*
 * Hides the header and makes its background transparent. All other colours come from the general
 * design loaded by the inherited constructor.
 */
package com.alsadex.colors;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class NoBackgroundHeaderStyle extends HeaderStyle {

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public Drawable getHeaderBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }
}
