/*
 * Runs map-wide aggregate queries on the polygons table, for the highest level and the overall
 * bounds, and loads filter options from a filters.json found through MapStorageUtil.
 */
package com.alsadex.modules.maphdm.map.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.alsadex.modules.maphdm.map.MapStorageUtil;
import com.alsadex.modules.maphdm.map.MapView;
import com.alsadex.modules.maphdm.map.data.model.FilterOption;
import com.alsadex.modules.maphdm.util.AppLog;
import com.alsadex.modules.maphdm.util.JsonFileReader;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class PolygonQueryDao extends MapDatabaseAccessor {

    public PolygonQueryDao(SQLiteDatabase database, Context context) {
        super(database, context);
    }

    public int getMaxLevel() {
        int maxLevel = 0;
        String query = "SELECT max(level) as level from polygons";
        Cursor c = database.rawQuery(query, null);
        // An aggregate query with no GROUP BY always returns exactly one row, even for an empty
        // table, so this check passes whenever the query runs.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            float result = c.getFloat(c.getColumnIndex("level"));
            if (!c.isClosed()) {
                c.close();
            }
            // The level is read as a float and rounded to the nearest integer; for example, 2.6
            // becomes 3.
            maxLevel = Math.round(result);
        }
        return maxLevel;
    }

    public MapView.MapBounds getMapBounds() {
        MapView.MapBounds bounds = null;
        // The bounds cover every polygon: left and right come from the smallest minX and largest
        // maxX, and bottom and top from the smallest minY and largest maxY.
        String query = "SELECT min(a_minX) as bound_left, "
                + "max(a_maxX) as bound_right, "
                + "min(a_minY) as bound_bottom, "
                + "max(a_maxY) as bound_top, "
                + "max(level) as level from polygons";
        Cursor c = database.rawQuery(query, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            double dtop = c.getDouble(c.getColumnIndex("bound_top"));
            double dbottom = c.getDouble(c.getColumnIndex("bound_bottom"));
            double dleft = c.getDouble(c.getColumnIndex("bound_left"));
            double dright = c.getDouble(c.getColumnIndex("bound_right"));
            int level = c.getInt(c.getColumnIndex("level"));
            if (!c.isClosed()) {
                c.close();
            }
            // MapBounds takes its arguments in the order top, bottom, left, right, then level.
            bounds = new MapView.MapBounds(dtop, dbottom, dleft, dright, level);
        }
        return bounds;
    }

    public List<FilterOption> loadFilters() {
        try {
            // Both the map data folder and its hdmmap subfolder count here. resolveMapFile then
            // picks the data-folder copy when it exists and the hdmmap copy otherwise.
            if (MapStorageUtil.hasMapFileAnywhere(context, "filters.json")) {

                FileInputStream inputStream = new FileInputStream(new File(MapStorageUtil.resolveMapFile(context, "filters.json")));
                JSONObject filtersJson = JsonFileReader.readJsonObject(inputStream);
                // Only the "filters" array is used: it is turned back into JSON text and mapped by
                // Gson onto FilterOption objects. A missing key throws, which ends in the catch
                // below.
                FilterOption[] filtersOptions = new Gson().fromJson(filtersJson.getJSONArray("filters").toString(), FilterOption[].class);
                if (filtersOptions != null) {
                    return new ArrayList<>(Arrays.asList(filtersOptions));
                }
            } else {
                AppLog.infoWithTag(logTag, "no filters.json found");
            }
        } catch (Exception e) {
            AppLog.error(logTag, "error loading filters.json " + e.toString());
        }
        // Null means no filters file, a read or parse error, or Gson returning null; it is never
        // an empty list for those cases.
        return null;
    }
}
