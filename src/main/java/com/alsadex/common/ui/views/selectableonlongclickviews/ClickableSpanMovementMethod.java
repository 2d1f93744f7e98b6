/*
 * Turns taps on clickable spans in a TextView into span clicks, and passes every other touch to
 * the arrow-key movement and selection handling it extends. getInstance hands out one shared
 * object. onTouchEvent maps the touch point to a character offset and consumes down and up events
 * that land on a span. On up it either sends the first URL span at that offset through
 * DeepLinkRouter by way of openUrl, or calls onClick on the last clickable span there.
 */
package com.alsadex.common.ui.views.selectableonlongclickviews;

import android.content.Context;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.guri.DeepLinkRouter;
import com.alsadex.utils.CollectionUtils;

public class ClickableSpanMovementMethod extends ArrowKeyMovementMethod {

	private static ClickableSpanMovementMethod instance = null;

    /**
     * Creates the object on the first call and returns that same object afterwards; the private
     * constructor keeps other code from making more.
     */
    public static ClickableSpanMovementMethod getInstance() {
        if (instance == null)
        	instance = new ClickableSpanMovementMethod();

        return instance;
    }

    @Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Converts view coordinates to layout coordinates by removing padding and adding the
			// scroll offset, so a tap on scrolled text maps to the right line and character.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
			if (links.length != 0) {
				if (action == MotionEvent.ACTION_UP) { // perform span click only on touch_up
					// a URL span the router recognises is opened by the router; otherwise, if there
					// is more than one span, the last one is clicked
					URLSpan[] urlSpans = buffer.getSpans(off, off, URLSpan.class);
					if (!CollectionUtils.isEmpty(urlSpans)
							&& !TextUtils.isEmpty(urlSpans[0].getURL())
							&& DeepLinkRouter.fromUri(Uri.parse(urlSpans[0].getURL())).matches()) {
						openUrl(urlSpans[0].getURL());
					} else {
						links[links.length - 1].onClick(widget);
					}
				}
				// The down event is consumed as well, so the matching up event is handled here
				// instead of being treated as cursor movement or selection.
				return true;
			}
		}
		// Moves, cancels and taps that land on no span reach ArrowKeyMovementMethod.
		return super.onTouchEvent(widget, buffer, event);
	}

	private ClickableSpanMovementMethod() {

	}

	/**
	 * Parses the URL again and opens it with the application context only when the router matches
	 * it; an empty URL does nothing.
	 */
	private void openUrl(String url)
	{
		if(!TextUtils.isEmpty(url))
		{
			Context context = Application.getInstance().getApplicationContext();
			DeepLinkRouter deepLink = DeepLinkRouter.fromUri(Uri.parse(url));
			if (deepLink.matches()) {
				deepLink.open(context);
			}
		}
	}
}
