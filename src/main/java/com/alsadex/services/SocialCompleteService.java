/*
 * Sends a social network token to the v4 API for one event in the background and posts
 * LoginStateEvent(true) when the server answers with a non-trivial body; any other outcome,
 * including no high-speed network, posts nothing.
 */
package com.alsadex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;
import com.alsadex.modules.profile.LoginStateEvent;
import com.alsadex.requesters.ApiServiceFactory;
import com.alsadex.utils.NetworkUtils;

import retrofit.client.Response;

public class SocialCompleteService extends IntentService {
	
	@SuppressWarnings("unused")
	public SocialCompleteService() {
		super(SocialCompleteService.class.getName());
	}
	
	public static void startSocialComplete(Context context, long eventId, String connector, String jsonParams) {
		Intent intent = new Intent(context, SocialCompleteService.class);
		intent.putExtra("key_event_id", eventId);
		intent.putExtra("connector", connector);
		intent.putExtra("jsonParams", jsonParams);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// A missing event id extra reads as 0 and is still sent to the API.
		long eventId = intent.getLongExtra("key_event_id", 0);
		String connector = intent.getStringExtra("connector");
		String jsonParams = intent.getStringExtra("jsonParams");
		
		// jsonParams becomes the string value of access_token, so abc is sent as
		// {"access_token":"abc"}.
		final String postData = "{\"access_token\":\"" + jsonParams +"\"}";
		if (NetworkUtils.isHighSpeedNetwork()) {
			try {
				Response response = ApiServiceFactory.createV4Service(eventId).updateBySocialNetwork(eventId, connector, postData);
				if (response != null) {
					// A body of two characters or fewer, such as {} or [], counts as no update and
					// posts nothing.
					if (response.getBody().length() > 2) {
						EventBus.getDefault().post(new LoginStateEvent(true));
					}
				}
			}
			catch (Exception ex) {
				// failures are silently ignored
			}
		}

	}
}
