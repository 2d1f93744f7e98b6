/*
 * Concrete type that the base class's DAO calls cast to; each constructor only forwards to
 * LeadsSettingsLeadsBase, which holds all state and behavior.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadsSettingsLeads extends LeadsSettingsLeadsBase {

	// constructors
	public LeadsSettingsLeads() {
		super();
	}

	public LeadsSettingsLeads(final Long id) {
		super(id);
	}

	public LeadsSettingsLeads(final Long id, final Long idSettings, final String name, final String background, final String color, final Boolean enabled) {
		super(id, idSettings, name, background, color, enabled);
	}
}
