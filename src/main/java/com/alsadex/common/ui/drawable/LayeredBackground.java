/*
 * A LayerDrawable that darkens all its layers while pressed or activated, using black at alpha
 * 0x7f (about half) with SRC_ATOP; it reports itself stateful so that views pass it their state.
 */
package com.alsadex.common.ui.drawable;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class LayeredBackground extends LayerDrawable {
    public LayeredBackground(Drawable[] layers) {
        super(layers);
    }

    @Override protected boolean onStateChange(int[] states) {
        // The first pressed or activated entry, or its negated form, sets the filter and returns
        // at once without calling super; other entries clear it, and an empty array leaves it
        // unchanged.
        for (int state : states) {
            if (state == android.R.attr.state_activated || state == android.R.attr.state_pressed) {
                super.setColorFilter(0x7f000000, PorterDuff.Mode.SRC_ATOP);
                return true;
            } else if (state == -android.R.attr.state_activated || state == -android.R.attr.state_pressed) {
                super.setColorFilter(0x00000000, PorterDuff.Mode.SRC_ATOP);
                return true;
            } else {
                super.setColorFilter(null);
            }
        }
        return super.onStateChange(states);
    }

    @Override public boolean isStateful() {
        return true;
    }
}
