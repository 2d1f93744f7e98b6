/*
 * Remembers the last angle Android's orientation callback delivered so callers can poll it;
 * getOrientation returns 0 until a callback has arrived.
 */
package com.alsadex.common.orientation;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationTracker extends OrientationEventListener {

	private int orientation;

	public OrientationTracker(Context context) {
		super(context);
	}

	public int getOrientation() {
		return orientation;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		this.orientation = orientation;
	}

}
