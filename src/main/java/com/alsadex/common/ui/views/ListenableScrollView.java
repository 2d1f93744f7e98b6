/*
 * Forwards every scroll-position change, after the normal ScrollView handling, to one optional
 * listener set with setOnScrollChangedListener; setting null stops the callbacks.
 */
package com.alsadex.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ListenableScrollView extends ScrollView
{
	public ListenableScrollView(Context context)
	{
		super(context);
	}

	public ListenableScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ListenableScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	private OnScrollChangedListener scrollListener;

	public void setOnScrollChangedListener(OnScrollChangedListener listener)
	{
		this.scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null)
		{
			scrollListener.onScrolled(l, t, oldl, oldt);
		}
	}

	/**
	 * Receives the new left and top scroll offsets first and the previous ones after them, in
	 * pixels.
	 */
	public interface OnScrollChangedListener
	{
		public void onScrolled(int l, int t, int oldl, int oldt);
	}
}
