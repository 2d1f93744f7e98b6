package com.alsadex.colors;

/**
 * Singleton with no overrides; all styling comes from HeaderStyle.
 */
public class EmptyButton extends HeaderStyle {
    private static EmptyButton instance = null;

    protected EmptyButton() {
    }

    public static EmptyButton getInstance() {
        // The check is repeated under the class lock so only one instance is built.
        if (isNull(instance)) {
            synchronized (EmptyButton.class) {
                if (isNull(instance)) {
                    instance = new EmptyButton();
                }
            }
        }
        return instance;
    }

    /**
     * The style that the picture gallery takes its colors from: this one, since all styling comes
     * from HeaderStyle.
     */
    public HeaderStyle getGalleryDesign() {
        return this;
    }

    /**
     * The next getInstance call creates a new instance.
     */
    public static void resetInstance() {
        instance = null;
    }
}
