/*
 * Shows the downloaded agenda of one group as a single scrolling list, where each day's date row
 * is followed by that day's events, and opens an event's details when it is tapped. loadData
 * flattens the provider's groups, dates and events into one mixed list of Date and MyAgendaEvent
 * objects. onDataLoaded casts its result back to that list and wraps it in CalendarAdapter, which
 * picks the row layout from each object's class. onItemClick reads the tapped row back through the
 * same adapter, so a ListView position and a list index always point to the same row.
 */
package com.alsadex.modules.myagenda.calendar;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.AgendaHeaderStyle;
import com.alsadex.models.MyAgendaEvent;
import com.alsadex.models.MyAgendaGroup;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.myagenda.details.MyAgendaEventDetailsFragment;
import com.alsadex.modules2.MyAgendaProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The downloaded agenda: the events of the selected group (the first group when none was
 * selected), day by day under a date row. A tap on an event opens its details.
 */
public class MyAgendaCalendarFragment extends GEBasicFragment<MyAgendaProvider, AgendaHeaderStyle>
        implements AdapterView.OnItemClickListener {

    private ListView listView;
    private View emptyView;
    /**
     * Kept as a field so onItemClick can turn a tapped position back into the row object.
     */
    private CalendarAdapter adapter;

    public MyAgendaCalendarFragment() {
    }

    @Override
    protected MyAgendaProvider createModel() {
        return MyAgendaProvider.getInstance();
    }

    @Override
    protected AgendaHeaderStyle createThemeSettings() {
        return AgendaHeaderStyle.getInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_myagenda_calendar;
    }

    @Override
    protected boolean shouldStartLoading() {
        return true;
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        listView = (ListView) view.findViewById(R.id.listview_myagenda_calendar);
        // android.R.id.empty is the view the ListView shows in place of rows when the adapter
        // holds none, for example when there are no groups.
        emptyView = view.findViewById(android.R.id.empty);
    }

    @Override
    protected Object loadData() {
        // Rows alternate like [Monday's date, event A, event B, Tuesday's date, event C]; the
        // adapter and the click handler both depend on this flat order.
        List<Object> rows = new ArrayList<>();
        MyAgendaProvider provider = getModel();
        List<MyAgendaGroup> groups = provider.getGroups();
        // With no groups, the empty list is returned, so only the empty view appears.
        if (groups == null || groups.isEmpty()) {
            return rows;
        }
        // Starts from the first group and switches to any group whose id equals the selected id.
        // The loop does not stop, so the last match wins, and the first group stays when none
        // matches. The null check keeps a group without an id from being unboxed.
        MyAgendaGroup group = groups.get(0);
        long selected = provider.getSelectedGroupId();
        for (MyAgendaGroup each : groups) {
            if (each.getId() != null && each.getId() == selected) {
                group = each;
            }
        }
        List<Date> dates = provider.getDates(group);
        // A null date list leaves rows empty, the same as having no groups.
        if (dates != null) {
            for (Date date : dates) {
                rows.add(date);
                // Each date row is followed directly by that day's events, which is what places
                // the events under their date in the list.
                rows.addAll(provider.getEventsForDay(group.getId(), date));
            }
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(Object result) {
        super.onDataLoaded(result);
        // The load can finish after the activity or views are gone; in that case nothing is bound.
        if (getActivity() == null || listView == null) {
            return;
        }
        adapter = new CalendarAdapter(getActivity(), (List<Object>) result, getThemeSettings().getContentTextColor());
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // isEnabled disables date rows, so taps normally reach only events; the instanceof check
        // still ignores any other row, as well as activities that are not GEMainActivity.
        Object row = adapter.getItem(position);
        if (row instanceof MyAgendaEvent && getActivity() instanceof GEMainActivity) {
            Bundle args = new Bundle();
            // The tapped event is handed over whole as a Parcelable under "key_event".
            args.putParcelable("key_event", (MyAgendaEvent) row);
            ((GEMainActivity) getActivity()).addFragment(MyAgendaEventDetailsFragment.newInstance(args), "myagenda_det");
        }
    }

    /**
     * Backs the list with the mixed rows built by loadData. It shows date rows as day headers and
     * the other rows as events, all in the theme's content text colour.
     */
    static class CalendarAdapter extends BaseAdapter {
        private final Context context;
        private final List<Object> rows;
        private final int textColor;

        CalendarAdapter(Context context, List<Object> rows, int textColor) {
            this.context = context;
            this.rows = rows;
            this.textColor = textColor;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, 0 for Date rows and 1 for the rest, let the ListView recycle a day
            // view only into a date row and an event view only into an event row. Because of this,
            // getView can reuse convertView without checking which layout it holds.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof Date ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only event rows take clicks; the date rows act as headers.
            return rows.get(position) instanceof MyAgendaEvent;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = rows.get(position);
            if (row instanceof Date) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.fragment_myagenda_calendar_day, parent, false);
                }
                TextView day = (TextView) convertView.findViewById(R.id.textview_myagenda_day);
                // Shows the weekday and the date without a time.
                day.setText(DateUtils.formatDateTime(context, ((Date) row).getTime(),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY));
                day.setTextColor(textColor);
            } else {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.fragment_myagenda_calendar_event, parent, false);
                }
                MyAgendaEvent event = (MyAgendaEvent) row;
                TextView name = (TextView) convertView.findViewById(R.id.textview_myagenda_event_name);
                TextView time = (TextView) convertView.findViewById(R.id.textview_myagenda_event_time);
                name.setText(event.getName());
                name.setTextColor(textColor);
                // With no start date, the location is shown instead of a time. With no end date,
                // the range runs from the start to the start, so only the start time is shown.
                // With both dates, for example 9:00 and 10:30, a time range is shown.
                time.setText(event.getStartDate() == null ? event.getLocation()
                        : DateUtils.formatDateRange(context, event.getStartDate().getTime(),
                        event.getEndDate() == null ? event.getStartDate().getTime() : event.getEndDate().getTime(),
                        DateUtils.FORMAT_SHOW_TIME));
                time.setTextColor(textColor);
            }
            return convertView;
        }
    }
}
