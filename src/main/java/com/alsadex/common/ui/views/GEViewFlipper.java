/*
 * Shows the first two children added to this FrameLayout as front and back faces and swaps them
 * with a vertical 3D flip. The flipped flag records which face is showing, so a repeated call to
 * the same flip method does nothing. Each flip runs two simultaneous animations of the medium
 * system duration. The outgoing face rotates 90 degrees, slides away by its height, fades out and
 * then turns INVISIBLE. The incoming face starts rotated, offset and transparent, returns to rest
 * and is brought to front. Both children must be added before either flip method is called.
 */
package com.alsadex.common.ui.views;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsadex.common.animation.Interpolators;

public class GEViewFlipper extends FrameLayout
{
	private View firstView;
	private View secondView;
	private boolean flipped;
	private int animDuration;

	public GEViewFlipper(Context context)
	{
		super(context);
		setup(context);
	}


	public GEViewFlipper(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setup(context);
	}


	public GEViewFlipper(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setup(context);
	}

	public GEViewFlipper(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
	{
		super(context, attrs, defStyle, defStyleRes);
		setup(context);
	}

	private void setup(Context context)
	{
		flipped = false;
		animDuration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
	}

	// The first added child is the front face, the second one the back face
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params)
	{
		super.addView(child, index, params);
		// The other ViewGroup addView overloads route through this one, so children inflated from
		// XML are captured in order. A third or later child is laid out but never takes part in a
		// flip.
		if (firstView == null)
		{
			firstView = child;
		} else if (secondView == null)
		{
			secondView = child;
		}
	}

	public void flipToSecond()
	{
		if (!flipped)
		{
			flipped = true;

			// Raising the departing face first makes it draw over the incoming one while both
			// move.
			firstView.bringToFront();

			// First view animation
			secondView.setAlpha(0);
			// The pivot is the face's bottom edge while the face rises by its own height.
			firstView.setPivotY(firstView.getHeight());
			firstView.animate()
					.alpha(0)
					.setInterpolator(Interpolators.fastOutSlowIn)
					.setDuration(animDuration)
					.rotationX(90)
					.translationY(-firstView.getHeight())
					.setListener(new Animator.AnimatorListener()
					{
						@Override
						public void onAnimationStart(Animator animation)
						{
						}

						@Override
						public void onAnimationEnd(Animator animation)
						{
							firstView.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onAnimationCancel(Animator animation)
						{
						}

						@Override
						public void onAnimationRepeat(Animator animation)
						{
						}
					}).start();

			// Second view animation
			secondView.setPivotY(0);
			secondView.setRotationX(-90);
			// Example: in a 400 px tall flipper the back face starts 400 px down, rotated -90
			// degrees about its top edge and transparent. It ends at offset 0, rotation 0 and
			// fully opaque.
			secondView.setTranslationY(getMeasuredHeight());
			secondView.animate()
					.alpha(1)
					.rotationX(0)
					.translationY(0)
					.setInterpolator(Interpolators.fastOutSlowIn)
					.setDuration(animDuration)
					.setListener(new Animator.AnimatorListener()
					{
						@Override
						public void onAnimationStart(Animator animation)
						{
							secondView.setVisibility(View.VISIBLE);
							secondView.requestFocus();
						}

						@Override
						public void onAnimationEnd(Animator animation)
						{
							// The face is raised only after the motion, so it ends above the now
							// invisible first face for drawing and touches.
							secondView.bringToFront();
						}

						@Override
						public void onAnimationCancel(Animator animation)
						{
						}

						@Override
						public void onAnimationRepeat(Animator animation)
						{
						}
					}).start();
		}
	}

	public void flipToFirst()
	{
		if (flipped)
		{
			flipped = false;

			firstView.setAlpha(0);
			firstView.setRotationX(90);
			firstView.requestFocus();
			firstView.setTranslationY(-getHeight());
			firstView.setPivotY(firstView.getHeight());
			firstView.animate()
					.alpha(1)
					.rotationX(0)
					.translationY(0)
					.setInterpolator(Interpolators.fastOutSlowIn)
					.setDuration(animDuration)
					.setListener(new Animator.AnimatorListener()
					{
						@Override
						public void onAnimationStart(Animator animation)
						{
							firstView.setVisibility(View.VISIBLE);
							firstView.requestFocus();
						}

						@Override
						public void onAnimationEnd(Animator animation)
						{
							firstView.bringToFront();
						}

						@Override
						public void onAnimationCancel(Animator animation)
						{
						}

						@Override
						public void onAnimationRepeat(Animator animation)
						{
						}
					}).start();

			// The departing back face is raised so it draws over the returning front face,
			// mirroring flipToSecond.
			secondView.bringToFront();

			secondView.setPivotY(0);
			secondView.animate()
					.alpha(0)
					.rotationX(-90)
					.setInterpolator(Interpolators.fastOutSlowIn)
					.setDuration(animDuration)
					.translationY(secondView.getHeight())
					.setListener(new Animator.AnimatorListener()
					{
						@Override
						public void onAnimationStart(Animator animation)
						{
						}

						@Override
						public void onAnimationEnd(Animator animation)
						{
							secondView.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onAnimationCancel(Animator animation)
						{
						}

						@Override
						public void onAnimationRepeat(Animator animation)
						{
						}
					}).start();
		}
	}
}
