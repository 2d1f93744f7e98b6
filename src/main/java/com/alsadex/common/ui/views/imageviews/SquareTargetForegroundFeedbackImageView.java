/*
 * Makes TargetForegroundFeedbackImageview square by forcing its measured height to equal its
 * measured width.
 */
package com.alsadex.common.ui.views.imageviews;

import android.content.Context;
import android.util.AttributeSet;

public class SquareTargetForegroundFeedbackImageView extends TargetForegroundFeedbackImageview {
  public SquareTargetForegroundFeedbackImageView(Context context) {
    super(context);
  }

  public SquareTargetForegroundFeedbackImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SquareTargetForegroundFeedbackImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Whatever height the normal measuring produced, for example 200 x 150, is replaced, giving
    // 200 x 200.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = getMeasuredWidth();
    setMeasuredDimension(width, width);
  }
}
