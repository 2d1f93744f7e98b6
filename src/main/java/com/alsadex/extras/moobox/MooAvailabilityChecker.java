/*
 * Availability check whose isUnlocked returns false for every id.
 */
package com.alsadex.extras.moobox;

import android.content.Context;

public class MooAvailabilityChecker {

	private Context context;
	private long eventId;

	public MooAvailabilityChecker(Context context, long eventId) {
		this.context = context;
		this.eventId = eventId;
	}

	public boolean isUnlocked(long mooboxId) {
		return false;
	}

}
