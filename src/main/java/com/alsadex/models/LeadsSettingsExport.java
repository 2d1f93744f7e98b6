/*
 * Concrete type that the base class's DAO calls cast to; each constructor only forwards to
 * LeadsSettingsExportBase, which holds all state and behavior.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadsSettingsExport extends LeadsSettingsExportBase {

	// constructors
	public LeadsSettingsExport() {
		super();
	}

	public LeadsSettingsExport(final Long id) {
		super(id);
	}

	public LeadsSettingsExport(final Long id, final Long idSettings, final String name, final String background, final String color, final Boolean enabled) {
		super(id, idSettings, name, background, color, enabled);
	}
}
