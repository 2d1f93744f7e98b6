package com.alsadex.common.ui.views.imageviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.ad;
import com.squareup.picasso.u;

/**
 * An ImageView that is a valid Picasso target by setting the imageview background
 */
public class BackgroundTargetableImageView extends ImageView implements ad {

    public BackgroundTargetableImageView(Context context) {
        super(context);
    }

    public BackgroundTargetableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundTargetableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void a(Bitmap bitmap, u.d_2 loadedFrom) {
        // The bitmap is wrapped with getResources() so the drawable uses the display density.
        setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void a(Drawable errorDrawable) {
        setBackgroundDrawable(errorDrawable);
    }

    @Override
    public void b(Drawable placeHolderDrawable) {
        setBackgroundDrawable(placeHolderDrawable);
    }
}
