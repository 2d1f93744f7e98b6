/*
 * Styles headers from the authentication design profile stored for the current event id. Only the
 * header colour is read from the profile. With a profile present, the other getters run
 * HeaderStyle's code on the general design that the inherited constructor loaded. Without a
 * profile, most of them ask the shared HeaderStyle instance.
 */
package com.alsadex.colors;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.alsadex.Application;
import com.alsadex.dao.AuthDesignProfileDao;
import com.alsadex.dao.DaoSession;
import com.alsadex.models.AuthDesignProfile;

public class AuthProfileHeaderStyle extends HeaderStyle {

	private static AuthProfileHeaderStyle instance = null;
    private HeaderStyle fallback;

	private AuthDesignProfile authProfile;

	public static AuthProfileHeaderStyle getInstance() {
		if (needsInstance(instance)) {
			synchronized (AuthProfileHeaderStyle.class) {
				if (needsInstance(instance)) {
					instance = new AuthProfileHeaderStyle();
				}
			}
		}
		return instance;
	}

	protected AuthProfileHeaderStyle() {

		eventId = Application.getInstance().getCurrentEventId();
		context = Application.getInstance();

		DaoSession daoSession = Application.getInstance().getCurrentSession();
		authProfile = daoSession
				.getAuthDesignProfileDao().queryBuilder()
				.where(AuthDesignProfileDao.Properties.EventId.eq(Application.getInstance().getCurrentEventId()))
				.unique();

        if (authProfile == null) {
            fallback = HeaderStyle.getInstance();
        }
	}

    @Override
    public boolean isVisible() {
        // Without a profile the header is shown unconditionally instead of asking fallback.
        return authProfile != null ? super.isVisible() : true;
    }

	@Override
	protected boolean hasHeaderGradient() {
		// Because this is always false, HeaderStyle's getHeaderBackground builds a solid
		// ColorDrawable from getHeaderColor. getHeaderAverageColor likewise returns
		// getHeaderColor.
		return false;
	}

	@Override
	protected int[] getHeaderGradientColors() {
        return authProfile != null ? super.getHeaderGradientColors() : fallback.getHeaderGradientColors();
	}

	@Override
	protected int getHeaderColor() {
        // The profile colour is stored as hex digits without '#', so "1A2B3C" is parsed as
        // "#1A2B3C". Text that is not a valid colour makes Color.parseColor throw
        // IllegalArgumentException.
        return authProfile != null ? Color.parseColor("#" + authProfile.getBackgroundHeader()) : Color.BLACK;
	}

	@Override
	public Drawable getHeaderBackground() {
        // The super call dispatches back to the overrides above, so the drawable is the profile
        // colour as a solid fill.
        return authProfile != null ? super.getHeaderBackground() : fallback.getHeaderBackground();
	}

	@Override
	public int getHeaderAverageColor() {
        return authProfile != null ? super.getHeaderAverageColor() : fallback.getHeaderAverageColor();
	}

	@Override
	public int getHeaderTextColor() {
        return authProfile != null ? super.getHeaderTextColor() : fallback.getHeaderTextColor();
	}

}
