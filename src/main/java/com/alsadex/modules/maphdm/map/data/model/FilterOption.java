/*
 * Gson-mapped filter entry: JSON "id" fills kind, "type" fills itemId and "isShown" fills shown,
 * so field names differ from the wire keys.
 */
package com.alsadex.modules.maphdm.map.data.model;

import com.google.gson.annotations.SerializedName;

public class FilterOption {
    /**
     * Kind strings for career-point and bookmark filters; both are public and not final.
     */
    public static String careerPointsFilter = "filtering_career_points";
    public static String bookmarksFilter = "filtering_bookmarks";

    @SerializedName("isShown")
    public boolean shown;

    @SerializedName("type")
    public int itemId;

    @SerializedName("id")
    public String kind;

    public FilterOption(String kind, boolean shown, int itemId) {
        this.itemId = itemId;
        this.shown = shown;
        this.kind = kind;
    }
}
