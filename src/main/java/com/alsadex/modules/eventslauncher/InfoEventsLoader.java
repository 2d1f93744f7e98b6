/*
 * Loads InfoEvent lists from EventsStore on a background thread: all events when the query is
 * empty, and the query-filtered list otherwise. The unfiltered list is kept, so a later start with
 * no query delivers it again without reloading. A failure posts its message on the EventBus as a
 * TextValue and yields null.
 */
package com.alsadex.modules.eventslauncher;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.alsadex.common.dto.text.TextValue;
import com.alsadex.eventdata.EventsStore;
import com.alsadex.exceptions.GoomeoException;
import de.greenrobot.event.EventBus;
import com.alsadex.models.InfoEvent;

import java.util.List;

public class InfoEventsLoader extends AsyncTaskLoader<List<InfoEvent>> {
	
	/** Events unfiltered   */
	private List<InfoEvent> allEvents;
	
	/** Events filtered by search */
	private List<InfoEvent> searchResults;
	
	/** Filtering query */
	private String query;

	public InfoEventsLoader(Context context) {
		super(context);
	}
	
	/**
	 * Set filtering query
	 */
	public void setQuery(String query) {
		this.query = query;
	}

	@Override
	public List<InfoEvent> loadInBackground() {
		return loadEvents();
	}
	
	@Override
	protected void onStartLoading() {
		// Only a non-empty cached list is reused; an empty or missing list, or any query, forces a
		// reload.
		if (TextUtils.isEmpty(query) && allEvents != null && ! allEvents.isEmpty() ) {
			deliverResult(allEvents);
		} else {
			forceLoad();
		}
	}
	
	public List<InfoEvent> loadEvents() {
		List<InfoEvent> events = null;
		try {
			if (TextUtils.isEmpty(query)) {
				// Each unfiltered load also refreshes the cache used by onStartLoading.
				events = allEvents = EventsStore.getInstance().getEvents();
			} else {
				events = searchResults = EventsStore.getInstance().getEventsFiltered(query);
			}
		} catch (GoomeoException e) {
			EventBus.getDefault().post(new TextValue(e.getMessage()));
		}
		return events;
	}
	
}
