/*
 * Concrete entity for one named, switchable entry tied to a settings row; its constructors forward
 * to LeadsSettingsAskForIdBase, which holds all state and DAO logic.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class LeadsSettingsAskForId extends LeadsSettingsAskForIdBase {

	public LeadsSettingsAskForId() {
		super();
	}
	
	public LeadsSettingsAskForId(Long id) {
		super(id);
	}

	public LeadsSettingsAskForId(Long id, Long idSettings, String name,  Boolean enabled) {
		super(id,idSettings,name,enabled);
	}
	
}
