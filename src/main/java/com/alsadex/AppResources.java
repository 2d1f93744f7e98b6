package com.alsadex;

import com.alsadex.carrefourpathologie.R;

/**
 * The attribute sets that the app's own widgets read from their layout attributes, by index.
 */
public final class AppResources {

    private AppResources() {
    }

    /**
     * Each comment gives the attribute's position in its array, so a TypedArray obtained with that
     * array is read at that index.
     */
    public static final class Styleable {
        /** 0: ok label, 1: cancel label */
        public static final int[] OkCancelBar = R.styleable.OkCancelBar;
        /** 0: whether the star is shown */
        public static final int[] TitleBlock = R.styleable.TitleBlock;

        private Styleable() {
        }
    }

    /**
     * Kept apart from Styleable so that a view reading Toolbar finds the theme at index 0.
     */
    public static final class AppStyleable {
        /**
         * 0: the theme that a toolbar-styled view wraps around its context. The support
         * library's own Toolbar attribute set starts with another attribute, so this set holds
         * the theme attribute alone.
         */
        public static final int[] Toolbar = {R.attr.theme};

        private AppStyleable() {
        }
    }
}
