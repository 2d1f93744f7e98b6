/*
 * Builds a shared style for the "maphdmobil" home button from the current event's design row with
 * Mod_id 3 and Type 1. Only getHeaderColor and getHeaderTextColor switch to a fallback when that
 * row is missing; every other getter comes unchanged from DefaultButton and HeaderStyle.
 * getInstance creates the instance lazily, and resetInstance discards it.
 */
package com.alsadex.colors;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.DesignDao;
import com.alsadex.dao.HomeButtonDao;

public class MapHdMobilButton extends DefaultButton {
    private static MapHdMobilButton instance = null;
    // used when no module-specific design exists
    private HeaderStyle localFallback;

    /**
     * The constructor is public, so instances can also be made outside getInstance; each one
     * reruns the design and home button queries.
     */
    public MapHdMobilButton() {
        eventId = Application.getInstance().getCurrentEventId();
        context = Application.getInstance();
        final DaoSession session = Application.getInstance().getCurrentSession();
        final DesignDao dao = session.getDesignDao();
        final HomeButtonDao btnDao = session.getHomeButtonDao();
        design = dao.queryBuilder()
                .where(DesignDao.Properties.Mod_id.eq(3),
                        DesignDao.Properties.Type.eq(1)).unique();
        homeButton = btnDao.queryBuilder().where(
                HomeButtonDao.Properties.Module.eq("maphdmobil")).unique();
        if (design == null) {
            // The shared HeaderStyle instance is stored in this class's own localFallback, and the
            // overrides below read only that field, not the fallback inherited from DefaultButton.
            localFallback = HeaderStyle.getInstance();
        }
    }

    public static MapHdMobilButton getInstance() {
        if (isNull(instance)) {
            synchronized (MapHdMobilButton.class) {
                if (isNull(instance)) {
                    instance = new MapHdMobilButton();
                }
            }
        }
        return instance;
    }

    /**
     * The next getInstance after this rebuilds the style for the then-current event and session.
     */
    public static void resetInstance() {
        instance = null;
    }

    @Override
    public int getHeaderColor() {
        if (design != null) {
            return super.getHeaderColor();
        } else {
            return localFallback.getHeaderColor();
        }
    }

    @Override
    public int getHeaderTextColor() {
        if (design != null) {
            return super.getHeaderTextColor();
        } else {
            return localFallback.getHeaderTextColor();
        }
    }

}
