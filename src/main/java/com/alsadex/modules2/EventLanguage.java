/*
 * Gives an event's language code, falling back to "en", and its DAO session.
 */
package com.alsadex.modules2;

import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;

public class EventLanguage extends ModuleSource {
	public static EventLanguage instance = null;

	/**
	 * Static, so the latest two-argument construction sets it for every instance; instances built
	 * with the no-argument constructor have no ownEventId and read this value.
	 */
	public static long eventId;
	public String language;
	private Long ownEventId;
	
	public EventLanguage(){}
	
	public EventLanguage(long eventId, String language){		
		EventLanguage.eventId = eventId;
		this.ownEventId = eventId;
		this.language = language;
	}

	@Override
	public String getModuleType() {
		return null;
	}

	public String getLanguage(){
		String langCode = Application.getInstance().getLangsMap(currentEventId());
		if(TextUtils.isEmpty(langCode)){
			langCode = "en";
		}	
		return langCode;
	}

	public DaoSession getSession(){
		return Application.getInstance().getSession(currentEventId());
	}

	private long currentEventId(){
		// An instance's own id wins; only a null ownEventId falls back to the shared static id.
		return ownEventId != null ? ownEventId : eventId;
	}
	
}
