/*
 * Concrete Waypoint entity whose constructors only pass their arguments to WaypointBase, with
 * Jackson ignoring unknown JSON keys.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Waypoint extends WaypointBase {

    public Waypoint() {
    }

    public Waypoint(Long id) {
        super(id);
    }

    public Waypoint(Long id, String sourceId, String destinationId, String moduleId, Integer distance) {
        super(id, sourceId, destinationId, moduleId, distance);
    }
}
