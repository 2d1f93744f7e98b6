/*
 * Builds the header and list colours for the search screen from the stored design row where Mod_id
 * is 0 and Type is 1. When that row is missing, every override forwards to the base theme taken
 * from HeaderStyle.getInstance(). When the row is present, each override uses the inherited logic
 * instead. The choice is made again on each call by testing design, which the constructor sets
 * once. The homeButton row whose module is "search" is loaded either way. The lazily built
 * singleton is shared through getInstance.
 */
package com.alsadex.colors;

import android.graphics.drawable.Drawable;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.DesignDao;
import com.alsadex.dao.HomeButtonDao;

public class SearchTheme extends HeaderStyle {
	
	private static SearchTheme instance;	
	/**
	 * Set only when the constructor finds no design row, so it is non-null exactly on the path
	 * where the overrides read it.
	 */
	private HeaderStyle fallbackTheme;
	
	/**
	* Return the instance of the SearchTheme
	* @return the instance of the SearchTheme
	*/
	public static SearchTheme getInstance() {
		// The unlocked test skips the lock once an instance exists; the test repeated under the
		// class lock keeps two racing threads from both constructing.
		if (needsNewInstance(instance)) {
			synchronized (SearchTheme.class) {
				if (needsNewInstance(instance)) {
					instance = new SearchTheme();
				}
			}
		}
		return instance;
	}
	
	protected SearchTheme() {
		// The event id and context are fixed at construction, so this instance keeps describing
		// that event until a new one is built.
		this.eventId = Application.getInstance().getCurrentEventId();
		this.context = Application.getInstance();

        DaoSession daoSession = Application.getInstance().getCurrentSession();
        DesignDao designDao = daoSession.getDesignDao();
		HomeButtonDao homeButtonDao = daoSession.getHomeButtonDao();

		// greenDAO's unique() gives null when no row matches, which selects the fallback path
		// below, and throws if more than one row matches.
		design = designDao.queryBuilder().where(DesignDao.Properties.Mod_id.eq(0), DesignDao.Properties.Type.eq(1)).unique();
		homeButton = homeButtonDao.queryBuilder().where(com.alsadex.dao.HomeButtonDao.Properties.Module.eq("search")).unique();
		
		// Without a search design, delegate to the base theme
		if(design == null) {
			// The base theme instance is captured here once and kept for the life of this object.
			fallbackTheme = HeaderStyle.getInstance();
		}
		
	}
	
	@Override
	public boolean isVisible() {
		// Every override below follows this same pattern: with a design row it uses the inherited
		// behaviour, and without one it asks fallbackTheme.
		return (design != null)?super.isVisible():fallbackTheme.isVisible();
	}
	
	@Override
	protected boolean hasHeaderGradient() {
		return (design != null)?super.hasHeaderGradient():fallbackTheme.hasHeaderGradient();
	}

	@Override
	protected int[] getHeaderGradientColors() {
		return (design != null)?super.getHeaderGradientColors():fallbackTheme.getHeaderGradientColors();
	}

	@Override
	protected int getHeaderColor() {
		return (design != null)?super.getHeaderColor():fallbackTheme.getHeaderColor();
	}

	@Override
	public Drawable getHeaderBackground() {
		return (design != null)?super.getHeaderBackground():fallbackTheme.getHeaderBackground();
	}

	@Override
	public int getHeaderAverageColor() {
		return (design != null)?super.getHeaderAverageColor():fallbackTheme.getHeaderAverageColor();
	}

	@Override
	public int getHeaderTextColor() {
		return (design != null)?super.getHeaderTextColor():fallbackTheme.getHeaderTextColor();
	}

	@Override
	public int getContentTextColor() {
		return (design != null)?super.getContentTextColor():fallbackTheme.getContentTextColor();
	}

	@Override
	public int getEvenColor() {
		return (design != null)?super.getEvenColor():fallbackTheme.getEvenColor();
	}

	@Override
	public int getOddColor() {
		return (design != null)?super.getOddColor():fallbackTheme.getOddColor();
	}

	@Override
	public int getCheckedColor() {
		return (design != null)?super.getCheckedColor():fallbackTheme.getCheckedColor();
	}

	@Override
	public int getSelectedColor() {
		return (design != null)?super.getSelectedColor():fallbackTheme.getSelectedColor();
	}

	@Override
	public Drawable getBackgroundDrawable() {
		return (design != null)?super.getBackgroundDrawable():fallbackTheme.getBackgroundDrawable();
	}

	@Override
	public int getShadowColor() {
		return (design != null)?super.getShadowColor():fallbackTheme.getShadowColor();
	}

	@Override
	public int getHeaderSolidColor() {
		return (design != null)?super.getHeaderSolidColor():fallbackTheme.getHeaderSolidColor();
	}

	@Override
	public int getBarBackgroundColor() {
		return (design != null)?super.getBarBackgroundColor():fallbackTheme.getBarBackgroundColor();
	}

	@Override
	public int getBarTextColor() {
		return (design != null)?super.getBarTextColor():fallbackTheme.getBarTextColor();
	}

	@Override
	public Drawable getEvenSelector() {
		return (design != null)?super.getEvenSelector():fallbackTheme.getEvenSelector();
	}

	@Override
	public Drawable getOddSelector() {
		return (design != null)?super.getOddSelector():fallbackTheme.getOddSelector();
	}

	@Override
	public Drawable getCheckedSelector() {
		return (design != null)?super.getCheckedSelector():fallbackTheme.getCheckedSelector();
	}
	
}
