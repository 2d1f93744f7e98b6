/*
 * Gson-mapped map point holding geo_id, legacy_id, title, a level and x/y coordinates, read from
 * the JSON keys named on each field.
 */
package com.alsadex.modules.maphdm.map.data.model;

import com.google.gson.annotations.SerializedName;

public class MapLocation2 {
    @SerializedName("level")
    public int level;
    @SerializedName("geo_id")
    public long geoId;
    @SerializedName("legacy_id")
    public String legacyId;
    @SerializedName("title")
    public String title;
    @SerializedName("x")
    public double posX;
    @SerializedName("y")
    public double posY;

    /**
     * Coordinates arrive as float and widen to the double fields; argument order differs from
     * field order, with level last.
     */
    public MapLocation2(long geoId, String legacyId, String title, float posX, float posY, int level) {

        this.geoId = geoId;
        this.legacyId = legacyId;
        this.level = level;
        this.title = title;
        this.posX = posX;
        this.posY = posY;
    }
}
