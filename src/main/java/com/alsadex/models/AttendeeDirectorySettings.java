/*
 * Concrete settings entity; its three constructors pass their arguments unchanged to
 * AttendeeDirectorySettingsBase, and Jackson skips unknown JSON keys when reading it.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class AttendeeDirectorySettings extends AttendeeDirectorySettingsBase {

	public AttendeeDirectorySettings() {
		super();
	}

	public AttendeeDirectorySettings(Long id) {
		super(id);
	}

	public AttendeeDirectorySettings(Long id, String idModule, String callback) {
		super(id, idModule, callback);
	}
	    
}
