package com.alsadex.eventdata;

import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.models.InfoEvent;
import com.alsadex.models.Splash;
import com.alsadex.utils.CollectionUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class SplashManager extends EventScopedSingleton {
	
	private InfoEvent infoEvent;
	private long eventId;

	public SplashManager(long eventId) {
		this.eventId = eventId;
		loadInfoEvent();
	}

	/**
	 * Loads InfoEvent from DB
	 */
	public void loadInfoEvent(){
		// Only the first row is kept; with no rows infoEvent stays null and getNextSplash returns
		// null.
		List<InfoEvent> dbInfoEvent = Application.getInstance().getSession(eventId).getInfoEventDao().loadAll();
		if (dbInfoEvent != null && !dbInfoEvent.isEmpty()) {
			infoEvent = dbInfoEvent.get(0);
		}
	}

	public InfoEvent getInfoEvent() {
		return infoEvent;
	}
	
	public static void clearCache() {}

    /**
     * Retrieves last splash id from preferences
     * @return String lastSplashId
     */
    private String getLastSplashId() {
        return Application.getInstance().getPrefs().getString(String.format("preferences_last_splash_%d", eventId), null);
    }

    /**
     * set last seen splash
     * @param lastSplash the splash last shown, or null to clear it
     */
    public void setLastSplash(Splash lastSplash) {
        // Passing null stores a null value under the key, so the next lookup has no last splash
        // and starts the order again.
        Application.getInstance().getPrefs().edit().putString(String.format("preferences_last_splash_%d", eventId), lastSplash == null ?  null : lastSplash.getId()).apply();
    }

    /**
     * Get the next splash that will be shown
     * @return splash or null if no splash
     */
	public Splash getNextSplash() {
	    Splash nextSplash;

	    if (infoEvent == null) {
	        return null;
	    }

	    // Sorts the list held by infoEvent in place, not a copy.
	    List<Splash> sortedSplashs = infoEvent.getSplashs();

	    if (CollectionUtils.isEmpty(sortedSplashs)) {
	        nextSplash = null;
	    } else {
	        // Sort splash by sort
	        Collections.sort(sortedSplashs, new Comparator<Splash>() {
	            @Override
	            public int compare(Splash lhs, Splash rhs) {
	                if (lhs.getSort() == null && rhs.getSort() == null) {
	                    return 0;
                    } else if (lhs.getSort() == null) {
	                    // Splashes with no sort value come first.
	                    return -1;
                    } else if (rhs.getSort() == null) {
	                    return 1;
                    } else {
	                    // Subtraction of sort values; very large values of opposite sign could
	                    // overflow.
	                    return lhs.getSort() - rhs.getSort();
                    }
                }
            });

            // Gets next splash from preferences
            if ("random".equals(infoEvent.getSplashSponsorOrder())) {
                // "random" draws a new splash every call and ignores the last one shown.
                nextSplash = sortedSplashs.get(new Random().nextInt(sortedSplashs.size()));
            } else {
                int lastViewedPosition = 0;

                String lastSplashId = getLastSplashId();
                if (!TextUtils.isEmpty(lastSplashId)) {
                    // If the stored id is not in the list, the position ends at size, and the
                    // formula below then gives index 1 when there are two or more splashes, or 0
                    // for a single one.
                    for (Splash splash : sortedSplashs) {
                        if (lastSplashId.equals(splash.getId())) {
                            break;
                        }
                        lastViewedPosition++;
                    }
                } else if ("order".equals(infoEvent.getSplashSponsorOrder())) {
                    // haven't seen first splash -> start from 0
                    lastViewedPosition = -1;
                } else if ("randomOrder".equals(infoEvent.getSplashSponsorOrder())) {
                    lastViewedPosition = new Random().nextInt(sortedSplashs.size());
                }

                // Wraps to the start, for example last position 2 of 3 gives index 0; with no
                // stored id and an order other than order or randomOrder, position stays 0 and
                // index 1 is chosen.
                nextSplash = sortedSplashs.get((lastViewedPosition + 1) % sortedSplashs.size());
            }
        }

        return nextSplash;
    }
}
