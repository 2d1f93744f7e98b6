/*
 * Draws the theme's selectableItemBackground drawable over the image, sized to the whole view. The
 * view keeps that drawable's state, hotspot and pending animations in step with its own, so
 * touches show the platform press highlight on top of the content.
 */
package com.alsadex.common.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchHighlightImageButton extends ImageView
{
	private Rect bounds = new Rect();

	private Drawable highlight;

	public TouchHighlightImageButton(Context context)
	{
		super(context);
		init();
	}

	public TouchHighlightImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public TouchHighlightImageButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		// Clearing the background and padding leaves the overlay as the only touch feedback and
		// lets the image reach the view's edges.
		setBackgroundColor(0);
		setPadding(0, 0, 0, 0);
		// The attribute is resolved from the current theme and may give null, which is why every
		// later use checks highlight.
		TypedArray a = getContext().obtainStyledAttributes(new int[] {android.R.attr.selectableItemBackground});
		highlight = a.getDrawable(0);
		if (highlight != null)
		{
			// The callback lets the drawable's own invalidations, such as animation frames, redraw
			// this view; verifyDrawable must accept it for that to work.
			highlight.setCallback(this);
		}
		a.recycle();
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		if ((highlight != null) && highlight.isStateful())
		{
			highlight.setState(getDrawableState());
		}
		// Invalidating redraws the overlay in its new pressed or unpressed state.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The overlay is drawn after the image so that it sits on top, using the bounds stored in
		// onSizeChanged.
		super.onDraw(canvas);
		if (highlight != null)
		{
			highlight.setBounds(bounds);
			highlight.draw(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		bounds.set(0, 0, w, h);
	}

	@Override
	public void jumpDrawablesToCurrentState()
	{
		super.jumpDrawablesToCurrentState();
		if (highlight != null)
		{
			highlight.jumpToCurrentState();
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who)
	{
		// Accepting highlight here lets the view take the invalidations and scheduled frames that
		// the drawable sends.
		if (who == highlight)
		{
			return true;
		}
		else
		{
			return super.verifyDrawable(who);
		}
	}

	@Override
	public void drawableHotspotChanged(float x, float y)
	{
		super.drawableHotspotChanged(x, y);
		if (highlight != null)
		{
			// Passing the touch point makes the highlight start where the finger is, for drawables
			// that use a hotspot.
			highlight.setHotspot(x, y);
		}
	}
}
