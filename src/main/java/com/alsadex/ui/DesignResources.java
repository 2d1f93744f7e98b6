/*
 * Resources subclass that answers design-owned ids from a DesignResolver and everything else from
 * the platform resources it was built from. Each lookup tries the resolver first and falls back on
 * NotFoundException, so unknown ids behave as ordinary resources. The resolver and event id can be
 * swapped in place, so views already holding this object see the next design on their next lookup.
 */
package com.alsadex.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class DesignResources extends Resources {

    private DesignResolver resolver;
    private long eventId;
    private Resources baseResources;

    public DesignResources(Resources base, long eventId, DesignResolver resolver) {
        // Shares the base's assets, display metrics and configuration so that fallback lookups
        // resolve as they would on the base.
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        this.resolver = resolver;
        this.eventId = eventId;
        this.baseResources = base;
    }

    public long getEventId() {
        return eventId;
    }

    /**
     * Called by EventContextWrapper after it loads an event's design; nothing here needs clearing,
     * because each resolver brings its own drawable cache.
     */
    public void updateDesign(long eventId, DesignResolver resolver) {
        this.eventId = eventId;
        this.resolver = resolver;
    }

    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        Drawable drawable;
        try {
            drawable = resolver.getDrawable(id);
        } catch (NotFoundException e) {
            drawable = super.getDrawable(id);
        }
        return drawable;
    }

    @Override
    public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
        Drawable drawable;
        try {
            drawable = resolver.getDrawable(id);
        } catch (NotFoundException e) {
            drawable = super.getDrawable(id, theme);
        }
        return drawable;
    }

    @Override
    public Drawable getDrawableForDensity(int id, int density) throws NotFoundException {
        Drawable drawable;
        try {
            drawable = resolver.getDrawable(id);
        } catch (NotFoundException e) {
            drawable = super.getDrawableForDensity(id, density);
        }
        return drawable;
    }

    @Override
    public Drawable getDrawableForDensity(int id, int density, Theme theme) {
        Drawable drawable;
        try {
            drawable = resolver.getDrawable(id);
        } catch (NotFoundException e) {
            drawable = super.getDrawableForDensity(id, density, theme);
        }
        return drawable;
    }

    @Override
    public int getColor(int id) throws NotFoundException {
        int color;
        try {
            color = resolver.getColor(id);
        } catch (NotFoundException e) {
            // The color fallback goes to the stored base object rather than to super.
            color = baseResources.getColor(id);
        }
        return color;
    }

    @Override
    public CharSequence getText(int id) throws NotFoundException {
        CharSequence text;
        try {
            text = resolver.getText(id);
            // A design without this font yields null, which is mapped to "" so callers such as
            // installCalligraphy can test the result with TextUtils.isEmpty.
            if (text == null) {
                text = "";
            }
        } catch (NotFoundException e) {
            text = super.getText(id);
        }
        return text;
    }

    @Override
    public CharSequence getText(int id, CharSequence def) {
        CharSequence text;
        try {
            text = resolver.getText(id);
            // For design-owned ids the def argument is never used, and a missing font still yields
            // "".
            if (text == null) {
                text = "";
            }
        } catch (NotFoundException e) {
            text = super.getText(id, def);
        }
        return text;
    }
}
