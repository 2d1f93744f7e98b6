/*
 * Loads, off the main thread, the cursor of events shown in the list for one category, search text
 * and set of options. The constructor fixes which category id to query and splits the tag filters
 * once; each load then reads the event's info record for its time zone, derives a day filter and a
 * field filter from the category, and hands everything to the repository's filtered query. The
 * highlight flag is refreshed during each load, so readers see the value from the latest finished
 * load.
 */
package com.alsadex.modules.lns.list.loaders;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.models.InfoEvent;
import com.alsadex.models.LnsCategory;
import com.alsadex.models.LnsSettings;
import com.alsadex.models.LnsSort;
import com.alsadex.modules2.LnsModuleData;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.StringUtils;

import java.util.Date;
import java.util.TimeZone;

public class ListCursorLoader extends AsyncTaskLoader<Cursor> {
	private LnsModuleData repository;
	private long eventId;
	private String categoryId;
	private boolean hasHighlight;
	private String query;
	private String userKey;
	private boolean includeAll;
	private boolean descending;
	private boolean groupByDay;
	private LnsCategory category;
    private LnsSort sort;
    private LnsSettings settings;
    private String[] tagFilters;

	public ListCursorLoader(Context context, long eventId, String userKey,
		String query,
		String homeId,
		LnsCategory category,
		boolean descendingOrder,
		boolean includeAll,
        LnsSort sort,
        boolean groupedByDay,
        String tagFiltersStr, LnsSettings settings) {
		super(context);
		this.eventId = eventId;
		this.userKey = userKey;
		this.query = query;
		this.descending = descendingOrder;
		this.includeAll = includeAll;
		this.repository = new LnsModuleData(eventId, userKey);
		this.sort = sort;
        this.category = category;
        // A string such as "a;b" becomes two filters; a null or empty string means no tag
        // filtering at all.
        this.tagFilters = TextUtils.isEmpty(tagFiltersStr) ? null : StringUtils.split(tagFiltersStr, ";");
        // Without a category the list starts at the home id.
        if (this.category == null) {
            this.categoryId = homeId;
        } else if ("all".equals(this.category.getType()) ||
                "highlight".equals(this.category.getType()) ||
                "visit".equals(this.category.getType()) ||
                ("now".equals(this.category.getType())
                    && this.category.getCategoryParent() == null)) {
            // These category types act as views over their parent's content, so the query runs
            // against the parent id; "now" does so only when it has no parent object.
            this.categoryId = this.category.getIdCategoryParent();
        } else {
            // Every other category is queried by its own id.
            this.categoryId = this.category.getId();
        }
        this.groupByDay = groupedByDay;
        this.settings = settings;
	}

	@Override
	public Cursor loadInBackground() {
		return queryEvents();
	}

	/**
	 * Loads when it starts: one made before the fragment's loaders start (restartListLoader at the view's
	 * creation) loads then; a load forced before that reaches no listener.
	 */
	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	/*
	 * Fetch the events with additional sorting options if needed
	 */
	public Cursor queryEvents() {
        // Only the first unique info record is read; when there is none, both the day filter and
        // the time zone stay null.
        InfoEvent infoEvent = Application.getInstance()
                .getSession(eventId).getInfoEventDao().queryBuilder().unique();
        TimeZone timezone = null;
        Date day = null;
        if (infoEvent != null) {
            // A "day" category stores its day as milliseconds in its target, so the target must
            // parse as a long or the load throws.
            day = (category != null &&
                    "day".equals(category.getType())) ? new Date(Long.parseLong(category.getTarget())) : null;
            // An event without its own zone falls back to the device's default zone.
            timezone = (infoEvent.getTimezone() == null) ? TimeZone.getDefault()
                    : TimeZone.getTimeZone(infoEvent.getTimezone());
        }
        boolean highlightOnTop = (settings != null)
                && BooleanUtils.isTrue(settings.getHighlightOnTop());
        // Recomputed at each load, so getHasHighlight returns false until the first load has run.
        this.hasHighlight = this.repository.isEnabledInVisit();
        String field = null;
        String value = null;
        if (this.category != null) {
            String type = this.category.getType();
            switch (type) {
                // A "field" category filters by the field only, leaving the value open.
                case "field":
                    field = this.category.getIdFieldDescription();
                    break;
                // A "fieldLeaf" category also fixes the value, using its own name as the value to
                // match.
                case "fieldLeaf":
                    field = this.category.getIdFieldDescription();
                    value = this.category.getName();
                    break;
            }
        }
        // An empty search text is passed as its own flag alongside the query itself.
        return this.repository.queryFilteredCursor(this.userKey, this.query, this.categoryId, this.descending, this.includeAll,
                TextUtils.isEmpty(this.query), this.sort, day, timezone,
                this.groupByDay, highlightOnTop, this.hasHighlight, field, value, this.tagFilters);
	}

	/**
	 * Reflects the latest load, read on the loader thread and returned here without
	 * synchronisation.
	 */
	public boolean getHasHighlight() {
		return hasHighlight;
	}

	/**
	 * Returns the search text given at construction, unchanged by loads.
	 */
	public CharSequence getSearchText() {
		return query;
	}
}
