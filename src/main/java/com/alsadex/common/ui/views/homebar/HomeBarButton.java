/*
 * Builds an image button for the home bar that is never narrower than it is tall. It adds an
 * adapter that accepts a ClickAction callback with no arguments.
 */
package com.alsadex.common.ui.views.homebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import fr.castorflex.android.ForegroundFeedbackImageView.ForegroundFeedbackImageView;

public class HomeBarButton extends ForegroundFeedbackImageView {


	public HomeBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public HomeBarButton(Context context) {
		super(context);

	}
	
	/**
	 * Wraps the ClickAction in a regular OnClickListener and drops the View argument.
	 */
	public void setOnClickListener(final ClickAction l){
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				l.onClick();
			}
		});
	}


	public void setIcon(Drawable iconDrawable) {
		setImageDrawable(iconDrawable);

	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		
		// Widens to a square when taller than wide; a view already wider than tall keeps its
		// measured size.
		if(getMeasuredWidth()<getMeasuredHeight()){
			setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
		}
	}
	
	public static abstract class ClickAction{
		public abstract void onClick();
	}

}
