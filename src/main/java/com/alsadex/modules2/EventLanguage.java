package com.alsadex.modules2;

import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;

public class EventLanguage extends ModuleSource {
	public static EventLanguage instance = null;

	public static long eventId;
	public String language;
	
	public EventLanguage(){}
	
	public EventLanguage(long eventId, String language){		
		EventLanguage.eventId = eventId;
		this.language = language;
	}

	@Override
	public String getModuleType() {
		return null;
	}

	public String getLanguage(){
		String langCode = Application.getInstance().getLangsMap(eventId);
		if(TextUtils.isEmpty(langCode)){
			langCode = "en";
		}	
		return langCode;
	}

	public DaoSession getSession(){
		return Application.getInstance().getSession(eventId);
	}
	
}
