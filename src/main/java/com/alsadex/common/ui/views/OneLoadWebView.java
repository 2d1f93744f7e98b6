/*
 * WebView whose loadData ignores null content and content equal to the last string it loaded.
 */
package com.alsadex.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class OneLoadWebView extends WebView
{

	public OneLoadWebView(Context context)
	{
		super(context);
	}

	public OneLoadWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public OneLoadWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	private String lastData;

	// Skips reloading when the same data is passed again
	@Override
	public void loadData(String data, String mimeType, String encoding)
	{
		// Only the latest string is kept, so loading A, then B, then A again reloads A.
		if (data != null && !data.equals(lastData))
		{
			lastData = data;
			super.loadData(data, mimeType, encoding);
		}
	}
}
