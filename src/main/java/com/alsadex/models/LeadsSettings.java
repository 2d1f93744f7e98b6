/*
 * Jackson-mapped settings entity with static readers for the current event's stored settings.
 * getLeadsSettings picks a row through the event session's DAO. Each static getter calls it again,
 * so every read runs its own query.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.Application;
import com.alsadex.utils.BooleanUtils;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class LeadsSettings extends LeadsSettingsBase {
	
	/**
	 * Named mode strings for comparison with the result of getLeadsMode().
	 */
	public final static String MODE_PROFILE = "profil";
	public final static String MODE_FREE = "free";
	public final static String MODE_LICENSE = "licence";

	public LeadsSettings() {
		super();
	}
	
	public LeadsSettings(Long id) {
		super(id);
	}

	public LeadsSettings(Long id, String mode, Boolean hasShareContact, Boolean isOnline, Integer comments, String token, Boolean noPassword, Boolean hasCustomFields,
			Long idAddress, Long idCompany, Long idEmail, Long idFirstname, Long idFunction, Long idName) {

		super(id,mode,hasShareContact,isOnline,comments,token,noPassword,hasCustomFields,idAddress, idCompany,  idEmail, idFirstname, idFunction, idName);
	}
	
	public static LeadsSettings getLeadsSettings(){
		LeadsSettings leadsSettings;
		List<LeadsSettings> settingsList = Application.getInstance().getSession(Application.getInstance().getCurrentEventId())
				.getLeadsSettingsDao().queryBuilder().build().list();
		// With several rows, the last one in query order wins. With none, an empty LeadsSettings
		// is returned instead of null, so callers never receive null from this method.
		if (settingsList.size()>0){
			leadsSettings = settingsList.get(settingsList.size() - 1 );
		}else{
			leadsSettings = new LeadsSettings();
		}
		return leadsSettings;
	}
	
	public static String getLeadsMode(){
		return getLeadsSettings().getMode();
	}
	
	public static Boolean getLeadsHasShareContact(){
		return BooleanUtils.nullToFalse(getLeadsSettings().getHasShareContact());
	}

	public static Boolean getLeadsIsOnline(){
		return BooleanUtils.nullToFalse(getLeadsSettings().getIsOnline());
	}
	
	public static int getLeadsCommentsNumber(){
		// A null comment count becomes 0; the settings are fetched twice here, with one query for
		// each call.
		return getLeadsSettings().getComments() == null ? 0 : getLeadsSettings().getComments().intValue();
	}
	
	public static Boolean getLeadsHidePassword(){
		return BooleanUtils.nullToFalse(getLeadsSettings().getNoPassword());
	}
}
