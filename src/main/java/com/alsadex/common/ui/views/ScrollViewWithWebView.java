/*
 * Scroll view with the scroll-listener hook of ListenableScrollView that passes a focus request on
 * only when the focused view is not a WebView.
 */
package com.alsadex.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class ScrollViewWithWebView extends ListenableScrollView
{
	public ScrollViewWithWebView(Context context)
	{
		super(context);
	}

	public ScrollViewWithWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ScrollViewWithWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	// Keeps a focused WebView child from making the scroll view jump to it
	@Override
	public void requestChildFocus(View child, View focused)
	{
		// Other focused views still reach ScrollView, which scrolls to bring them into view.
		if (!(focused instanceof WebView))
			super.requestChildFocus(child, focused);
	}
}
