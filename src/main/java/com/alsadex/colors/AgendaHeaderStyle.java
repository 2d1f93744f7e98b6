/*
 * Supplies the agenda screen's header and list colours from the current event's design row with
 * module id 18 and type 1, plus the "myagenda" home button for its title. If that design row is
 * missing, every colour and drawable getter forwards to the shared HeaderStyle instance. If the
 * row exists, the getter runs HeaderStyle's own logic against it. One instance lives until
 * resetInstance clears it, and the next getInstance then rebuilds it from the current session.
 */
package com.alsadex.colors;

import android.graphics.drawable.Drawable;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.DesignDao;
import com.alsadex.dao.HomeButtonDao;

public class AgendaHeaderStyle extends HeaderStyle {

	/**
	 * Built lazily by getInstance. Cleared by resetInstance so that the next call reads the
	 * current session again.
	 */
	private static AgendaHeaderStyle instance = null;

    /**
     * Set only when the agenda has no design row. Otherwise it stays null, and each getter tests
     * design before touching it.
     */
    private HeaderStyle fallback;
	/**
	 * needsInstance decides whether a new object is required. The check is repeated under the
	 * class lock so that concurrent callers build only one instance.
	 */
	public static AgendaHeaderStyle getInstance() {
		if (needsInstance(instance)) {
			synchronized (AgendaHeaderStyle.class) {
				if (needsInstance(instance)) {
					instance = new AgendaHeaderStyle();
				}
			}
		}
		return instance;
	}

	/**
	 * The implicit HeaderStyle constructor has already loaded the general design (module id 0).
	 * The query below replaces it with the agenda's own row, so design ends up null when the
	 * agenda has none, even if a general row exists.
	 */
	protected AgendaHeaderStyle() {

		eventId = Application.getInstance().getCurrentEventId();
		context = Application.getInstance();

		DaoSession daoSession = Application.getInstance().getCurrentSession();
		DesignDao designDao = daoSession.getDesignDao();
        HomeButtonDao homeButtonDao = daoSession.getHomeButtonDao();
		design = designDao.queryBuilder()
				.where(DesignDao.Properties.Mod_id.eq(18), DesignDao.Properties.Type.eq(1)).unique();
        // When no "myagenda" button matches, homeButton stays null and the title comes from
        // ColorTheme.
        homeButton = homeButtonDao.queryBuilder().where(HomeButtonDao.Properties.Module.eq("myagenda")).unique();
        // If a later getBackgroundType or applyBackground call finds design null, its loadDesign
        // call fills design with the general row. From then on these getters stop using fallback.
        if (design == null) {
            fallback = HeaderStyle.getInstance();
        }
	}

	/**
	 * Adds nothing to HeaderStyle.getTitle, which already prefers the home button's title.
	 */
	@Override
	public String getTitle() {
		return super.getTitle();
	}

    @Override
    public boolean isVisible() {
        // Every getter below follows the same rule: with an agenda design, HeaderStyle's code
        // reads that design; without one, the shared general style answers.
        return design != null ? super.isVisible() : fallback.isVisible();
    }

    @Override
	protected boolean hasHeaderGradient() {
        return design != null ? super.hasHeaderGradient() : fallback.hasHeaderGradient();
	}

	@Override
	protected int[] getHeaderGradientColors() {
        return design != null ? super.getHeaderGradientColors() : fallback.getHeaderGradientColors();
	}

	@Override
	protected int getHeaderColor() {
        return design != null ? super.getHeaderColor() : fallback.getHeaderColor();
	}

	@Override
	public Drawable getHeaderBackground() {
        return design != null ? super.getHeaderBackground() : fallback.getHeaderBackground();
	}

	@Override
	public int getHeaderAverageColor() {
        return design != null ? super.getHeaderAverageColor() : fallback.getHeaderAverageColor();
	}

	@Override
	public int getHeaderTextColor() {
        return design != null ? super.getHeaderTextColor() : fallback.getHeaderTextColor();
	}

	@Override
	public int getContentTextColor() {
        return design != null ? super.getContentTextColor() : fallback.getContentTextColor();
	}

	@Override
	public int getEvenColor() {
        return design != null ? super.getEvenColor() : fallback.getEvenColor();
	}

	@Override
	public int getOddColor() {
        return design != null ? super.getOddColor() : fallback.getOddColor();
	}

	@Override
	public int getCheckedColor() {
        return design != null ? super.getCheckedColor() : fallback.getCheckedColor();
	}

	@Override
	public int getSelectedColor() {
        return design != null ? super.getSelectedColor() : fallback.getSelectedColor();
	}

	@Override
	public Drawable getBackgroundDrawable() {
        return design != null ? super.getBackgroundDrawable() : fallback.getBackgroundDrawable();
	}

	@Override
	public int getShadowColor() {
        return design != null ? super.getShadowColor() : fallback.getShadowColor();
	}

	@Override
	public int getHeaderSolidColor() {
        return design != null ? super.getHeaderSolidColor() : fallback.getHeaderSolidColor();
	}

	@Override
	public int getBarBackgroundColor() {
        return design != null ? super.getBarBackgroundColor() : fallback.getBarBackgroundColor();
	}

	@Override
	public int getBarTextColor() {
        return design != null ? super.getBarTextColor() : fallback.getBarTextColor();
	}

	@Override
	public Drawable getEvenSelector() {
        return design != null ? super.getEvenSelector() : fallback.getEvenSelector();
	}

	@Override
	public Drawable getOddSelector() {
        return design != null ? super.getOddSelector() : fallback.getOddSelector();
	}

	@Override
	public Drawable getCheckedSelector() {
        return design != null ? super.getCheckedSelector() : fallback.getCheckedSelector();
	}

	/**
	 * Only this class's instance is cleared. A HeaderStyle instance already captured as fallback
	 * is kept by the old object, not by the next one.
	 */
	public static void resetInstance() {
		instance = null;
	}


}
