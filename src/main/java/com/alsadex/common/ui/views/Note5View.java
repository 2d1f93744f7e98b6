/*
 * TextView that shows a value out of 5 as "n / 5" on a red-to-green colour scale and draws a
 * stateful card selector over its text. The card drawable is tied to the view through its
 * callback, verifyDrawable, drawableStateChanged and jumpDrawablesToCurrentState, so it follows
 * the pressed state and other states. onSizeChanged sets the card's bounds before draw uses them.
 */
package com.alsadex.common.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.utils.DisplayUtils;

public class Note5View extends TextView
{

	private int note;

	private Rect drawableBounds = new Rect();
	private Drawable cardDrawable;
	int redColor;
	int greenColor;
	int unknownColor;

	public Note5View(Context context)
	{
		super(context);
		setup(context);
	}

	public Note5View(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setup(context);
	}

	public Note5View(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		setup(context);
	}

	private void setup(Context context)
	{
		setText("☆ / 5");
		setTextSize(getResources().getDimension(R.dimen.note_card_note5_textsize));
		setGravity(Gravity.CENTER);
		setClickable(true);

		redColor = getResources().getColor(R.color.note5_red);
		greenColor = getResources().getColor(R.color.note5_green);
		unknownColor = getResources().getColor(R.color.note5_unknown);

		cardDrawable = ContextCompat.getDrawable(getContext(), R.drawable.selector_card);
		cardDrawable.setCallback(this);
	}

	public void setNote(int note)
	{
		this.note = note;

		// Values outside 0 to 5 are still stored, but they show the placeholder text in the
		// unknown colour.
		if (note >= 0 && note <= 5)
		{
			setText(note + " / 5");

			// Text color goes from red (0) to green (5)
			float ratio = (float) note / 5;
			// Each channel is interpolated on its own. For note 3 the ratio is 0.6, so a red
			// channel going from 200 to 50 becomes 200 + (-150 × 0.6) = 110.
			setTextColor(Color.rgb(interpolate(ratio, Color.red(redColor), Color.red(greenColor)),
					interpolate(ratio, Color.green(redColor), Color.green(greenColor)),
					interpolate(ratio, Color.blue(redColor), Color.blue(greenColor))));
		}
		else
		{
			setTextColor(unknownColor);
			setText("☆ / 5");
		}
	}

	private static int interpolate(float ratio, int start, int end)
	{
		return (int) (start + (end - start) * ratio);
	}

	@TargetApi(11)
	@Override
	public void jumpDrawablesToCurrentState()
	{
		super.jumpDrawablesToCurrentState();
		if (cardDrawable != null)
		{
			cardDrawable.jumpToCurrentState();
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable dr)
	{
		// Without this match, invalidations the card requests through its callback would be
		// ignored.
		return super.verifyDrawable(dr) || dr == cardDrawable;
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();

		if (cardDrawable != null && cardDrawable.isStateful())
		{
			cardDrawable.setState(getDrawableState());
		}

		invalidate();
	}

	@Override
	public void draw(Canvas canvas)
	{
		// The card is drawn after the text, so it sits on top of it.
		super.draw(canvas);

		if (cardDrawable != null)
		{
			cardDrawable.setBounds(drawableBounds);
			cardDrawable.draw(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The card stops 1 dp short of the bottom edge.
		drawableBounds.set(0, 0, w, h - DisplayUtils.dpToPx(1));
	}
}
