/*
 * An ImageView that drops the layout requests raised while a new image is set, so swapping images
 * redraws without a layout pass. Each of the four setImage overrides raises settingImage around
 * its superclass call, and requestLayout checks it; requests from anywhere else still go through.
 */
package com.alsadex.common.ui.views.blockingviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BlockingImageView extends ImageView {

    public BlockingImageView(Context context) {
        super(context);
    }

    public BlockingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * True only while a setImage override is inside its superclass call; it defaults to false, so
     * requests made during construction pass.
     */
    private boolean settingImage;

    @Override
    public void requestLayout() {
        if (!settingImage) {
            super.requestLayout();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        settingImage = true;
        super.setImageBitmap(bm);
        settingImage = false;
    }

    @Override
    public void setImageResource(int resId) {
        settingImage = true;
        super.setImageResource(resId);
        settingImage = false;
    }

    @Override
    public void setImageURI(Uri uri) {
        settingImage = true;
        super.setImageURI(uri);
        settingImage = false;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        settingImage = true;
        super.setImageDrawable(drawable);
        settingImage = false;
    }

}
