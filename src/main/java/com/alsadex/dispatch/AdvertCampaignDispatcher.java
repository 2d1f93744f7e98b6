/*
 * Routes an advert campaign's target to a screen and reports whether the tap should be recorded.
 * dispatchCampaign first asks DispatcherRegistry for a module dispatcher keyed by the campaign's
 * target type. Only when the registry has none does it handle the "url" and "menu" types itself.
 * The context and event id given at construction are passed to the registry dispatcher.
 */
package com.alsadex.dispatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alsadex.Application;
import com.alsadex.dispatch2.BaseDispatcher;
import com.alsadex.dispatch2.DispatcherRegistry;
import com.alsadex.models.AdvertCampaign;
import com.alsadex.modules.basic.GEMainActivity;

public class AdvertCampaignDispatcher {
	private Context context;
	private long eventId;

	public AdvertCampaignDispatcher(Context context, long eventId) {
		this.context = context;
		this.eventId = eventId;
	}
	
	/**
	 * Returns false for a null campaign, a null target type or an unknown type. The "menu" branch
	 * opens the home screen but leaves the result false, so that tap is not recorded.
	 */
	public boolean dispatchCampaign(AdvertCampaign campaign) {
		boolean shouldRecord = false;
		if (campaign != null) {
			String targetType = campaign.getTargetType();
			if (targetType != null) {
				// A registry dispatcher takes priority, so a type it handles never reaches the url
				// or menu branches.
				BaseDispatcher dispatcher = DispatcherRegistry.create(context, targetType, eventId);
				if (dispatcher != null) {
					shouldRecord = dispatcher.dispatch(campaign.getTarget());
				} else if (targetType.equals("url")) {
					Uri uri = Uri.parse(campaign.getTarget());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
					shouldRecord = true;
					
				} else if (targetType.equals("menu")) {
					Intent intent = new Intent(context, GEMainActivity.class);
					intent.setAction("key_dispatch_home");
					// Uses the application's current event id rather than the eventId field.
					intent.putExtra("key_event_id", Application.getInstance().getCurrentEventId());
					// With CLEAR_TOP and SINGLE_TOP together, an existing GEMainActivity is reused
					// and the activities above it are finished.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(intent);
					
				}
			}
		}
		return shouldRecord;
	}
}
