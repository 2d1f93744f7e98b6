/*
 * Feeds a list view with one row per external event. Each row shows the name (prefixed with a
 * symbol when authentication is required), the date range, the place, the icon and a dot progress
 * bar. Per-event progress lives in progressByEvent and is written by setProgress and markQueued.
 * viewCache maps each event id to the row view last bound to it, so refreshRow can update one row
 * without rebinding the list. getView rebinds text and icon only when a recycled row switches to a
 * different event, while bindProgress runs on every bind.
 */
package com.alsadex.modules.eventslauncher;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.common.ui.views.DotProgressBar;
import com.alsadex.common.ui.views.textviews.SubtitableTextView;
import com.alsadex.eventdata.EventDataLoader;
import com.alsadex.models.ExternalEvent;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.DateUtils;
import com.alsadex.utils.StringUtils;

import de.greenrobot.dao.query.LazyList;

import java.util.List;
import java.util.TimeZone;

public class EventsListAdapter extends BaseAdapter {
	/**
	 * Static, so each constructor call replaces the inflater shared by all instances.
	 */
	protected static LayoutInflater inflater = null;
	protected List<ExternalEvent> events;
	/**
	 * Keys are event ids cast to int; values are -3, -1 or a percentage, and a missing key reads
	 * as -2.
	 */
	private SparseIntArray progressByEvent;
	private LongSparseArray<View> viewCache = new LongSparseArray<View>();
	private Context context;

	@Override
	public Object getItem(int position) {
		return getEvent(position);
	}

	public EventsListAdapter(Context context, List<ExternalEvent> events) {
		EventsListAdapter.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.events = events;
		progressByEvent = new SparseIntArray();
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; the other accessors index events directly and assume it is
		// set.
		return events == null ? 0 : events.size();
	}

	public ExternalEvent getEvent(int position) {
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		return events.get(position).getEventId();
	}

	static private class ViewHolder {
		public SubtitableTextView nameView;
		public ImageView imageView;
		public DotProgressBar progressBar;
		/**
		 * -1 marks a holder that has never been bound, so the first bind always fills the row.
		 */
		public long eventId = -1;
		public View rootView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder viewHolder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.eventslist_items, null);
			viewHolder = new ViewHolder();
			viewHolder.nameView = (SubtitableTextView) vi.findViewById(R.id.textView_item_name);
			viewHolder.imageView = (ImageView) vi.findViewById(R.id.imgEventList);
			viewHolder.progressBar = (DotProgressBar) vi.findViewById(R.id.dotprogressbar);
			viewHolder.rootView = vi;
			vi.setTag(viewHolder);
			// A maximum of 100 matches the percentages passed to setProgress.
			viewHolder.progressBar.setMax(100);

		} else {
			viewHolder = (ViewHolder) vi.getTag();
		}

		ExternalEvent event = events.get(position);
		long eventId = event.getEventId();
		// Registered before the id check, so a row rebound to the same event still stays findable
		// by refreshRow.
		viewCache.put(eventId, vi);

		if (eventId != viewHolder.eventId) {
			// A recycled row that moves to another event drops its old cache entry, but only if
			// that entry still points to this view, since another row may have taken the id since.
			if (viewHolder.eventId >= 0 && viewCache.get(viewHolder.eventId) == vi) viewCache.remove(viewHolder.eventId);
			viewHolder.progressBar.stopAnimation();

			final String eventName =  BooleanUtils.isTrue(event.getAuthRequired()) ?
					StringUtils.joinWithChar(' ', new String[]{"\uD83D\uDD12", event.getName()})
					: event.getName();

			String dateRange = null;
			String place = event.getPlace();

			final TimeZone gmt = TimeZone.getTimeZone("GMT");

			// A range is shown only when both start and end exist, and it is formatted in the
			// event's own time zone.
			if (event.getStart() != null && event.getEnd() != null) {
				dateRange = DateUtils.formatDateRange(event.getStart(), event.getEnd(), TimeZone.getTimeZone(event.getTimezone()));
			}

			// Clearing the drawable keeps a recycled row from showing the previous event's icon.
			if (TextUtils.isEmpty(event.getIcon())) {
				viewHolder.imageView.setImageDrawable(null);
			} else {
				ImageLoader.loadImage(context, event.getIcon())
						.into(viewHolder.imageView);
			}
			viewHolder.nameView.setSubtitledText(eventName, dateRange, place);
		}
		// Progress is rebound on every call because it changes while a row keeps showing the same
		// event.
		bindProgress(viewHolder, eventId);
		// Stored after bindProgress, so inside it h.eventId == eventId is true only when the row
		// was already showing this event; that flag is what collapse and expand receive.
		viewHolder.eventId = eventId;

		return vi;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Does nothing when no row has been bound to the event.
	 */
	private void refreshRow(long eventId) {
		View v = viewCache.get(eventId, null);
		if (v != null) {
			ViewHolder h = (ViewHolder) v.getTag();
			bindProgress(h, eventId);
		}
	}

	// Progress codes: -2 when nothing is tracked, -1 when queued, otherwise a percentage
	private void bindProgress(ViewHolder h, long eventId) {
		// Besides the codes above, -3 keeps the bar indeterminate whether or not data exists.
		int progressStatus = progressByEvent.get((int)eventId, -2);
		// Every code except -3 removes the click listener and makes the row non-clickable. The -3
		// branch installs an empty listener, which makes the row clickable so that it swallows
		// taps.
		if (progressStatus != -3)  {
			h.rootView.setOnClickListener(null);
			h.rootView.setClickable(false);
		}

		if (progressStatus == -3)  {
			h.progressBar.setIndeterminate(true);

			h.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

		} else if (EventDataLoader.getInstance().hasEventData(eventId)) {
			// Once event data exists locally, the bar shows as ended whatever progress is still
			// tracked.
			h.progressBar.collapse(h.eventId == eventId);
			h.progressBar.setEnded(true);
			h.progressBar.stopIndeterminate();
			h.rootView.setClickable(false);

		} else {
			h.progressBar.setEnded(false);
			if (progressStatus == -2) {
				h.progressBar.stopIndeterminate();
				h.progressBar.collapse(h.eventId == eventId);
				h.progressBar.setProgress(0);
			} else {
				// Queued (-1) or a percentage: the bar is expanded, and it is indeterminate only
				// while queued.
				h.progressBar.expand(h.eventId == eventId);

				if (progressStatus == -1) {
					h.progressBar.setIndeterminate(true);
					h.progressBar.setProgress(0);
				} else {
					// Leaves indeterminate mode before applying a real percentage, for example
					// after a queued event receives its first value of 5.
					if (h.progressBar.isIndeterminate()) {
						h.progressBar.setIndeterminate(false);
					}
					h.progressBar.setProgress(progressStatus);
				}
			}
		}
	}

	/**
	 * Marks the event currently bound to the row as queued and expands its bar at once, without
	 * waiting for a rebind.
	 */
	public void markQueued(View rowView) {
		ViewHolder h = (ViewHolder) rowView.getTag();
		progressByEvent.put((int) h.eventId, -1);
		h.progressBar.expand(true);
	}

	public void setEvents(List<ExternalEvent> events) {
		// A previous greenDAO LazyList holds an open cursor, so it is closed before being
		// replaced; notifyDataSetChanged then rebinds the visible rows.
		if (this.events != null && this.events instanceof LazyList) {
			if (!((LazyList)this.events).isClosed()) {
				((LazyList) this.events).close();
			}
		}
		this.events = events;
		notifyDataSetChanged();
	}

	public void setProgress(long eventId, int progress) {
		// Any value above 100 stops tracking the event. For example, setProgress(42, 101) deletes
		// key 42, so the next bind reads -2 and collapses the bar, or shows it as ended if
		// EventDataLoader has the event's data.
		if (progress > 100) {
			progressByEvent.delete((int) eventId);
		} else {
			progressByEvent.put((int) eventId, progress);
		}
		refreshRow(eventId);
	}
}
