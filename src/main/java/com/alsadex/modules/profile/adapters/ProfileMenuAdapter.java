/*
 * Backs a grid of profile menu entries. The list is taken from the current event's ProfileModule
 * once, in the constructor, and each cell is a centred TextView built in code that shows one
 * entry's text.
 */
package com.alsadex.modules.profile.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.models.AuthProfileMenu;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.utils.DisplayUtils;

import java.util.List;

/**
 * Grid adapter over the profile menu entries of the current event (settings, messages, profile,
 * badge, my visit...), in the order ProfileModule gives them; each cell shows the entry's text.
 */
public class ProfileMenuAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Read from the module in the constructor; getCount treats null as an empty grid.
     */
    private final List<AuthProfileMenu> menus;

    public ProfileMenuAdapter(Context context) {
        this.context = context;
        this.menus = ProfileModule.getInstance(Application.getInstance().getCurrentEventId()).getProfileMenus();
    }

    @Override
    public int getCount() {
        return menus == null ? 0 : menus.size();
    }

    @Override
    public Object getItem(int position) {
        return getMenuItem(position);
    }

    /**
     * Typed form of getItem, also used by getView; position must lie between 0 and getCount() - 1.
     */
    public AuthProfileMenu getMenuItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled view is reused only when it is a TextView. Its gravity, height and padding
        // were set when it was created, so only the text is replaced below.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            // The 48 dp minimum height and 8 dp padding are converted to pixels for the screen
            // density.
            textView.setMinHeight(DisplayUtils.dpToPx(48));
            int padding = DisplayUtils.dpToPx(8);
            textView.setPadding(padding, padding, padding, padding);
        }
        textView.setText(getMenuItem(position).getText());
        return textView;
    }
}
