/*
 * Draws an icon above the text of a TextView, scaled to half of the view's shorter side and tinted
 * with the text color. The icon is the first attribute of the LeadsHomeButton styleable, and
 * setTextColor both sets the tint and loads the text size that lifts the icon above the label.
 * onDraw records the canvas size before scaleDrawable reads it, centres the icon, and on the first
 * draw sets the bottom padding once.
 */
package com.alsadex.common.ui.views.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alsadex.AppStyleables;
import com.alsadex.carrefourpathologie.R;

/**
 * 
 * Home button drawing a tinted, scaled icon above its text
 */
public class LeadsHomeButton extends TextView {

	int	viewWidth;
	int	viewHeight	= 0;
	private Drawable drawable;
	boolean paddingApplied = false;
	int textSizePx = 0;
	private int filterColor;

	public LeadsHomeButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		if (attrs != null) {
			final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, AppStyleables.AppStyleable.LeadsHomeButton,
					defStyle, 0);
			drawable = styledAttrs.getDrawable(0);
			styledAttrs.recycle();
		}
	}

	public LeadsHomeButton(final Context context) {
		this(context, null);
	}

	public LeadsHomeButton(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	
	@Override
	protected void onDraw(final android.graphics.Canvas canvas) {
		super.onDraw(canvas);
		if (drawable != null) {
			viewWidth = canvas.getWidth();
			viewHeight = canvas.getHeight();

			drawable = scaleDrawable(drawable, 0.5f);
			drawable.mutate().setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
			final int dHeight = drawable.getIntrinsicHeight();
			final int dWidth = drawable.getIntrinsicWidth();
			
			// Example: a 200×300 canvas, a 100×100 scaled icon and textSizePx 40 give bounds from
			// 50,80 to 150,180, centring the icon in the height left after the text; the bottom
			// padding then becomes (300-100-40)/4 = 40.
			drawable.setBounds((viewWidth - dWidth) / 2, (viewHeight - dHeight - textSizePx) / 2, (dWidth + viewWidth) / 2,
					(dHeight + viewHeight - textSizePx) / 2);
			drawable.draw(canvas);
			if (!paddingApplied) {
				setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), (viewHeight - drawable.getIntrinsicHeight()- textSizePx)/4);
				paddingApplied = true;
			}
		}
	}

	public Drawable scaleDrawable(final Drawable source, final float ratio) {
		if (source != null && source instanceof BitmapDrawable) {
			// Height over width of the source keeps the aspect ratio: for a 32×64 icon on a
			// 300×200 view with ratio 0.5, the else branch gives height 100 and width 100/2 = 50.
			final float originalRatio = (float) source.getIntrinsicHeight() / source.getIntrinsicWidth();
			final Bitmap original = ((BitmapDrawable) source).getBitmap();
			int width = 0;
			int height = 0;
			if (viewHeight > viewWidth) {

				width = (int) (viewWidth * ratio);
				height = (int) (width * originalRatio);
			} else {
				height = (int) (viewHeight * ratio);
				width = (int) (height / originalRatio);
			}

			final Bitmap newBitmap = Bitmap.createScaledBitmap(original, width, height, false);
			return new BitmapDrawable(getResources(), newBitmap);
		}
		// Drawables that are not bitmaps are returned unscaled and drawn at their own intrinsic
		// size.
		return source;
	}

	@Override
	public void setTextColor(final int color) {
		super.setTextColor(color);
		setColorFilter(color);
		textSizePx  = (int) getResources().getDimension(R.dimen.homebutton_textsize);
	}
	
	public void setColorFilter(final int color) {
		filterColor = color;
		invalidate();
	}

}
