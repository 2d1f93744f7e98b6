package com.alsadex.common.ui.views.arcmenu;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that controls the rotation and re-positioning of an object.
 * 
 */
public class RotateTranslateAnimation extends Animation
{
	/**
	 * How to interpret the translation and pivot values passed to
	 * {@link #initialize(int, int, int, int)}.
	 */
	private int fromXType, toXType, fromYType, toYType, pivotXType, pivotYType;

	/**
	 * Resolved translation and pivot positions, computed in {@link #initialize(int, int, int, int)}.
	 */
	private float fromX, toX, fromY, toY, pivotX, pivotY;

	/** Raw translation and pivot values, interpreted according to their types. */
	private float fromXValue, toXValue, fromYValue, toYValue, pivotXValue, pivotYValue;
	/**
	 * Rotation angles in degrees, interpolated linearly.
	 */
	private float fromDegrees, toDegrees;

	/**
	 * Constructor to use when building a RotateTranslateAnimation from code
	 * 
	 * @param fromX Initial X position, relative to value of fromXType
	 * @param toX X position after applying animation, relative to value of toXType
	 * @param fromY Initial Y position, relative to value of fromYType
	 * @param toY Y position after applying animation, relative to value of toYType
	 * @param fromDegrees Starting angle of the animation.
	 * @param toDegrees Ending angle of the animation.
	 */
	public RotateTranslateAnimation(float fromX, float toX, float fromY, float toY, float fromDegrees, float toDegrees)
	{
		// Translations are absolute pixel offsets. The pivot is always the centre of the animated
		// view.
		super();
		fromXValue = fromX;
		toXValue = toX;
		fromYValue = fromY;
		toYValue = toY;
		fromXType = ABSOLUTE;
		toXType = ABSOLUTE;
		fromYType = ABSOLUTE;
		toYType = ABSOLUTE;
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		pivotXValue = 0.5f;
		pivotXType = Animation.RELATIVE_TO_SELF;
		pivotYValue = 0.5f;
		pivotYType = Animation.RELATIVE_TO_SELF;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		// Example: from 0 to 90 degrees at interpolatedTime 0.5 gives 45.
		float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
		// With a pivot of (0,0), rotating about the origin is the same as the plain rotation.
		if (pivotX == 0f && pivotY == 0f)
		{
			t.getMatrix().setRotate(degrees);
		}
		else
		{
			t.getMatrix().setRotate(degrees, pivotX, pivotY);
		}

		float dx = fromX;
		float dy = fromY;
		if (fromX != toX)
		{
			dx = fromX + ((toX - fromX) * interpolatedTime);
		}
		if (fromY != toY)
		{
			dy = fromY + ((toY - fromY) * interpolatedTime);
		}
		// The translation is applied after the rotation, so the view turns about its own centre
		// and then moves by (dx, dy).
		t.getMatrix().postTranslate(dx, dy);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);

		// Sizes are known only here, so positions stay zero until initialize runs. Example: a
		// pivot of 0.5 RELATIVE_TO_SELF on a 40-pixel-wide view resolves to 20.
		fromX = resolveSize(fromXType, fromXValue, width, parentWidth);
		toX = resolveSize(toXType, toXValue, width, parentWidth);

		fromY = resolveSize(fromYType, fromYValue, height, parentHeight);
		toY = resolveSize(toYType, toYValue, height, parentHeight);

		pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
		pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
	}

}
