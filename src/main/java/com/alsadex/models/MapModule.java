/*
 * Concrete map module entity whose constructors pass straight to MapModuleBase, with Jackson
 * ignoring unknown JSON keys.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MapModule extends MapModuleBase {
    public MapModule(String id, String name, Boolean isEnabled) {
        super(id, name, isEnabled);
    }

    public MapModule() {
        super();
    }

    public MapModule(String id) {
        super(id);
    }
}
