/*
 * Answers which live sources, twitter and news, the current event shows, with their display names
 * and order, all read from shared preferences under keys prefixed with the current event id. A
 * source counts as present only when its name preference is non-empty; the name getters fall back
 * to localized resource strings and the order getters default to 0. getOrderedSources combines
 * these checks into the list of source keys in display order.
 */
package com.alsadex.modules2;

import android.util.SparseArray;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;

import java.util.ArrayList;

public class LiveSettings extends ModuleSource {
    protected LiveSettings() {
    }

    private static LiveSettings instance = null;

    public static LiveSettings getInstance() {
        if (isNull(instance)) {
            synchronized (LiveSettings.class) {
                if (isNull(instance)) {
                    instance = new LiveSettings();
                }
            }
        }
        // return singleton object
        return instance;
    }

    public static String getModuleKey() {
        return "live";
    }

    /**
     * @return Module type
     */
    @Override
    public String getModuleType() {
        return getModuleKey();
    }

    public boolean hasTwitter() {
        // Key example: for event 42 this reads "42_twitter_name"; a missing or empty value means
        // no twitter source.
        String name = Application.getInstance().getPrefs().getString(Application.getInstance().getCurrentEventId() + "_twitter_name", null);
        return (name != null && name.length() > 0);
    }

    public boolean hasNews() {
        String name = Application.getInstance().getPrefs().getString(Application.getInstance().getCurrentEventId() + "_news_name", null);
        return (name != null && name.length() > 0);
    }

    public String getNewsName() {
        String name = Application.getInstance().getPrefs().getString(Application.getInstance().getCurrentEventId() + "_news_name", null);
        // An unset or empty name falls back to the localized R.string.news text; getTwitterName
        // does the same with R.string.twitter.
        if (name == null || name.length() <= 0) return Application.getInstance().getString(R.string.news);

        return name;
    }

    public int getNewsOrder() {
        // Defaults to 0 when unset, so two unset orders tie and take the tie path in
        // getOrderedSources.
        return Application.getInstance().getPrefs().getInt(Application.getInstance().getCurrentEventId() + "_news_order", 0);
    }

    public String getTwitterName() {
        String name = Application.getInstance().getPrefs().getString(Application.getInstance().getCurrentEventId() + "_twitter_name", null);
        if (name == null || name.length() <= 0) return Application.getInstance().getString(R.string.twitter);

        return name;
    }

    public int getTwitterOrder() {
        return Application.getInstance().getPrefs().getInt(Application.getInstance().getCurrentEventId() + "_twitter_order", 0);
    }

    public ArrayList<String> getOrderedSources() {
        // SparseArray keeps its keys sorted, so iterating by index gives ascending order. If both
        // sources have the same order value, news is listed after twitter.
        SparseArray<String> sources = new SparseArray<String>();
        ArrayList<String> orderedSources = new ArrayList<String>();
        // Example: twitter order 2 and news order 1 give [news, twitter]; both at 3 give [twitter,
        // news], because news is kept out of the SparseArray, where it would overwrite twitter
        // under the same key, and is appended after the loop.
        boolean newsAfterTwitter = hasTwitter() && hasNews() && getNewsOrder() == getTwitterOrder();
        if (hasTwitter()) {
            sources.put(getTwitterOrder(), "twitter");
        }

        if (hasNews() && !newsAfterTwitter) {
            sources.put(getNewsOrder(), "news");
        }

        // Reads values by ascending key; with neither source present the result is an empty list.
        for (int i = 0; i < sources.size(); i++) {
            orderedSources.add(sources.get(sources.keyAt(i)));
        }
        if (newsAfterTwitter) {
            orderedSources.add("news");
        }
        return orderedSources;
    }

    /**
     * The next getInstance builds a new instance, for the event that is then current.
     */
    public static void reset() {
        instance = null;
    }
}
