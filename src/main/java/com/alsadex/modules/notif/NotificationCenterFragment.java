/*
 * Loads the notifications through a PushNotificationModule built for this fragment's event id,
 * then binds them to a list through NotificationsAdapter, which styles each row with the theme's
 * content text color. The list that loadData fetches reaches onDataLoaded as an untyped result and
 * is cast back to a list there. A row tap goes to onItemClick, which asks the model to mark the
 * item seen, redraws the rows and starts GEMainActivity with dispatch extras taken from the
 * notification.
 */
package com.alsadex.modules.notif;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.NotificationsHeaderStyle;
import com.alsadex.eventdata.MenuStore;
import com.alsadex.models.PushNotification;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules2.PushNotificationModule;

import java.util.List;

/**
 * The event's notification center: the received push notifications, newest first, with the
 * unread ones in bold. A tap marks the notification seen and opens its module and target the way
 * the push itself does.
 */
public class NotificationCenterFragment extends GEBasicFragment<PushNotificationModule, NotificationsHeaderStyle>
        implements AdapterView.OnItemClickListener {

    private ListView listView;
    private View emptyView;
    /**
     * Kept so that onItemClick can look up the tapped notification and redraw the rows. It is
     * replaced on each load.
     */
    private NotificationsAdapter adapter;

    public NotificationCenterFragment() {
    }

    @Override
    protected PushNotificationModule createModel() {
        // Each fragment gets its own model, bound to this fragment's event.
        return new PushNotificationModule(getEventId());
    }

    @Override
    protected NotificationsHeaderStyle createThemeSettings() {
        return new NotificationsHeaderStyle(getEventId());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_notification_center;
    }

    /**
     * Returning true tells the base class that this screen loads data, so loadData and
     * onDataLoaded take part.
     */
    @Override
    protected boolean shouldStartLoading() {
        return true;
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        listView = (ListView) view.findViewById(R.id.listview_notifications);
        emptyView = view.findViewById(android.R.id.empty);
    }

    /**
     * The returned value is later cast to List<PushNotification>, so it must be that type or null.
     */
    @Override
    protected Object loadData() {
        super.loadData();
        return getModel().getNotifications();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(Object result) {
        super.onDataLoaded(result);
        // Skips binding when the fragment has left its activity or its views were never bound,
        // since the adapter needs a context and the list view.
        if (getActivity() == null || listView == null) {
            return;
        }
        adapter = new NotificationsAdapter(getActivity(), (List<PushNotification>) result,
                getThemeSettings().getContentTextColor());
        listView.setAdapter(adapter);
        // The empty view shows in place of the list whenever the adapter counts zero rows,
        // including when the model returned null.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
    }

    /**
     * The rows are redrawn after markSeen, so a row's bold title follows whatever status the model
     * leaves on the notification.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PushNotification notification = adapter.getItem(position);
        getModel().markSeen(notification);
        adapter.notifyDataSetChanged();

        // A notification without a module is only marked seen; nothing is opened.
        if (TextUtils.isEmpty(notification.getModule())) {
            return;
        }
        Intent intent = new Intent(getActivity(), GEMainActivity.class);
        // The menu key sends the user home instead of to a module. Any other module name is
        // dispatched as a module, with its id, target and submodule passed along even when they
        // are null.
        if (MenuStore.getMenuKey().equals(notification.getModule())) {
            intent.setAction(GEMainActivity.fKEY_DISPATCH_HOME);
        } else {
            intent.setAction(GEMainActivity.fKEY_DISPATCH_MODULE);
        }
        intent.putExtra("key_event_id", getEventId());
        intent.putExtra(GEMainActivity.fKEY_DISPATCH_MODULE, notification.getModule());
        intent.putExtra(GEMainActivity.fKEY_DISPATCH_MODULE_ID, notification.getModuleId());
        intent.putExtra(GEMainActivity.fKEY_DISPATCH_TARGET, notification.getTarget());
        intent.putExtra(GEMainActivity.fKEY_DISPATCH_SUBMODULE, notification.getSubmodule());
        intent.putExtra(GEMainActivity.KEY_CLEAR_STACK, false);
        startActivity(intent);
    }

    /**
     * Holds a reference to the model's list itself. Changes made to those notification objects
     * show once notifyDataSetChanged is called.
     */
    static class NotificationsAdapter extends BaseAdapter {
        private final Context context;
        private final List<PushNotification> notifications;
        private final int textColor;

        NotificationsAdapter(Context context, List<PushNotification> notifications, int textColor) {
            this.context = context;
            this.notifications = notifications;
            this.textColor = textColor;
        }

        /**
         * A null list counts as empty, so getItem is never asked for a row of it.
         */
        @Override
        public int getCount() {
            return notifications == null ? 0 : notifications.size();
        }

        @Override
        public PushNotification getItem(int position) {
            return notifications.get(position);
        }

        /**
         * The row id is simply its position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled. A reused view has its texts, typeface and colors all set again below,
         * so nothing from its previous notification is left.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_notification_center_item, parent, false);
            }
            PushNotification notification = getItem(position);
            TextView title = (TextView) convertView.findViewById(R.id.textview_notification_title);
            TextView message = (TextView) convertView.findViewById(R.id.textview_notification_message);
            TextView date = (TextView) convertView.findViewById(R.id.textview_notification_date);

            title.setText(notification.getTitle());
            message.setText(notification.getMessage());
            // A missing date clears the text. Otherwise the date reads relative to now, for
            // example "5 minutes ago".
            date.setText(notification.getDate() == null ? null
                    : DateUtils.getRelativeTimeSpanString(notification.getDate().getTime()));

            // Statuses 0 and 1 are unread (see PushNotificationModule.countUnread)
            boolean unread = notification.getStatus() != null && notification.getStatus() <= PushNotification.STATUS_UNREAD;
            // A null status counts as read, so its title is drawn in normal weight.
            title.setTypeface(null, unread ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
            title.setTextColor(textColor);
            message.setTextColor(textColor);
            date.setTextColor(textColor);
            return convertView;
        }
    }
}
