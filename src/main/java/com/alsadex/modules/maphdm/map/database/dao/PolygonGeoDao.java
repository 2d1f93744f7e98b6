/*
 * Looks up polygon rows by geo id with raw SQL over the polygons and geo_mapping tables. findById
 * first needs a legacy id from geo_mapping and only then reads the polygon's position and level.
 * filterClickableGeoIds narrows a list of ids to the clickable ones and keeps their input order.
 */
package com.alsadex.modules.maphdm.map.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alsadex.modules.maphdm.map.data.model.MapLocation2;
import com.alsadex.modules.maphdm.util.AppLog;

public class PolygonGeoDao extends MapDatabaseAccessor {

    protected static final String geoLogTag = PolygonGeoDao.class.getSimpleName();

    public PolygonGeoDao(SQLiteDatabase database, Context context) {
        super(database, context);
    }

    public MapLocation2 findById(long geoId) {
        MapLocation2 polygon = null;
        String legacyId = getLegacyIdByGeoId(geoId);
        // A missing mapping row or a failed lookup yields "", so the method returns null here
        // without querying polygons at all.
        if (TextUtils.isEmpty(legacyId)) return polygon;
        String query = "SELECT * FROM polygons WHERE geo_id ='" + geoId + "'";

        Cursor c = database.rawQuery(query, null);

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            long geoIdCurs = c.getLong(c.getColumnIndex("geo_id"));
            float x = c.getFloat(c.getColumnIndex("x"));
            float y = c.getFloat(c.getColumnIndex("y"));
            int level = c.getInt(c.getColumnIndex("level"));
            if (!c.isClosed()) {
                c.close();
            }
            // Only the first matching row is read. The legacy id fills both string arguments of
            // MapLocation2.
            polygon = new MapLocation2(geoIdCurs, legacyId, legacyId, x, y, level);
        }
        return polygon;
    }

    public String getLegacyIdByGeoId(long geoId) {
        try {
            String query = "SELECT legacy_id FROM geo_mapping WHERE geo_id ='" + geoId + "'";
            Cursor c = database.rawQuery(query, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                // A NULL legacy_id comes back as null, which findById's TextUtils.isEmpty treats
                // the same as "".
                String legacyId = c.getString(c.getColumnIndex("legacy_id"));
                if (!c.isClosed()) {
                    c.close();
                }
                return legacyId;
            }
        } catch (Exception e) {
            AppLog.error(geoLogTag, "Error - " + e.toString());
        }
        // This returns "" rather than null on no row or error, so callers can test with isEmpty.
        return "";
    }

    public long[] filterClickableGeoIds(long[] geoIds) {
        if (geoIds != null && geoIds.length > 0) {
            // These capacities are only starting estimates; the builders grow as needed for longer
            // ids.
            StringBuilder geoIdsString = new StringBuilder(geoIds.length * 6);
            StringBuilder orderByString = new StringBuilder(geoIds.length * 18);
            geoIdsString.append(geoIds[0]);
            // For example, ids {7, 3, 9} give IN (-1, 7, 3, 9) and ORDER BY CASE geo_id WHEN 7
            // THEN 0 WHEN 3 THEN 1 WHEN 9 THEN 2 END. If only 9 and 7 are clickable, the result is
            // [7, 9]. For a duplicated id, CASE uses its first WHEN, so its first position decides
            // the order.
            orderByString.append(" CASE geo_id WHEN ").append(geoIds[0]).append(" THEN 0 ");
            for (int i = 1; i < geoIds.length; i++) {
                geoIdsString.append(", ").append(geoIds[i]);
                orderByString.append(" WHEN ").append(geoIds[i]).append(" THEN ").append(i).append(" ");
            }
            // Results keep the order of the given ids
            String query = "SELECT geo_id FROM polygons WHERE clickable ='1' AND geo_id IN (-1, " + geoIdsString.toString()
                    + " ) ORDER BY " + orderByString.append(" END ").toString();
            Cursor c = database.rawQuery(query, null);

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                long[] result = new long[c.getCount()];
                int i = 0;

                while (true) {
                    long geoId = c.getLong(c.getColumnIndex("geo_id"));
                    result[i++] = geoId;
                    if (!c.moveToNext())
                        break;
                }
                if (!c.isClosed()) {
                    c.close();
                }
                return result;
            }
        }
        // A null or empty input, or no clickable match, returns null rather than an empty array.
        return null;
    }
}
