/*
 * Plan entity that extends PlanBase with id-based equality, a name-based toString, a
 * pathfinding-size check, and string constants for the plan type and the geolocation type.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.utils.NumberUtils;

/**
 * Plain Old Java Object for Plan
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Plan extends PlanBase {

    public Plan() {
    }

    public Plan(String id) {
        super(id);
    }

    /**
     * Forwards every column unchanged and in the same order to PlanBase; this argument list must
     * keep matching the base constructor's.
     */
    public Plan(String id, String name, String type, String url, String thumbUrl, Boolean showOnShareFrame, Integer sortOrder, Float opacity, Float scrollLimit, String geoloctype, Integer minZoom, Integer maxZoom, Integer initialZoom, String sourceurl, Integer urlBackgroundImageWidth, Integer urlBackgroundImageHeight, Integer pathfindingWidth, Integer pathfindingHeight, Integer scrollingcellX, Integer scrollingcellY, Integer sizePOI, Integer sizeDOI, Integer originBackToLeft, Integer originBackToBottom, Integer initialX, Integer initialY, Double gpsLatitude, Double gpsLongitude, Double northeastLatitude, Double northeastLongitude, Double southwestLatitude, Double southwestLongitude, Float rotation, Integer activepoifloor, Integer activepoilevel, Integer capacity, Integer activepoialternativesdefault, String activepoialternativesLabel) {
        super(id, name, type, url, thumbUrl, showOnShareFrame, sortOrder, opacity, scrollLimit, geoloctype, minZoom, maxZoom, initialZoom, sourceurl, urlBackgroundImageWidth, urlBackgroundImageHeight, pathfindingWidth, pathfindingHeight, scrollingcellX, scrollingcellY, sizePOI, sizeDOI, originBackToLeft, originBackToBottom, initialX, initialY, gpsLatitude, gpsLongitude, northeastLatitude, northeastLongitude, southwestLatitude, southwestLongitude, rotation, activepoifloor, activepoilevel, capacity, activepoialternativesdefault, activepoialternativesLabel);
    }

    /**
     * Equality is by id only. A Plan with a null id compares unequal when it is the argument, and
     * hashCode is not overridden to match.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Plan)) {
            return false;
        }
        Plan plan = (Plan) o;
        // The other plan's id is compared directly against this.id, so two separate instances that
        // share an id, for example both "p1", are equal.
        return plan.getId() != null && plan.getId().equals(this.id);
    }

    /**
     * Returns only the name, which may be null when no name was set.
     */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * True only when both pathfindingHeight and pathfindingWidth pass
     * NumberUtils.hasPositiveValue; a plan where either dimension fails that check reports no
     * pathfinding.
     */
    public boolean hasPF() {
        return NumberUtils.hasPositiveValue(pathfindingHeight) && NumberUtils.hasPositiveValue(pathfindingWidth);
    }

    public boolean isGlobal() {
        // The constant is on the left of equals, so a null type simply gives false; the match is
        // case-sensitive, so "Global" does not count as global.
        return TYPE_GLOBAL.equals(getType());
    }

    public static final String GEOLOC_TYPE_PLANET_INTUS = "PLANET_INTUS";
    public static final String GEOLOC_TYPE_INSITEO = "INSITEO";
    public static final String GEOLOC_TYPE_GPS = "GPS";
    public static final String GEOLOC_TYPE_POLESTAR = "POLESTAR";
    public static final String TYPE_GLOBAL = "global";
}
