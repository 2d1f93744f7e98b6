/*
 * Base for comment adapters. It holds a filter as a case-insensitive, Unicode-aware regular
 * expression for subclasses to apply, and leaves data replacement to update.
 */
package com.alsadex.common.signin;

import android.text.TextUtils;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.regex.Pattern;

public abstract class BaseCommentsAdapter<T> extends BaseAdapter {

    private String filterText;
    protected Pattern filterPattern;

    public void setFilter(String value) {
        // An unchanged value, including null twice, returns early. Empty text clears the pattern,
        // and any other text is compiled as a regex, so an invalid pattern throws.
        if ((value != null && value.equals(filterText)) || (value == null && filterText == null)) {
            return;
        }

        filterText = value;
        if (TextUtils.isEmpty(filterText)) {
            filterPattern = null;
        } else {
            filterPattern = Pattern.compile(filterText, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        }
    }

    /**
     * Update data set.
     *
     * @param list
     */
    public abstract void update(List<T> list, String filter);

}
