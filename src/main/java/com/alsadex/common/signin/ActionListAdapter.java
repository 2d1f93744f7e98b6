/*
 * Binds a list of ActionItem rows, each an icon, a title and an ActionHandler, into the
 * card_info_item layout, reusing row views through ActionItemHolder. The adapter only draws rows;
 * running an action is left to whoever calls ActionItem.perform. Each static item subclass pairs a
 * fixed drawable with a handler. The directions, phone, email and web handlers build an implicit
 * intent from the row's text and start it, while the business, business card and user handlers do
 * nothing.
 */
package com.alsadex.common.signin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.common.action.ActionHandler;
import com.alsadex.common.imageeffects.ImageLoader;

import java.util.List;

/**
 * Configurable adapter to display information lines in a "card".
 *
 *
 */
public class ActionListAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports 0, so no row is requested.
     */
    private List<? extends ActionItem> items;
    private LayoutInflater inflater;
    private Context context;
    private HeaderStyle listener;
    /**
     * Applied to every row's title on each bind; false lets titles wrap.
     */
    private boolean singleLine;

    /**
     * Convenience constructor that keeps titles multi-line by passing singleLine false.
     */
    public ActionListAdapter(Context context, List<? extends ActionItem> items, HeaderStyle listener) {
        this(context, items, listener, false);
    }

    public ActionListAdapter(Context context, List<? extends ActionItem> items, HeaderStyle listener, boolean singleLine) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.items = items;
        this.singleLine = singleLine;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * There is no bounds or null check, so an invalid position throws IndexOutOfBoundsException;
     * callers must stay within getCount.
     */
    public ActionItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than item identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActionItemHolder holder;

        // A fresh row is inflated without attaching it to the parent, and its child views are
        // cached in a tag holder. Recycled rows reuse that holder and skip the findViewById
        // lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.card_info_item, parent, false);

            holder = new ActionItemHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.imageView_card_info_item);
            holder.title = (TextView) convertView.findViewById(R.id.textView_card_info_item);
            holder.separator = convertView.findViewById(R.id.view_card_info_item_separator);
            convertView.setTag(holder);
        } else {
            holder = (ActionItemHolder) convertView.getTag();
        }

        ActionItem item = items.get(position);

        holder.icon.setImageDrawable(item.getIcon());
        holder.title.setText(item.getTitle());
        holder.title.setSingleLine(singleLine);

        //Clear the background of disabled items
        View view = convertView.findViewById(R.id.linearLayout_card_info_item);
        if (!item.isEnabled()) {
            view.setBackgroundDrawable(null);
        }

        // Every row but the last shows a separator. With 3 items, positions 0 and 1 show it and
        // position 2 hides it.
        if (position + 1 < items.size()) {
            holder.separator.setVisibility(View.VISIBLE);
        } else {
            holder.separator.setVisibility(View.GONE);
        }

        // A non-empty subtitle is treated as an image location and loaded into the icon view,
        // replacing the drawable set above. With no subtitle, a row without an icon hides the icon
        // view.
        if (item.getSubtitle() != null && item.getSubtitle().length() > 0) {
            ImageLoader.getPicasso(context).load(item.getSubtitle()).into(holder.icon);
            holder.icon.setVisibility(View.VISIBLE);
        } else if (item.getIcon() == null) {
            holder.icon.setVisibility(View.GONE);
        }

        return convertView;
    }

    // Business.

    public static class BusinessItem extends ActionItem {

        /**
         * The handler is empty, so perform on this row has no effect.
         */
        public BusinessItem(Context context, final String data) {
            super(ContextCompat.getDrawable(context, R.drawable.ic_action_business_holo_light), data, new ActionHandler() {

                @Override
                public void perform() {

                }
            });
        }
    }

    // Business card.

    public static class BusinessCardItem extends ActionItem {

        /**
         * Same as BusinessItem apart from the drawable: perform does nothing.
         */
        public BusinessCardItem(Context context, final String data) {
            super(ContextCompat.getDrawable(context, R.drawable.ic_action_businesscard_holo_light), data, new ActionHandler() {

                @Override
                public void perform() {

                }
            });
        }

    }

    // Directions.

    public static class DirectionsItem extends ActionItem {

        /**
         * Perform appends the row text, as it stands, to a map search URL and views it. If no app
         * handles the intent, the ActivityNotFoundException is swallowed and nothing happens.
         */
        public DirectionsItem(Context context, final String data) {
            super(ContextCompat.getDrawable(context, R.drawable.ic_action_directions_holo_light), data, new ActionHandler() {

                @Override
                public void perform() {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=" + data));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {

                    }
                }
            });
        }
    }

    // Phone.

    public static class PhoneItem extends ActionItem {

        /**
         * Perform views a tel: URI built from the row text, which opens a dialer with the number
         * filled in rather than placing the call. If no app matches, nothing happens.
         */
        public PhoneItem(Context context, final String data) {
            super(ContextCompat.getDrawable(context, R.drawable.ic_action_phone_start_holo_light), data, new ActionHandler() {

                @Override
                public void perform() {
                    Intent dialIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + data));
                    try {
                        context.startActivity(dialIntent);
                    } catch (ActivityNotFoundException anfe) {

                    }
                }
            });
        }
    }

    // Email.

    public static class EmailItem extends ActionItem {

        /**
         * ACTION_SENDTO with a mailto: URI limits the handlers to apps that send mail, with the
         * message addressed to the row text.
         */
        public EmailItem(Context context, final String data) {
            super(ContextCompat.getDrawable(context, R.drawable.ic_action_email_holo_light), data, new ActionHandler() {

                @Override
                public void perform() {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + data));
                    try {
                        context.startActivity(emailIntent);
                    } catch (ActivityNotFoundException anfe) {

                    }
                }
            });
        }
    }

    // Web.

    public static class WebItem extends ActionItem {

        public WebItem(final Context context, final String url) {
            super(ContextCompat.getDrawable(context, R.drawable.ic_action_globe_holo_light), url, new ActionHandler() {

                @Override
                public void perform() {
                    try {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.startsWith("http") ? url : "http://" + url));
                        context.startActivity(webIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    // UserItem

    public static class UserItem extends ActionItem {

        /**
         * Another row whose perform does nothing.
         */
        public UserItem(Context context, final String data) {
            super(ContextCompat.getDrawable(context, R.drawable.ic_action_user_holo_light), data, new ActionHandler() {

                @Override
                public void perform() {

                }
            });
        }
    }

    /**
     * Fields are public so getView can fill and read them directly; each inflated row owns one
     * holder.
     */
    public static class ActionItemHolder {

        public ImageView icon;
        public TextView title;
        public View separator;
    }

    /**
     * Plain row model: the constructor marks the item enabled and leaves the subtitle null.
     */
    public static class ActionItem {

        private String subtitle;
        private Drawable icon;
        private String title;
        private ActionHandler action;
        private boolean enabled;

        public ActionItem(Drawable icon, String title, ActionHandler action) {
            super();

            this.icon = icon;
            this.title = title;
            this.action = action;
            this.enabled = true;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        /**
         * A null handler makes perform a no-op rather than throwing.
         */
        public void perform() {
            if (action != null) {
                action.perform();
            }
        }
    }
}
