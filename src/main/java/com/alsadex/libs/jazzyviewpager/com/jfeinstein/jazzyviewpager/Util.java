package com.alsadex.libs.jazzyviewpager.com.jfeinstein.jazzyviewpager;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Unit helper of the bundled JazzyViewPager library.
 */
public class Util {

    /**
     * Converts density-independent pixels to pixels for the given resources' display.
     */
    public static int dpToPx(Resources res, int dp) {
        // The float result is truncated toward zero: at density 1.5, 3 dp gives 4.5, returned as
        // 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }
}
