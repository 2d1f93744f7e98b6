/*
 * Concrete entity class that LeadsSettingsQualifierBase casts itself to for its DAO calls; its
 * constructors only forward arguments to that base, which holds every field.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadsSettingsQualifier extends LeadsSettingsQualifierBase  {

    public LeadsSettingsQualifier() {
    }

    public LeadsSettingsQualifier(Long id) {
        super(id);
    }

    public LeadsSettingsQualifier(Long id, Long idSettings, String name, String background, String color, Boolean enabled) {
        super(id, idSettings, name, background, color, enabled);
    }

}
