/*
 * Concrete module entity that defines only constructors; the no-argument one calls super(), and
 * the others pass id, or id with type, name, availability, url, download readiness, list, zoom,
 * floor, route flag and start id, unchanged to MapHDMobilModuleBase.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MapHDMobilModule extends MapHDMobilModuleBase {

    public MapHDMobilModule() {
        super();
    }

    public MapHDMobilModule(String id) {
        super(id);
    }

    public MapHDMobilModule(String id, String type, String name, Boolean isAvailable, String url, Boolean readyToDownload, String list, Integer zoom, Integer floor, Boolean route, String startGeoId) {
        super(id, type, name, isAvailable, url, readyToDownload, list, zoom, floor, route, startGeoId);
    }

}
