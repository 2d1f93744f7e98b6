/*
 * Concrete profile-settings entity with constructors that pass id, name, avatar flag and
 * sync-request values straight to ProfileSettingsBase. Unknown JSON keys are ignored when Jackson
 * reads it.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileSettings extends ProfileSettingsBase{

    public ProfileSettings() {
    }
    
    public ProfileSettings(Long id) {
        super(id);
    }
    
    public ProfileSettings(Long id, String name, Boolean haveAvatar, Boolean lack_Sync_RequestCause, Boolean lack_Sync_RequestID, Boolean lack_Sync_RequestPep, String lack_Sync_RequestHash,
    		String lack_Sync_RequestDate) {
        super(id, name, haveAvatar, lack_Sync_RequestCause, lack_Sync_RequestID, lack_Sync_RequestPep, lack_Sync_RequestHash, lack_Sync_RequestDate);
    }

}
