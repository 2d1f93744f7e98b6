/*
 * Describes one timeline module bound to a fixed event and timeline id. Unlike the singleton
 * modules, each instance loads its own Timeline by id from that event's session, which gives null
 * when no row has the id.
 */
package com.alsadex.modules2;

import com.alsadex.Application;
import com.alsadex.models.Timeline;

public class TimelineModule extends ModuleSource{
	private String timelineId;
    private long eventId;

	public TimelineModule(long eventId, String timelineId) {
		super();
        this.eventId = eventId;
		this.timelineId = timelineId;
	}

	public static String getModuleKey() {
		return "timeline";
	}

	@Override
	public String getModuleType() {
        return getModuleKey();
	}

	public Timeline getTimeline(){
        return Application.getInstance().getSession(eventId).getTimelineDao().load(timelineId);
	}
}
