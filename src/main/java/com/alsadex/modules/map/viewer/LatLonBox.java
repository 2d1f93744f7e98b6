/*
 * Copies a plan's geographic box edges, rotation and altitude into a plain holder of public
 * doubles, so callers read primitives rather than the plan's nullable values.
 */
package com.alsadex.modules.map.viewer;

import com.alsadex.models.Plan;

public class LatLonBox {
    public double north, south, east, west, rotation, altitude;

    /**
     * Reads each nullable value from the plan once; for example, a plan with all four edges set
     * and a null altitude gives a box with altitude 0.
     */
    public static LatLonBox fromPlan (Plan plan) {
        Double east, west, north, south, rotation, altitude;

        east = plan.getLatLonBoxEast();
        west = plan.getLatLonBoxWest();
        north = plan.getLatLonBoxNorth();
        south = plan.getLatLonBoxSouth();
        rotation = plan.getLatLonBoxRotation();
        altitude = plan.getLatLonBoxAltitude();

        // Null only when one of the four edges is missing; a missing rotation or altitude is 0.
        return east != null && west != null && north != null && south != null ? new LatLonBox( north, south, east, west, rotation != null ? rotation : 0, altitude != null ? altitude : 0) : null;
    }

    /**
     * The arguments come in north, south, east, west order, which differs from the order of the
     * assignments below.
     */
    public LatLonBox(double north, double south, double east, double west, double rotation, double altitude) {
        this.east = east;
        this.north = north;
        this.south = south;
        this.west = west;
        this.rotation = rotation;
        this.altitude = altitude;
    }
};
