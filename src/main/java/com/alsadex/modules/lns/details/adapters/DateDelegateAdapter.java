/*
 * Shows a date field in a text-with-icon row: a calendar icon on the left and the date formatted
 * in the device's default time zone, or no text when the field has no date.
 */
package com.alsadex.modules.lns.details.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;
import com.alsadex.utils.DateUtils;

import java.util.TimeZone;

@DelegateAdapterType(type = "date", viewType = ViewType.TEXT_ICON)
public class DateDelegateAdapter implements DelegateAdapter<LnsField> {

    @Override
    public View getView(DelegateAdapterDispatcher data, View convertView, ViewGroup parent, LayoutInflater inflater, LnsField item, String keyword, int position, boolean enabled) {

        // The TEXT_ICON row view is used directly as the TextView, so that view type must inflate
        // to a TextView.
        TextView textView = (TextView) convertView;

        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_calendar_day_holo_light, 0, 0, 0);

        String dateString = "";

        if (item.getDateValue() != null) {
            // translate to user timezone
            dateString = DateUtils.formatDate(item.getDateValue(), TimeZone.getDefault());
        }

        // An empty formatting result also clears the text, as a missing date does.
        if (TextUtils.isEmpty(dateString)) {
            textView.setText(null);
        } else {
            textView.setText(dateString);
        }

        return convertView;
    }
}
