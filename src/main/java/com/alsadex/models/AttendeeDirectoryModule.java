/*
 * Concrete module entity built on AttendeeDirectoryModuleBase; each constructor passes its
 * arguments unchanged to the matching base constructor, and Jackson skips unknown JSON keys when
 * reading it.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class AttendeeDirectoryModule extends AttendeeDirectoryModuleBase {

	public AttendeeDirectoryModule() {
		super();
	}

	public AttendeeDirectoryModule(String id) {
		super(id);
	}

	public AttendeeDirectoryModule(String id, String display, String type,
			String name, Boolean isAvailable, String webapp, Long idSettings) {
		super(id, display, type, name, isAvailable, webapp, idSettings);
	}
	    
}
