/*
 * Adapter that turns a list of CategoryMedia into list rows, each showing the name, an optional
 * count and an alternating background colour. swapCategories replaces the backing list and closes
 * the old one when it is Closeable. A null list counts as zero rows.
 */
package com.alsadex.modules.media.categories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.models.CategoryMedia;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public class CategoryMediaAdapter extends BaseAdapter {

    private List<CategoryMedia> categories;
    private LayoutInflater inflater;
    private HeaderStyle theme;

    /**
     * If getSystemService throws NullPointerException, the exception is swallowed and inflater
     * stays unset.
     */
    public CategoryMediaAdapter(Context context, List<CategoryMedia> categories, HeaderStyle theme) {
        this.categories = categories;
        this.theme = theme;
        try {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        catch (NullPointerException e) {}
    }

    /**
     * The old list is closed only if it implements Closeable; an IOException is printed and the
     * swap still goes ahead. Passing null empties the adapter.
     */
    public void swapCategories(List<CategoryMedia> categories) {
        if (this.categories != null) {
            if (this.categories instanceof Closeable) {
                try { ((Closeable) this.categories).close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (categories == null) return 0;
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    /**
     * Has no null or range check, so it is only valid for 0 <= position < getCount() while a list
     * is set.
     */
    public CategoryMedia getCategory(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across swaps.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated only when nothing can be recycled. The holder caches its two
        // TextViews, and the theme's text colour is set once here because every row shares it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.categorieslist_items, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.textView_categorieslist_item_name);
            holder.countView = (TextView) convertView.findViewById(R.id.textView_categorieslist_item_count);
            convertView.setTag(holder);
            holder.nameView.setTextColor(theme.getContentTextColor());
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CategoryMedia item = categories.get(position);

        holder.nameView.setText(item.getName());
        // The count view is set back to VISIBLE in the else branch because a recycled row may have
        // hidden it for an earlier item with no count.
        if (item.getCount() == null) {
            holder.countView.setVisibility(View.GONE);
        }
        else {
            holder.countView.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the count into text, so a count of 12 shows
            // as "12".
            holder.countView.setText(item.getCount() + "");
        }

        // Alternate row backgrounds
        if (position % 2 == 0) {
            // The background is set on every bind because recycled rows change position. Row 0
            // gets the even colour and row 1 the odd colour.
            convertView.setBackgroundResource(R.color.ge_list_even_color);
        } else {
            convertView.setBackgroundResource(R.color.ge_list_odd_color);
        }

        return convertView;
    }

    /**
     * Caches a row's views in its tag so findViewById runs only once per inflated row.
     */
    static class ViewHolder {
        public TextView nameView;
        public TextView countView;
    }
}
