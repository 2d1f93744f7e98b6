/*
 * Opens the screen a push notification points at. It tries the registry dispatcher for the
 * notification's module, then the TargetDispatcher fallbacks. If neither handles it, it opens
 * GEMainActivity with the "key_dispatch_push" module. Application caches are reset only when the
 * push was handled.
 */
package com.alsadex.dispatch;

import android.content.Context;
import android.content.Intent;

import com.alsadex.Application;
import com.alsadex.dispatch2.BaseDispatcher;
import com.alsadex.dispatch2.DispatcherRegistry;
import com.alsadex.dispatch2.TargetDispatcher;
import com.alsadex.models.PushNotification;
import com.alsadex.modules.basic.GEMainActivity;

public class PushNotificationDispatcher {
	private Context context;
	private long eventId;

	public PushNotificationDispatcher(Context context, long eventId) {
		this.context = context;
		this.eventId = eventId;
	}
	
	public boolean dispatchPush(PushNotification pushNotification) {
		boolean shouldRecord = false;

		// A null module skips both lookups and goes straight to the default screen.
		if (pushNotification.getModule() != null) {
			BaseDispatcher dispatcher = DispatcherRegistry.create(context, pushNotification.getModule(), eventId);
			if (dispatcher != null) {
				// Enabling makes a null or unmatched target still open the module's default, which
				// counts as handled.
				dispatcher.setEnabled(true);
				shouldRecord = dispatcher.dispatch(pushNotification.getTarget());
			}
			
			if (!shouldRecord) {
				// tryRegistry is false because the registry dispatcher was already tried above.
				shouldRecord = TargetDispatcher.dispatchTo(context, eventId, pushNotification.getModule(), pushNotification.getTarget(), false);
			}
		}

		if (!shouldRecord) {
			Intent intent = new Intent(context, GEMainActivity.class);
			intent.setAction("key_dispatch_module");
			intent.putExtra("key_dispatch_module", "key_dispatch_push");
			intent.putExtra("key_event_id", eventId);
			
			context.startActivity(intent);
			
		} else {
			// Runs only after a successful dispatch; the fallback screen leaves the caches alone.
			Application.resetCaches();
		}
		
		return shouldRecord;
	}
}
