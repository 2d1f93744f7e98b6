/*
 * A FrameLayout that adds no behaviour of its own. Its three constructors pass straight to the
 * matching FrameLayout ones, so it can be built from code or inflated from XML, with or without a
 * default style.
 */
package com.alsadex.modules.lns.details.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LnsDetailsContainer extends FrameLayout {

    public LnsDetailsContainer(Context context) {
        super(context);
    }

    public LnsDetailsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LnsDetailsContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
