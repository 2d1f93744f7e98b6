/*
 * Concrete map entity that adds no state or behaviour; its constructors forward unchanged to
 * MapHDMobilMapJsonMapBase, and it is the type the base class's DAO calls and merges work with.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MapHDMobilMapJsonMap extends MapHDMobilMapJsonMapBase {

    public MapHDMobilMapJsonMap() {
        super();
    }

    public MapHDMobilMapJsonMap(Long id) {
        super(id);
    }

    public MapHDMobilMapJsonMap(Long id, Long idMapJsonRoot, String current_map_file, String project_name, String current_map_updated, String current_map_comment) {
        super(id, idMapJsonRoot, current_map_file, project_name, current_map_updated, current_map_comment);
    }

}
