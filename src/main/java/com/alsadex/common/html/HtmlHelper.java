package com.alsadex.common.html;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Turns the html of the event's texts into styled text.
 */
public class HtmlHelper {

    /**
     * With no image getter, images get the default placeholder; with no tag handler, unknown tags
     * are dropped.
     */
    public static Spanned fromHtml(String html) {
        return fromHtml(html, null, null);
    }

    /**
     * The styled text of html, its images drawn by imageGetter and its unknown tags given to
     * tagHandler (either may be null). The result is a mutable Spannable.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html, Html.TagHandler tagHandler, Html.ImageGetter imageGetter) {
        // From N on, the legacy mode keeps blocks separated as before, so texts look alike on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
        }
        return Html.fromHtml(html, imageGetter, tagHandler);
    }
}
