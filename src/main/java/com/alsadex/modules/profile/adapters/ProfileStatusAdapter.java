/*
 * Lists up to two status labels of the user's profile in the current event, read once from
 * ProfileModule in the constructor: the availability label first, then the status label. Each grid
 * cell is a centred TextView built in code with 4 dp padding.
 */
package com.alsadex.modules.profile.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter showing the status of the user's profile in the current event: its availability
 * and whether it is public or private. Labels that are empty are left out.
 */
public class ProfileStatusAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Holds zero, one or two labels in that fixed order; when both labels are empty the grid has
     * no cells.
     */
    private final List<String> labels = new ArrayList<>();

    public ProfileStatusAdapter(Context context) {
        this.context = context;
        ProfileModule module = ProfileModule.getInstance(Application.getInstance().getCurrentEventId());
        String availability = module.getAvailabilityLabel();
        // TextUtils.isEmpty is true for both null and an empty string, so a missing label is
        // skipped rather than shown as a blank cell.
        if (!TextUtils.isEmpty(availability)) {
            labels.add(availability);
        }
        String status = module.getStatusLabel();
        if (!TextUtils.isEmpty(status)) {
            labels.add(status);
        }
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Only a TextView is reused; it keeps the gravity and padding it got at creation, and just
        // its text changes.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            int padding = DisplayUtils.dpToPx(4);
            textView.setPadding(padding, padding, padding, padding);
        }
        textView.setText(labels.get(position));
        return textView;
    }
}
