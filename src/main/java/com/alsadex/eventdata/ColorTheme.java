package com.alsadex.eventdata;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.squareup.picasso.Target;

/**
 * Base of the event's color themes: the colors and backgrounds of a header and of the content
 * under it, read from the event's design. Each theme is kept as one instance per event.
 */
public abstract class ColorTheme extends EventScopedSingleton {

    /** Reads the theme's design from the current event. */
    public abstract void loadDesign();

    /** The title shown with the theme; none by default. */
    public String getTitle() {
        // Subclasses without a title keep this null, so callers must allow for it.
        return null;
    }

    public abstract boolean isVisible();

    protected abstract boolean hasHeaderGradient();

    protected abstract int[] getHeaderGradientColors();

    protected abstract int getHeaderColor();

    public abstract Drawable getHeaderBackground();

    public abstract int getHeaderTextColor();

    public abstract int getContentTextColor();

    public abstract int[] getContentGradientColors();

    /**
     * Gives the view the content background: a color, a gradient or an image loaded into trans.
     */
    public abstract void applyBackground(View backgroundView, Context context, Target trans);

    @SuppressWarnings("deprecation")
    protected void setViewBackground(View view, Drawable drawable) {
        // View.setBackground exists only from API 16 (Jelly Bean). Older devices need the
        // deprecated setBackgroundDrawable, which is why the warning is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
