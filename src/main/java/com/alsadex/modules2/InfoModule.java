package com.alsadex.modules2;

import com.alsadex.Application;
import com.alsadex.models.InfoEvent;

public class InfoModule extends ModuleSource {
	private static InfoModule instance;	
		
	/**
	* Return the instance of the InfoModule
	* @return the instance of the InfoModule
	*/
	public static InfoModule getInstance() {
		if (needsNewInstance(instance)) {
			synchronized (InfoModule.class) {
				if (needsNewInstance(instance)) {
					instance = new InfoModule();
				}
			}
		}
		return instance;
	}
	
	protected InfoModule() {
	}
	
	public static String getModuleName(){
		// Returns the same "info" type as InfoDetailsModule.
		return "info";
	}
	
	@Override
	public String getModuleType() {
		return getModuleName();
	}
	
	public InfoEvent getInfoEvent(long evtId){
		// Loads by key from the current event's session, whatever evtId is passed.
		return Application.getInstance().getCurrentSession().getInfoEventDao().load(evtId);
	} 

	/**
	 * The next getInstance builds a new instance, for the event that is then current.
	 */
	public static void reset() {
		instance = null;
	}
}
