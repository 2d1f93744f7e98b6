/*
 * Binds a list of LnsCategory rows to a sticky-header list view, one row per category with its
 * title, an optional count, icon, colour stripe, lock marker and an alternating background. The
 * list comes from the constructor and is replaced through update, which closes a previous greenDAO
 * LazyList before swapping in the new one and refreshing. Row views are recycled through a
 * CategoryViewHolder kept in the view tag, so the visibility of each optional part is set again on
 * every bind. Headers are degenerate: every position shares header id 0 and gets an empty view.
 */
package com.alsadex.modules.lns.list.adapters;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.common.signin.BaseCommentsAdapter;
import com.alsadex.modules2.LnsModuleData;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.libs.flipimageview.FlipImageView;
import com.alsadex.models.LnsCategory;
import com.alsadex.models.LnsSettings;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.DateUtils;
import com.squareup.picasso.Target;

import de.greenrobot.dao.query.LazyList;

import java.util.Date;
import java.util.List;

public class CategoryAdapter extends BaseCommentsAdapter<LnsCategory> implements StickyListHeadersAdapter {

    /**
     * Caches the child views found once at inflation so recycled rows skip findViewById; it is
     * stored as the row view's tag.
     */
    static class CategoryViewHolder {
        TextView titleView;
        TextView countView;
        ImageView iconView;
        View colorIndicator;
        FlipImageView starView;
        RelativeLayout lockIcon;
    }

    private Context context;
    private HeaderStyle theme;
    private LayoutInflater inflater;

    /**
     * May be null, in which case getCount reports 0; may be a LazyList, which update closes before
     * replacing it.
     */
    private List<LnsCategory> categories;

    private LnsModuleData dataStore;
    /**
     * Fixed for the adapter's lifetime, which is why the count view's visibility is set only when
     * a row is first inflated.
     */
    private boolean showCounts;

    @Override
    public Object getItem(int pos) {
        return getCategory(pos);
    }

    public CategoryAdapter(Context context, List<LnsCategory> categories, HeaderStyle theme,
                           LnsModuleData dataStore, LnsSettings settings) {
        super();

        this.context       = context;
        this.inflater      = LayoutInflater.from(context);
        this.categories    = categories;
        this.theme         = theme;
        this.dataStore     = dataStore;
        // The settings flag goes through BooleanUtils.nullToTrue before it decides whether counts
        // appear.
        this.showCounts    = BooleanUtils.nullToTrue(settings.getDisplayCategoriesCounter());
    }

    /**
     * Categories whose display is "date" keep their date in the name as epoch milliseconds,
     * formatted in the application's event time zone; Long.parseLong throws NumberFormatException
     * for any name that is not a number.
     */
    private String formatTitle(LnsCategory category) {
        String title;
        if (!TextUtils.isEmpty(category.getDisplay()) && category.getDisplay().equals("date")) {
            Date date = new Date(Long.parseLong(category.getName()));
            title = DateUtils.formatShortDate(date, Application.getInstance().getEventTimeZone());
        }
        else {
            title = category.getName();
        }
        return title;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    public LnsCategory getCategory(int pos) {
        return categories.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so ids do not follow a category when update swaps in a
        // differently ordered list.
        return pos;
    }

    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        CategoryViewHolder holder;
        LnsCategory category = getCategory(pos);
        if (v == null) {
            holder = new CategoryViewHolder();
            v = inflater.inflate(R.layout.lns_list_item_category, parent, false);
            // The holder is attached before the lookups fill it; later binds of a recycled view
            // read it back from the tag.
            v.setTag(holder);

            holder.titleView     = (TextView) v.findViewById(R.id.textView_list_item_category_name);
            holder.countView     = (TextView) v.findViewById(R.id.textView_list_item_category_count);
            holder.lockIcon      = (RelativeLayout) v.findViewById(R.id.locked_category_icon);
            holder.iconView      = (ImageView) v.findViewById(R.id.imageview_list_item_category_img);
            holder.colorIndicator = v.findViewById(R.id.view_list_item_color_indicator);
            holder.starView      = (FlipImageView) v.findViewById(R.id.checkBox_star);

            holder.titleView.setTextColor(theme.getContentTextColor());

            holder.countView.setVisibility(showCounts ? View.VISIBLE : View.GONE);
        }
        else {
            holder = (CategoryViewHolder) v.getTag();
        }

        LnsCategory item = getCategory(pos);
        // Only the display value "lock" shows the lock marker; any other or empty value hides it,
        // which also clears a marker left on a recycled row.
        if (!TextUtils.isEmpty(category.getDisplay()) && category.getDisplay().equals("lock")) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.lockIcon.setVisibility(View.GONE);
        }
        holder.titleView.setText(formatTitle(item));
        if (showCounts) {
            holder.countView.setText(String.valueOf(item.getCount()));
        }

        // The icon and colour stripe are hidden when absent so a recycled row does not keep the
        // previous category's image or colour.
        if (!TextUtils.isEmpty(item.getIcon())) {
            ImageLoader.loadImage(context, item.getIcon()).into(holder.iconView);
            holder.iconView.setVisibility(View.VISIBLE);
        }
        else {
            holder.iconView.setVisibility(View.GONE);
        }

        if (item.getColor() != null) {
            // The colour goes through Picasso as a "colors" URI built from its numeric value, and
            // the indicator view is cast to Picasso's Target, so the layout's view must implement
            // Target.
            ImageLoader.getPicasso(context).load(
                    new Uri.Builder().scheme("colors").appendPath(String.valueOf(item.getColor())).build()).into((Target) holder.colorIndicator);
            holder.colorIndicator.setVisibility(View.VISIBLE);
        }
        else {
            holder.colorIndicator.setVisibility(View.GONE);
        }

        // Position 0 gets the even colour, 1 the odd, 2 the even again, and so on.
        if (pos % 2 == 0) {
            v.setBackgroundResource(R.color.ge_list_even_color);
        }
        else {
            v.setBackgroundResource(R.color.ge_list_odd_color);
        }

        return v;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new View(context);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // One constant id places all rows under a single header.
        return 0;
    }

    @Override
    public void update(List<LnsCategory> categories, String filter) {
        // A LazyList keeps its database cursor open, so it is closed before being dropped; the new
        // list is stored before setFilter and notifyDataSetChanged so both act on it.
        if (this.categories != null && this.categories instanceof LazyList) {
            ((LazyList) this.categories).close();
        }
        this.categories = categories;
        setFilter(filter);
        notifyDataSetChanged();
    }

}
