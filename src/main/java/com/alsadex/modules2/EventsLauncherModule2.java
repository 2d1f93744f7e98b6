/*
 * Holds the external events of one events-launcher module inside one event's DAO session. It
 * counts, lists and saves them, each time filtering on moduleId, and loads the module row itself.
 */
package com.alsadex.modules2;

import com.alsadex.Application;
import com.alsadex.models.EventsLauncherModule;
import com.alsadex.models.ExternalEvent;

import java.util.List;

public class EventsLauncherModule2 extends ModuleSource {
		
	private String moduleId;
	private long eventId;
	
	public EventsLauncherModule2(long eid, String modId) {
		eventId = eid;
		moduleId = modId;
	}
	
	public long countEvents(){
		return Application.getInstance().getSession(this.eventId).getExternalEventDao().queryBuilder().where(com.alsadex.dao.ExternalEventDao.Properties.ModuleId.eq(this.moduleId)).count();
	}
	
	public List<ExternalEvent> getEvents(){
		return Application.getInstance().getSession(this.eventId).getExternalEventDao().queryBuilder().where(com.alsadex.dao.ExternalEventDao.Properties.ModuleId.eq(this.moduleId)).list();
	}
	
	public void saveEvent(ExternalEvent entity) {
		// Rows with the same event id in this module are deleted before insertOrReplace, so each
		// (event id, module) pair keeps one row. Rows with that event id in other modules are left
		// alone.
		Application.getInstance().getSession(this.eventId).getExternalEventDao().queryBuilder().where(com.alsadex.dao.ExternalEventDao.Properties.EventId.eq(entity.getEventId()), com.alsadex.dao.ExternalEventDao.Properties.ModuleId.eq(this.moduleId)).buildDelete().executeDeleteWithoutDetachingEntities();
		Application.getInstance().getSession(this.eventId).getExternalEventDao().insertOrReplace(entity);
	}
		
	@Override
	public String getModuleType() {
		return getModuleName();
	}
	
	public static String getModuleName(){
		return "events-launcher";
	}
	
	public static String getUniqueModuleName(){
		return "events-launcher-unique";
	}
	
	@Override
	public String getModuleId(){
		return moduleId;
	}
	
	public long getEventId(){
		return eventId;
	}
	
	public EventsLauncherModule getModule() {
		// Loads the module row by its key moduleId; greenDAO's load gives null when there is no
		// such row.
		return Application.getInstance().getSession(this.eventId).getEventsLauncherModuleDao().load(moduleId);
	}

}
