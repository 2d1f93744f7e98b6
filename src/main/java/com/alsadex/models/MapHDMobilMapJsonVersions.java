/*
 * Concrete version entity with no added state; each constructor hands its arguments straight to
 * MapHDMobilMapJsonVersionsBase.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MapHDMobilMapJsonVersions extends MapHDMobilMapJsonVersionsBase {

    public MapHDMobilMapJsonVersions() {
        super();
    }

    public MapHDMobilMapJsonVersions(Long id) {
        super(id);
    }

    public MapHDMobilMapJsonVersions(Long id, Long idMapJsonMap, String map_comment, String map_updated, String map_file) {
        super(id, idMapJsonMap, map_comment, map_updated, map_file);
    }

}
