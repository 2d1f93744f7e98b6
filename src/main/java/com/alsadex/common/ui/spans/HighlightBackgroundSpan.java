/*
 * A background span filled with the yellow_banana colour, read from the application's resources
 * each time a span is built.
 */
package com.alsadex.common.ui.spans;

import android.text.style.BackgroundColorSpan;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;

public class HighlightBackgroundSpan extends BackgroundColorSpan {

    public HighlightBackgroundSpan() {
        super(Application.getInstance().getResources().getColor(R.color.yellow_banana));
    }
}
