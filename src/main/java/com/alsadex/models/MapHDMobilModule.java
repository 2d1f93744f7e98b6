package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Concrete map module entity. It only forwards its constructors to MapHDMobilModuleBase.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MapHDMobilModule extends MapHDMobilModuleBase {

    public MapHDMobilModule() {
        super();
    }

    public MapHDMobilModule(String id) {
        super(id);
    }

    public MapHDMobilModule(String id, String name, String description, Boolean enabled, String fileName, Boolean visible, String url, Integer width, Integer height, Boolean active, String mapFile) {
        super(id, name, description, enabled, fileName, visible, url, width, height, active, mapFile);
    }

}
