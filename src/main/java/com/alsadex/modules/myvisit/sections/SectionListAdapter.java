/*
 * Draws visit sections as list rows, each with a subtitled name, an optional count badge, a lock
 * marker and an icon, colored from a HeaderStyle. A row's icon comes from the section's drawable
 * first, then from its icon URL through Picasso, then from the style's default icon. Rows
 * alternate between two background colors by position. setSections swaps in a new list, closing
 * the old one first if it implements Closeable.
 */
package com.alsadex.modules.myvisit.sections;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.common.ui.views.textviews.SubtitableTextView;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.models.LnsModule;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public class SectionListAdapter extends BaseAdapter {

    private List<VisitSection> sections;
    private LayoutInflater inflater;
    private HeaderStyle styles;
    private Activity activity;

    /**
     * The list is assigned before the try block, so it is set even if getting the inflater fails.
     */
    public SectionListAdapter(Activity activity, List<VisitSection> sections, HeaderStyle styles) {
        this.sections = sections;
        try {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.styles = styles;
            this.activity = activity;
        } catch (Exception e) {
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return sections == null ? 0 : sections.size();
    }

    @Override
    public Object getItem(int position) {
        return getSection(position);
    }

    public VisitSection getSection(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every call sets text color, text, count visibility, lock visibility, icon and background, so
     * a recycled row shows only the current section.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SectionViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.myvisit_sections_list_items, null);
            holder = new SectionViewHolder();
            holder.name = (SubtitableTextView) convertView.findViewById(R.id.textView_myvisitlist_item_name);
            holder.count = (TextView) convertView.findViewById(R.id.textView_myvisitlist_item_count);
            holder.icon = (ImageView) convertView.findViewById(R.id.imageView_myvisitlist_item_icon);
            holder.lockIcon = (RelativeLayout) convertView.findViewById(R.id.locked_module_icon);
            convertView.setTag(holder);
        } else {
            holder = (SectionViewHolder) convertView.getTag();
        }

        final VisitSection section = sections.get(position);
        holder.name.setTextColor(styles.getContentTextColor());
        holder.name.setSubtitledText(section.getTitle(), section.getDescription());
        // A negative count hides the badge. Sections built from a drawable carry -1 and so show
        // none, while a module section with 0 favorites shows 0.
        if (section.getCount() >= 0) {
            holder.count.setText(String.valueOf(section.getCount()));
            holder.count.setVisibility(View.VISIBLE);
        } else {
            holder.count.setVisibility(View.GONE);
        }
        holder.lockIcon.setVisibility(View.GONE);
        try {
            LnsModule module = section.getModule();
            // A module whose display is "lock" shows the lock and hides the count, even when the
            // count is zero or more.
            if (module != null && module.getDisplay().equals("lock")) {
                // The lock icon is hidden above first, so a recycled row that was locked does
                // not stay locked for an unlocked section.
                holder.lockIcon.setVisibility(View.VISIBLE);
                holder.count.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        // Icon precedence is drawable, then a non-empty URL, then the style's default; the chosen
        // source is also stored as the view's tag.
        if (section.getIcon() != null) {
            holder.icon.setTag(section.getIcon());
            holder.icon.setImageDrawable(section.getIcon());
        } else if (section.getIconUrl() != null && section.getIconUrl().length() != 0) {
            holder.icon.setTag(section.getIconUrl());
            ImageLoader.getPicasso(activity).load(section.getIconUrl()).into(holder.icon);
        } else {
            holder.icon.setTag(styles.getDefaultIcon());
            holder.icon.setImageDrawable(styles.getDefaultIcon());
        }
        // Even positions take the even color and odd positions the odd color, so rows 0, 2 and 4
        // share one shade.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.color.ge_list_even_color);
        } else {
            convertView.setBackgroundResource(R.color.ge_list_odd_color);
        }
        return convertView;
    }

    /**
     * Closes the outgoing list only when it is Closeable; an IOException from close is printed,
     * and the swap still happens.
     */
    public void setSections(List<VisitSection> sections) {
        if (this.sections != null && this.sections instanceof Closeable) {
            try {
                ((Closeable) this.sections).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.sections = sections;
        notifyDataSetChanged();
    }


    /**
     * Caches the row's child views in the row's tag so recycled rows skip findViewById.
     */
    static class SectionViewHolder {
        public ImageView icon;
        public SubtitableTextView name;
        public TextView count;
        public RelativeLayout lockIcon;
    }
}
