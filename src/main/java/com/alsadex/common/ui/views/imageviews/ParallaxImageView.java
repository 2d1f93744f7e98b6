/*
 * Draws its content shifted up by half of a scroll offset supplied from outside, so the image
 * moves at half speed for a parallax effect.
 */
package com.alsadex.common.ui.views.imageviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ParallaxImageView extends ImageView {

	private int translation = 0;

	public ParallaxImageView(Context context) {
		super(context);
	}

	public ParallaxImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParallaxImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCurrentTranslation(int translationY) {
		// Only a changed value triggers a redraw.
		if (translationY != translation) {
			translation = translationY;
			invalidate();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Integer halving: a translation of 100 (or 101) shifts drawing up by 50 px. In the
		// translated coordinates the clip runs from -50 to height + 50, so its bottom edge lands
		// exactly on the view's own bottom.
		int drawPosition = -(translation / 2);
		canvas.save();
		canvas.translate(0, drawPosition);
		canvas.clipRect(0, drawPosition, getWidth(), getHeight() - drawPosition);
		super.draw(canvas);
		canvas.restore();
	}
}
