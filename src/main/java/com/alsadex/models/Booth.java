/*
 * Booth entity that adds lazily loaded map-location lists and a parsed bounding box on top of the
 * stored booth fields. Both lists query MapLocation rows by this booth's link and a target type,
 * "lns" or "map", need an attached DAO session on first access, and are cached until their reset
 * method clears them.
 */
package com.alsadex.models;

import android.graphics.RectF;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.common.area.AreaCoordinates;
import com.alsadex.dao.MapLocationDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Booth extends BoothBase {

    /**
     * Cached "lns" locations; null means not loaded yet or cleared by resetLnsLocations, and the
     * next getter call queries again.
     */
    private List<MapLocation> mLnsEntitiesLocations;
    private List<MapLocation> mMapsLocations;

    public Booth() {}

    public Booth(Long id) {super(id);}

    public Booth(Long id, String mapId, String link, String name, Integer colorFill, Integer colorStroke, 
                 Integer colorText, Integer shapeType, String shapeValues, String iboValues, Boolean isTriangulateSuccess, String innerBox) {

        super(id, mapId, link, name, colorFill, colorStroke, colorText, shapeType, shapeValues, iboValues,
                isTriangulateSuccess, innerBox);
    }

    public List<MapLocation> getLnsLocationsList() {
        if (mLnsEntitiesLocations == null) {
            if (daoSession == null) throw new DaoException("Entity is detached from DAO context");

            // Rows match on BoothId equal to this booth's link, not its id, so changing link
            // without a reset leaves the cached list stale.
            mLnsEntitiesLocations = daoSession.getMapLocationDao().queryBuilder()
                    .where(MapLocationDao.Properties.BoothId.eq(link), MapLocationDao.Properties.TargetType.eq("lns"))
                    .list();
        }
        return mLnsEntitiesLocations;
    }

    public void resetLnsLocations() {
        mLnsEntitiesLocations = null;
    }

    public List<MapLocation> getMapsLocationsList() {
        if (mMapsLocations == null) {
            if (daoSession == null) throw new DaoException("Entity is detached from DAO context");

            mMapsLocations = daoSession.getMapLocationDao().queryBuilder()
                    .where(MapLocationDao.Properties.BoothId.eq(link), MapLocationDao.Properties.TargetType.eq("map"))
                    .list();
        }
        return mMapsLocations;
    }

    public void resetMapsLocations() {
        mMapsLocations = null;
    }

    public RectF getBoundingBox() {
        // Bounds come only from the innerBox string, so a booth without innerBox depends on how
        // parseBounds treats null.
        return AreaCoordinates.parseBounds(innerBox);
    }
}
