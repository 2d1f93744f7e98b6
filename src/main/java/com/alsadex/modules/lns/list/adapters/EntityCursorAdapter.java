/*
 * Binds each row of an entity cursor to a list item that shows a title with subtitles and an
 * optional date range, a favorite star, marker icons, an entity icon, a colour strip and a
 * traffic-light status. newView inflates the row once, caches its child views in an
 * EntityViewHolder stored as the view's tag, and hides the star and light views according to the
 * flags set at that moment. bindView then reads the cursor through LnsCursorReader and fills the
 * cached views. Marker icons come from a database lookup of the entity by id rather than from the
 * cursor. A star click writes the toggled favorite state through LnsEditor and then calls the
 * FavoriteListener.
 */
package com.alsadex.modules.lns.list.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.common.ui.views.textviews.SubtitableTextView;
import com.alsadex.colors.LnsModuleButton;
import com.alsadex.dao.LnsEntityDao;
import com.alsadex.libs.flipimageview.FlipImageView;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsMarker;
import com.alsadex.modules.lns.LnsEditor;
import com.alsadex.modules.lns.base.LnsListAdapter;
import com.alsadex.modules.lns.list.LnsCursorReader;
import com.alsadex.utils.DateRangeFormatter;
import com.alsadex.utils.DisplayUtils;
import com.alsadex.utils.StringUtils;
import com.squareup.picasso.Target;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;

/**
 * Relies on LnsListAdapter for inflater, theme, context, searchPattern and boldSpan. starEnabled
 * and trafficLightsEnabled must be set before rows are created, because newView reads them.
 */
public class EntityCursorAdapter extends LnsListAdapter {

    /**
     * Caches the row's child views so that binding a recycled row needs no findViewById calls.
     */
    static class EntityViewHolder {
        SubtitableTextView titleView;
        ImageView iconView;
        ImageView lightView;
        View colorIndicator;
        FlipImageView starView;
        LinearLayout markersLayout;
    }

    /**
     * Called after the favorite state has been written, with the row's star view so the caller can
     * update it.
     */
    public interface FavoriteListener {
        public void onStarToggled(String entityId, FlipImageView view);
    }

    /**
     * A new instance is created on each bind and captures that row's entity id, so a recycled view
     * never toggles a stale id.
     */
    class FavoriteClickListener implements View.OnClickListener {

        private String entityId;

        public FavoriteClickListener(final String entityId) {
            this.entityId = entityId;
        }

        @Override
        public void onClick(final View v) {

            // The new state is the opposite of what the star shows now. For example, an unflipped
            // star writes true.
            boolean isFavorite = !((FlipImageView) v).isFlipped();

            // Uses the event that is current at click time, not the one current when the row was
            // bound.
            new LnsEditor(Application.getInstance().getCurrentEventId()).setFavoriteById(entityId, isFavorite);

            if (listener != null) {
                listener.onStarToggled(entityId, (FlipImageView) v);
            }
        }
    }

    private boolean showDates;
    private boolean starEnabled;
    private boolean trafficLightsEnabled;
    /**
     * Built once in the constructor with the given zone and MEDIUM style, so changing zone later
     * does not affect it.
     */
    private DateRangeFormatter dateFormatter;
    private FavoriteListener listener;
    private TimeZone zone;

    public EntityCursorAdapter(final Context context, final Cursor cursor, final LnsModuleButton theme,
                               FavoriteListener listener, TimeZone zone,
                               boolean isHighlightEnabled) {
        super(context, cursor, theme, isHighlightEnabled);
        this.listener = listener;
        // Dates default to shown. starEnabled and trafficLightsEnabled default to false, so the
        // star and light stay hidden unless their setters run before newView.
        this.showDates = true;
        this.zone = zone;
        this.dateFormatter = new DateRangeFormatter.DateRangeFormatterBuilder()
                .setTimeZone(zone)
                .setStyle(DateFormat.MEDIUM)
                .build();
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        final View view = inflater.inflate(R.layout.lns_list_item_entity, null);
        final EntityViewHolder holder = new EntityViewHolder();
        holder.titleView = (SubtitableTextView) view.findViewById(R.id.textView_item_name);
        holder.starView = (FlipImageView) view.findViewById(R.id.checkBox_star);
        holder.markersLayout = (LinearLayout) view.findViewById(R.id.linear_layout_markers);
        holder.iconView = (ImageView) view.findViewById(R.id.imageView_item_icon);
        holder.lightView = (ImageView) view.findViewById(R.id.imageView_item_lightStatus);
        holder.colorIndicator = view.findViewById(R.id.view_list_item_color_indicator);
        view.setTag(holder);

        // Marks the colour indicator view with the tag "bg".
        holder.colorIndicator.setTag("bg");

        holder.starView.setColorFilter(theme.getContentTextColor());
        holder.titleView.setTextColor(theme.getContentTextColor());

        // Visibility is set only here and never restored in bindView, so a row keeps whatever star
        // visibility it was created with.
        if (listener == null || !starEnabled) {
            holder.starView.setVisibility(View.GONE);
        }

        // if traffic lights disabled
        if (!trafficLightsEnabled) {
            holder.lightView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {

        EntityViewHolder holder = (EntityViewHolder) view.getTag();

        // A highlight takes precedence over the parity stripes. Otherwise cursor position 4 gets
        // the even colour and position 5 the odd colour.
        if (LnsCursorReader.isHighlighted(cursor)) {
            view.setBackgroundResource(R.color.ge_list_highlight_color);
        }
        else if (cursor.getPosition() % 2 == 0) {
            view.setBackgroundResource(R.color.ge_list_even_color);
        }
        else {
            view.setBackgroundResource(R.color.ge_list_odd_color);
        }

        // Readers by column of LnsListRequest's select: 1 and 13 the names, 2 and 3 the descriptions,
        // 6 the icon, 11 the light status.
        CharSequence subtitleText = StringUtils.joinWithChar(' ',
                new String[]{LnsCursorReader.getName(cursor), LnsCursorReader.getName2(cursor)});

        Matcher m2;
        // Only the first match is bolded. For example, if the pattern first matches "Smi" in "Anna
        // Smith", the span covers indices 5 to 8.
        if (!TextUtils.isEmpty(subtitleText) && searchPattern != null && (m2 = searchPattern.matcher(subtitleText)).find()) {
            SpannableStringBuilder b2 = new SpannableStringBuilder(subtitleText);
            b2.setSpan(boldSpan, m2.start(), m2.end(), android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            subtitleText = b2;
        }

        // Stays null when dates are hidden, and is passed to the title view as null.
        String dateText = null;
        if (showDates) {
            Date startDate = LnsCursorReader.getStartDate(cursor);
            Date endDate   = LnsCursorReader.getEndDate(cursor);
            dateText = dateFormatter.formatRange(startDate, endDate);
        }

        holder.titleView.setSubtitledText(subtitleText, LnsCursorReader.getDescription(cursor), LnsCursorReader.getDescription2(cursor), dateText);

        String entityId = LnsCursorReader.getId(cursor);

        // Without a listener the star gets no state and no click handler, and newView has already
        // hidden it.
        if (listener != null) {
            boolean isFavorite = LnsCursorReader.isFavorite(cursor);
            holder.starView.setFlipped(isFavorite, false);
            holder.starView.setOnClickListener(new FavoriteClickListener(entityId));
        }

        // Runs one database query per bind. unique() yields null when no entity has this id, and
        // the marker step is then skipped.
        LnsEntity ent = Application.getInstance().getSession(Application.getInstance().getCurrentEventId()).getLnsEntityDao()
                .queryBuilder().where(LnsEntityDao.Properties.Id.eq(entityId)).unique();

        if (ent != null) {
            List<String> markers = ent.getMarkers();

            List<LnsMarker> mList = ent.getLnsModule().getLnsMarkerList();

            // Cleared on every bind that finds the entity, since recycled rows still hold the
            // previous row's marker images.
            holder.markersLayout.removeAllViews();
            if (mList != null && mList.size() > 0 && markers != null && markers.size() > 0) {
                // Iterates the entity's marker codes so the icons keep that order. For each code,
                // the first module marker with an equal code adds an image and the search stops;
                // codes with no match add nothing.
                for (String row : markers) {
                    for (LnsMarker m : mList) {
                        if (m.getCode().equals(row)) {
                            final ImageView img = new ImageView(context);
                            // Each marker icon is 16dp square with 2dp padding on every side.
                            ImageLoader.getPicasso(context).load(m.getUrl()).resize(DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(16))
                                    .into(img);

                            img.setPadding(DisplayUtils.dpToPx(2), DisplayUtils.dpToPx(2), DisplayUtils.dpToPx(2), DisplayUtils.dpToPx(2));
                            holder.markersLayout.addView(img);
                            break;
                        }
                    }
                }
            }
        }

        String iconUrl = LnsCursorReader.getIcon(cursor);
        if (!TextUtils.isEmpty(iconUrl)) {
            // A transparent placeholder covers a recycled image while loading. fit() sizes the
            // image to the icon view's measured bounds.
            ImageLoader.getPicasso(this.context).load(iconUrl)
                    .placeholder(new ColorDrawable(0))
                    .fit()
                    .centerCrop().into(holder.iconView);
            holder.iconView.setVisibility(View.VISIBLE);
        }
        else {
            holder.iconView.setVisibility(View.GONE);
        }

        String color = LnsCursorReader.getColor(cursor);
        if (!TextUtils.isEmpty(color)) {
            // Loads a URI with scheme "colors" and the colour string as its path. The indicator
            // view is passed as a Picasso Target, so the cast requires its class to implement
            // Target.
            ImageLoader.getPicasso(this.context).load(new Uri.Builder().scheme("colors").appendPath(color).build())
                    .into((Target) holder.colorIndicator);
            holder.colorIndicator.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE rather than GONE keeps the strip's space, so rows stay aligned.
            holder.colorIndicator.setVisibility(View.INVISIBLE);
        }

        if (trafficLightsEnabled) {
            int lightStatus = LnsCursorReader.getLightStatus(cursor);
            // Status 1 shows green, 2 orange and 3 red. Any other value, including 0, shows gray.
            switch (lightStatus) {
                case 1:
                    ImageLoader.getPicasso(this.context).load(R.drawable.traffic_light_green).into(holder.lightView);
                    break;
                case 2:
                    ImageLoader.getPicasso(this.context).load(R.drawable.traffic_light_orange).into(holder.lightView);
                    break;
                case 3:
                    ImageLoader.getPicasso(this.context).load(R.drawable.traffic_light_red).into(holder.lightView);
                    break;
                default:
                    ImageLoader.getPicasso(this.context).load(R.drawable.traffic_light_gray).into(holder.lightView);
                    break;
            }
        }
    }

    /**
     * Requests a refresh only when the value actually changes.
     */
    public void setShowDates(boolean showDates) {
        if (showDates != this.showDates) {
            notifyDataSetChanged();
            this.showDates = showDates;
        }
    }

    public void setStarEnabled(final boolean starEnabled) {
        this.starEnabled = starEnabled;
    }

    /**
     * @param trafficLightsEnabled the trafficLightsEnabled to set
     */
    public void setTrafficLightsEnabled(final boolean trafficLightsEnabled) {
        this.trafficLightsEnabled = trafficLightsEnabled;
    }

}
