/*
 * Extends the map location entity with lazy lookups of the object a location points at, and with
 * cached integer coordinates. targetType picks which DAO the target is loaded from. One shared
 * targetObject field caches the result for whichever of the three target getters matches.
 * getCoords derives a point from x/y or, failing that, from the booths linked to this location on
 * the same map.
 */
package com.alsadex.models;

import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.Application;
import com.alsadex.dao.BoothDao;
import com.alsadex.utils.CollectionUtils;

import de.greenrobot.dao.DaoException;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MapLocation extends MapLocationBase {

    /**
     * These are the targetType values; each target getter returns null unless targetType equals
     * its own constant.
     */
    public static final String TARGET_TYPE_MAP = "map";
    public static final String TARGET_TYPE_POI = "poi";
    public static final String TARGET_TYPE_LNS = "lns";

    @JsonIgnore
    private transient Object targetObject;
    private Point coords;

    public MapLocation() {
        super();
    }

    public MapLocation(String id) {
        super(id);
    }

    public MapLocation(String id, String mapId, String boothId, String moduleId, String targetType, String targetId, Float x, Float y) {
        super(id, mapId, boothId, moduleId, targetType, targetId, x, y);
    }

    public Poi getTargetPoi() {

        if (!TARGET_TYPE_POI.equals(targetType)) {
            return null;
        }

        if (targetObject == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // If load finds no row it returns null, the cache stays empty, and every later call
            // queries again.
            targetObject = daoSession.getPoiDao().load(targetId);
        }

        return (Poi) targetObject;
    }

    public LnsEntity getTargetLns() {

        if (!TARGET_TYPE_LNS.equals(targetType)) {
            return null;
        }

        if (targetObject == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            targetObject = daoSession.getLnsEntityDao().load(targetId);
        }

        return (LnsEntity) targetObject;
    }

    public Plan getTargetMap() {

        if (!TARGET_TYPE_MAP.equals(targetType)) {
            return null;
        }

        if (targetObject == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            targetObject = daoSession.getPlanDao().load(targetId);
        }

        return (Plan) targetObject;
    }

    public void resetTarget() {
        targetObject = null;
    }

    /** Returns the cached coordinates, computing them from x/y or else from the center of the first booth with a bounding box. */
    public Point getCoords(long eventId) {
        // The result is kept once it is non-null, so eventId only chooses the session on the first
        // successful computation.
        if(coords == null) {
            if(x != null && y != null) {
                // Coordinates are truncated toward zero, e.g. x 12.9, y 4.2 gives (12, 4).
                coords = new Point(x.intValue(), y.intValue());
            } else if(!TextUtils.isEmpty(getBoothId())) {
                List<Booth> booths = Application.getInstance().getSession(eventId).getBoothDao().queryBuilder().where(
                        BoothDao.Properties.Link.eq(boothId),
                        BoothDao.Properties.MapId.eq(mapId)
                ).list();
                if(!CollectionUtils.isEmpty(booths)) {
                    for (Booth booth : booths) {
                        RectF boundingBox = booth.getBoundingBox();
                        // Booths without a bounding box are skipped and the first one that has a
                        // box wins; if none has one, coords stays null and the query repeats on
                        // the next call.
                        if(boundingBox != null) {
                            coords = new Point((int)boundingBox.centerX(), (int)boundingBox.centerY());
                            break;
                        }
                    }
                }
            }
        }

        return coords;
    }
}
