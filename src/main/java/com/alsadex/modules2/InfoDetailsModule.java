/*
 * Singleton holding the current event's info page data: the InfoEvent row, its Info text row and
 * its partners sorted by name. refresh loads all three from the current session, and the
 * constructor calls it, so the fields describe the event that was current at creation or at the
 * last refresh. Getters read these cached fields. getStartDate and getEndDate instead query the
 * InfoEvent table on each call.
 */
package com.alsadex.modules2;

import android.widget.ImageView;

import com.alsadex.Application;
import com.alsadex.common.image.ImageLoader;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.InfoDao;
import com.alsadex.dao.InfoEventDao;
import com.alsadex.dao.PartnerDao;
import com.alsadex.models.Info;
import com.alsadex.models.InfoEvent;
import com.alsadex.models.Partner;
import com.alsadex.eventdata.BitmapLoader.ImageType;
import com.alsadex.utils.DateUtils;

import de.greenrobot.dao.query.LazyList;

import java.util.Date;
import java.util.TimeZone;

public class InfoDetailsModule extends ModuleSource {
	private static InfoDetailsModule instance;	
	
	private InfoEvent infoEvent;
	private Info info;
	/**
	 * listLazyUncached loads each partner from the database when it is accessed rather than
	 * keeping it in memory.
	 */
	private LazyList<Partner> partners;
	/**
	* Return the instance of the InfoDetailsModule
	* @return the instance of the InfoDetailsModule
	*/
	public static InfoDetailsModule getInstance() {
		if (needsNewInstance(instance)) {
			synchronized (InfoDetailsModule.class) {
				if (needsNewInstance(instance)) {
					instance = new InfoDetailsModule();
				}
			}
		}
		return instance;
	}
	
	protected InfoDetailsModule() {
		// Fills the fields immediately so getters work right after getInstance.
		refresh();
	}
	
	public static String getModuleName(){
		return "info";
	}	
	
	@Override
	public String getModuleType() {
		return getModuleName();
	}
	
	@Override
	public void refresh() {	
		DaoSession session = Application.getInstance().getCurrentSession();

		InfoDao infoDao = session.getInfoDao();
		InfoEventDao infoEventDao = session.getInfoEventDao();
		PartnerDao partnerDao = session.getPartnerDao();

		// infoEvent is loaded by primary key equal to the current event id, while info and
		// partners are filtered on their Evt_id column.
		infoEvent = infoEventDao.load(Application.getInstance().getCurrentEventId());
		info = infoDao.queryBuilder().where(InfoDao.Properties.Evt_id.eq(Application.getInstance().getCurrentEventId())).unique();
		partners = partnerDao.queryBuilder().where(PartnerDao.Properties.Evt_id.eq(Application.getInstance().getCurrentEventId())).orderAsc(PartnerDao.Properties.Name).listLazyUncached();
	}
	
	public boolean hasDescription(){
		// Each has* check returns false when info is null or the field is null or empty.
		return (info != null && info.getDesc() != null && info.getDesc().length() > 0);
	}
	public boolean hasAccess(){
		return (info != null && info.getAccess() != null && info.getAccess().length() > 0);
	}
	public boolean hasPartners(){
		return (partners != null && partners.size() > 0);
	}
	
	@Override
	public void setDefaultIcon(ImageView iconView) {
			// Only this method and the latitude and longitude getters retry refresh when infoEvent
			// is null. getName, the key getters and getCompleteAddress read infoEvent directly.
			if(infoEvent==null)refresh();
			new ImageLoader().load(iconView, infoEvent.getIcon(), ImageType.Icon);		
	}
	
	@Override
	public String getFilterKey(){
		return this.getName();
	}
	
	@Override
	public String getCategoryKey(){
		// The category key is the event's date range, formatted in the event's own timezone id.
		return DateUtils.formatDateRange(this.infoEvent.getStart(), this.infoEvent.getEnd(), TimeZone.getTimeZone(this.infoEvent.getTimezone()));
	}
	
	@Override
	public String getLocationKey(){
		return this.infoEvent.getVenue();
	}
	
	@Override
	public String getExtraKey(){
		return this.infoEvent.getPlacesScreen();
	}
	
	public String getName(){
		return this.infoEvent.getName();
	}
	
	public String getDescription(){
		// An empty string is returned only when info itself is null; a null field on an existing
		// info row is passed through unchanged.
		return (info==null)?"":info.getDesc();
	}
	
	public CharSequence getDescriptionName(){
		return (info==null)?"":info.getDescname();
	}
	
	public CharSequence getAccessName(){
		return (info==null)?"":info.getAccessname();
	}
	
	public CharSequence getPartnersName(){
		return (info==null)?"":info.getPartnersname();
	}
	
	public String getAccess(){
		return (info==null)?"":info.getAccess();
	}
	
	public float getLatitude(){
		if(infoEvent==null) {
			refresh();
		}
		// A missing coordinate maps to 0, so an event with no Lat yields 0.0f.
		return (infoEvent.getLat() == null)?0:infoEvent.getLat().floatValue();
	}
	
	public float getLongitude(){
		if(infoEvent==null) {
			refresh();
		}
		return (infoEvent.getLgt() == null)?0:infoEvent.getLgt().floatValue();
	}
	
	public LazyList<Partner> getPartners(){		
		return partners;
	} 
	
	/**
	 * Reset the singleton instance
	 */
	public static void reset(){
		instance = null;
	}
	
	public String getCompleteAddress(){
		return infoEvent.getCompleteAddress();
	}
	
	public Date getStartDate(){
		// Runs an unfiltered unique() over the whole InfoEvent table instead of using the cached
		// infoEvent; it throws when the table holds more than one row.
		return Application.getInstance().getCurrentSession().getInfoEventDao().queryBuilder().unique().getStart();
	} 
	public Date getEndDate(){
		return Application.getInstance().getCurrentSession().getInfoEventDao().queryBuilder().unique().getEnd();
	} 

}
