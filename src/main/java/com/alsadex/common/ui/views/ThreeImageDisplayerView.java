/*
 * setImage stores the bitmap and starts a frame loop on the view's message queue. Each run of
 * animationRunnable measures the time since the start, updates the rotation and invalidates, and
 * onDraw applies that rotation when painting.
 */
package com.alsadex.common.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

/**
 * Draws one bitmap at the top-left, rotated by an eased angle that goes from 0 to 10 degrees over
 * one second after each setImage.
 */
public class ThreeImageDisplayerView extends View
{
	private Bitmap image;
	private Paint paint;
	private DecelerateInterpolator interpolator = new DecelerateInterpolator();
	private float rotation;
	private long animationStart;

	public ThreeImageDisplayerView(Context context)
	{
		super(context);
		setup(context);
	}

	public ThreeImageDisplayerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setup(context);
	}

	public ThreeImageDisplayerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setup(context);
	}

	private void setup(Context context)
	{
		paint = new Paint();
		paint.setDither(true);
	}

	public void setImage(Bitmap image)
	{
		this.image = image;
		startAnimation();
	}

	private void startAnimation()
	{
		animationStart = AnimationUtils.currentAnimationTimeMillis();
		post(animationRunnable);
	}

	private Runnable animationRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			long time = AnimationUtils.currentAnimationTimeMillis() - animationStart;

			updateRotation(time);

			// The runnable reposts about every 15 ms until 1000 ms have passed. The last run still
			// invalidates, so the final angle gets drawn.
			if (time < 1000L)
			{
				postDelayed(this, 15L);
			}
			invalidate();
		}
	};

	private void updateRotation(long time)
	{
		float elapsed = ((float) time) / 1000; // 1 sec

		// Example: at 500 ms, elapsed is 0.5 and the decelerating curve gives 0.75, so the bitmap
		// is turned 7.5 degrees.
		float interpolation = interpolator.getInterpolation(elapsed);

		rotation = interpolation * 10;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (image != null)
		{
			canvas.save();
			int halfWidth = image.getWidth();
			int halfHeight = image.getHeight();

			// The pivot is the bitmap's bottom-right corner, since both values hold its full width
			// and height.
			canvas.rotate(rotation, halfWidth, halfHeight);
			canvas.drawBitmap(image, 0, 0, paint);
			canvas.restore();
		}
	}
}
