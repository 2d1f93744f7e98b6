/*
 * Provides HeaderStyle with no overrides as a shared instance, built lazily by getInstance and
 * discarded by resetInstance so that the next call builds a new one.
 */
package com.alsadex.colors;

public class NoneButton extends HeaderStyle {
    private static NoneButton instance = null;

    protected NoneButton() {
    }

    public static NoneButton getInstance() {
        if (isNull(instance)) {
            synchronized (NoneButton.class) {
                if (isNull(instance)) {
                    instance = new NoneButton();
                }
            }
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }
}
