/*
 * Describes the attendee-directory module, and lends it the profile entity of its event and a way
 * to stop the running directory and clear its mapper cache.
 */
package com.alsadex.modules2;

import com.alsadex.Application;
import com.alsadex.mappers.leads.AttendeeDirectoryMapper;
import com.alsadex.models.LnsEntity;

public class AttendeeModule extends ModuleSource {

    private long eventId;
    private static String moduleName;

    public AttendeeModule(){

    }

    public AttendeeModule(long evtId, String moduleName){
        this.eventId = evtId;
        // moduleName is static, so each construction overwrites it for all instances, and
        // getModuleId returns the value from the last construction.
        AttendeeModule.moduleName = moduleName;
    }

    public static String getModuleName(){
        return "attendee-directory";
    }

    @Override
    public String getModuleType() {
        return getModuleName();
    }

    @Override
    public String getModuleId(){
        return moduleName;
    }

    public LnsEntity getEntity(){
        return ProfileModule.getInstance(eventId).getProfileEntity();
    }

    public void clearCache(){
        // The directory is stopped only when one exists, but the mapper cache is cleared either
        // way.
        if(Application.getInstance().getAttendeeDirectory()!=null){
            Application.getInstance().stopAttendeeDirectory();
        }
        AttendeeDirectoryMapper.clearCache();
    }

}
