/*
 * Orders InfoEvent objects by ascending start time through a raw Comparator and places events
 * without a start before every dated one.
 */
package com.alsadex.modules.eventslauncher;

import com.alsadex.models.InfoEvent;

import java.util.Comparator;

public class InfoEventStartComparator implements Comparator {

	@Override
	public int compare(Object a, Object b) {
		// Casting throws ClassCastException for anything that is not an InfoEvent.
		return compareStart((InfoEvent)a, (InfoEvent)b);
	}

	public int compareStart(InfoEvent a, InfoEvent b) {
		// Returns 0 for two equal starts and for two null starts.
		if (a.getStart() == null)
			return b.getStart() == null ? 0 : -1;
		if (b.getStart() == null)
			return 1;
		if (a.getStart().getTime() > b.getStart().getTime())
			return 1;
		else if (a.getStart().getTime() < b.getStart().getTime())
			return -1;
		else
			return 0;
	}
}
