/*
 * Provides HeaderStyle unchanged as a lazily built shared instance. No constructor is declared, so
 * the default public one also lets callers create separate instances.
 */
package com.alsadex.colors;

public class PlaceholderButton extends HeaderStyle {
    private static PlaceholderButton instance = null;

    public static PlaceholderButton getInstance() {
        if (isNull(instance)) {
            synchronized (PlaceholderButton.class) {
                if (isNull(instance)) {
                    instance = new PlaceholderButton();
                }
            }
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }
}
