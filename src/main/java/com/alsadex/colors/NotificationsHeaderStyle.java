/*
 * Resolves the notifications title from the home top button in the session of a given event. It
 * uses the localized notifications string when the query throws, finds no button, or yields an
 * empty title. Colours still come from the current event's general design, loaded by the inherited
 * constructor.
 */
package com.alsadex.colors;

import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.dao.HomeTopButtonDao;
import com.alsadex.modules2.PushNotificationModule;
import com.alsadex.models.HomeTopButton;

import logging.core.Logger;

public class NotificationsHeaderStyle extends HeaderStyle {
	/**
	 * Used only for the title lookup. The design comes from the current event, which may be a
	 * different one.
	 */
	private long boundEventId;

	public NotificationsHeaderStyle(long eventId) {
		super();
		this.boundEventId = eventId;
	}

	@Override
	public String getTitle() {
        String title = null;
		try {
			HomeTopButton topButton = Application
					.getInstance()
					.getSession(boundEventId)
					.getHomeTopButtonDao()
					.queryBuilder()
					.where(HomeTopButtonDao.Properties.Module.eq(PushNotificationModule
							.getNotificationModuleName())).unique();
			if (topButton == null) {
				title = null;
			} else {
				title = topButton.getTitle();
			}
		} catch (Exception e) {
			Logger.error("Error while getting Notifications module title, setting it to the default value");
			title = null;
		}

        // TextUtils.isEmpty covers both null and "", so an empty stored title also gets the
        // default.
        if (TextUtils.isEmpty(title)) {
            title = Application.getInstance().getString(R.string.notifications);
        }
		return title;
	}
}
