/*
 * Opens the home screen of GEMainActivity. The dispatcher enables itself and its dispatch ignores
 * the target, so every dispatch goes to dispatchDefault and returns true.
 */
package com.alsadex.dispatch2;

import android.content.Context;
import android.content.Intent;

import com.alsadex.modules.basic.GEMainActivity;

public class HomeDispatcher extends BaseDispatcher {

	public HomeDispatcher(Context context, long eventId) {
		super(context, eventId);
		// Without this, dispatchTarget(null) would return false and open nothing.
		setEnabled(true);
	}

	@Override
	protected boolean matchesTarget(Object target) {
		return matchesQuery((String) target);
	}

	protected boolean matchesQuery(String query) {
		return false;
	}
	
	@Override
	protected boolean dispatchDefault() {
		Intent intent = new Intent(context, GEMainActivity.class);
		intent.setAction("key_dispatch_home");
		launchActivity(intent);
		
		return true;
	}

	@Override
	public boolean dispatch(Object target) {
		return dispatchTarget(null);
	}

}
