/*
 * Lets an image view with foreground feedback act directly as a Picasso Target, showing each
 * loaded bitmap as its image.
 */
package com.alsadex.common.ui.views.imageviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import fr.castorflex.android.ForegroundFeedbackImageView.ForegroundFeedbackImageView;

public class TargetForegroundFeedbackImageview extends ForegroundFeedbackImageView implements Target {
  public TargetForegroundFeedbackImageview(Context context) {
    super(context);
  }

  public TargetForegroundFeedbackImageview(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TargetForegroundFeedbackImageview(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom  from) {
    // The bitmap becomes the image content, unlike the background-based targets.
    setImageBitmap(bitmap);
  }

  @Override
  public void onBitmapFailed(Drawable errorDrawable) {}

  @Override
  public void onPrepareLoad(Drawable placeHolderDrawable) {}
}
