/*
 * TextView that serves as a Picasso Target and shows the image as its left compound drawable at
 * intrinsic size. Each callback sets only the left slot and clears the other three: the
 * placeholder while loading, the bitmap on success, the error drawable on failure.
 */
package com.alsadex.common.ui.views.textviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class TargetTextView extends TextView implements Target {

    @SuppressWarnings("unused")
	public TargetTextView(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
	public TargetTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
	public TargetTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), bitmap), null, null, null);
    }

	@Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // A null error drawable leaves no drawable on any side.
        setCompoundDrawablesWithIntrinsicBounds(errorDrawable, null, null, null);
    }

	@Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        setCompoundDrawablesWithIntrinsicBounds(placeHolderDrawable, null, null, null);
    }
}
