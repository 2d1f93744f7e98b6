/*
 * Dims the image to half opacity whenever the view is disabled, and restores full opacity when it
 * is enabled again.
 */
package com.alsadex.common.ui.views.imageviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DisablableImageView extends ImageView {

    public DisablableImageView(Context context) {
        this(context, null);
    }

    public DisablableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisablableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Enabling or disabling the view changes its drawable state, which leads here, so the
        // alpha always follows isEnabled.
        setAlpha(isEnabled() ? 1 : 0.5f);
    }

}
