package com.alsadex;

import com.alsadex.carrefourpathologie.R;

/**
 * The attribute sets that the app's own views read from their layout attributes, by index.
 */
public final class AppStyleables {

    private AppStyleables() {
    }

    /**
     * The arrays are passed when obtaining styled attributes; the index in each comment is where
     * that attribute is read in the result.
     */
    public static final class AppStyleable {
        /** 0: maxHeight */
        public static final int[] MapListView = R.styleable.MapListView;
        /** 0: maxHeight */
        public static final int[] MapStickyListHeadersListView = R.styleable.MapStickyListHeadersListView;
        /** 0: theme */
        public static final int[] BottomBarView = R.styleable.BottomBarView;
        /** 0: icon */
        public static final int[] LeadsHomeButton = R.styleable.LeadsHomeButton;

        private AppStyleable() {
        }
    }

    public static final class Styleable {
        /** 0: matchHeight */
        public static final int[] SquareImageView = R.styleable.SquareImageView;

        private Styleable() {
        }
    }
}
