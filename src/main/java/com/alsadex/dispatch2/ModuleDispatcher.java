/*
 * Opens the attendee module screen, or the messages of a profile room. matchesQuery never matches,
 * so dispatch only opens something when the dispatcher is enabled, through dispatchDefault.
 * dispatchProfileMessages goes straight to launchActivity, bypassing dispatchTarget and the
 * enabled flag.
 */
package com.alsadex.dispatch2;

import android.content.Context;
import android.content.Intent;

import com.alsadex.modules2.AttendeeModule;
import com.alsadex.modules.attendeedirectory.AttendeeDirectorySocketManager;
import com.alsadex.modules.basic.GEMainActivity;

public class ModuleDispatcher extends BaseDispatcher {

	public ModuleDispatcher(Context context, long eventId) {
		super(context, eventId);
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
		intent.setAction("key_dispatch_module");
		intent.putExtra("key_dispatch_module", AttendeeModule.getModuleName());
		launchActivity(intent);
		
		return true;
	}

	@Override
	public boolean dispatch(Object target) {
		if (target == null) {
			return dispatchTarget(null);
		}
		return dispatchTarget(target.toString());
	}
	
	public boolean dispatchProfileMessages(String roomId) {
		Intent intent = new Intent(context, GEMainActivity.class);
		intent.setAction("key_dispatch_profile_messages");
		// Added whatever the context is; launchActivity may add the same flag again, which has no
		// further effect.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(AttendeeDirectorySocketManager.roomIdKey, roomId);
		launchActivity(intent);
		return true;
	}
}
