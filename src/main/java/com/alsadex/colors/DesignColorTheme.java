/*
 * Supplies header colours from the stored design row whose Mod_id is 0, or from the HeaderStyle
 * singleton when that row is absent. The lazily built singleton's constructor runs the query once,
 * and its result decides which source both colour getters read; the header is reported hidden with
 * a transparent background.
 */
package com.alsadex.colors;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.DesignDao;

public class DesignColorTheme extends HeaderStyle {
	
	private static DesignColorTheme instance;	
	private HeaderStyle fallbackTheme;
		
	/**
	* Return the instance of the DesignColorTheme
	* @return the instance of the DesignColorTheme
	*/
	public static DesignColorTheme getInstance() {
		if (needsNewInstance(instance)) {
			synchronized (DesignColorTheme.class) {
				// Checked again under the lock so threads passing the first test together don't
				// each construct an instance.
				if (needsNewInstance(instance)) {
					instance = new DesignColorTheme();
				}
			}
		}
		return instance;
	}
	
	protected DesignColorTheme() {
		this.eventId = Application.getInstance().getCurrentEventId();
		this.context = Application.getInstance();

        DaoSession daoSession = Application.getInstance().getCurrentSession();
        DesignDao designDao = daoSession.getDesignDao();

        // unique() yields null when no row matches, which selects the fallback below.
        design = designDao.queryBuilder().where(DesignDao.Properties.Mod_id.eq(0L)).unique();
		
		if(design == null) {
			fallbackTheme = HeaderStyle.getInstance();
		}
		
	}
	
	@Override
	public boolean isVisible() {
		return false;
	}
	
	@Override
	public Drawable getHeaderBackground() {
		// Colour 0 is fully transparent.
		return new ColorDrawable(0);
	}
	
	public String getHeaderBgColor(){
		// Fallback ints become unpadded hex without '#', so 0x0000FF gives "ff".
		return (design != null)?design.getHbgColor():Integer.toHexString(fallbackTheme.getHeaderAverageColor());
	}
	
	public String getHeaderTextColor2(){
		return (design != null)?design.getHtxtColor():Integer.toHexString(fallbackTheme.getHeaderTextColor());
	}
}
