/*
 * Stores a wall's id, map id, shape type and encoded shape values, and ties the entity to a
 * greenDAO session. The Plan named by mapId is loaded lazily through the session and cached
 * together with the key it was loaded for. setMap keeps the object, the id and that key in step.
 * delete, update and refresh go through the WallDao taken from the session and need the entity
 * attached.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.WallDao;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class WallBase {

    protected Long id;
    protected String mapId;
    protected Integer shapeType;
    protected String shapeValues;

    /**
     * Used to resolve relations
     */
    @JsonIgnore
    protected transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    @JsonIgnore
    protected transient WallDao myDao;

    /**
     * Records which mapId the cached map was loaded for; getMap reloads when this is null or fails
     * its != test against mapId.
     */
    @JsonIgnore
    protected String map__resolvedKey;
    @JsonIgnore
    protected Plan map;


    public WallBase() {
    }

    public WallBase(Long id) {
        this.id = id;
    }

    public WallBase(Long id, String mapId, Integer shapeType, String shapeValues) {
        this.id = id;
        this.mapId = mapId;
        this.shapeType = shapeType;
        this.shapeValues = shapeValues;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getWallDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public Integer getShapeType() {
        return shapeType;
    }

    public void setShapeType(Integer shapeType) {
        this.shapeType = shapeType;
    }

    public String getShapeValues() {
        return shapeValues;
    }

    public void setShapeValues(String shapeValues) {
        this.shapeValues = shapeValues;
    }

    /**
     * To-one relationship, resolved on first
     * access.
     */
    public Plan getMap() {
        if (map__resolvedKey == null || map__resolvedKey != mapId) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // A detached entity throws before this load is reached; the loaded Plan is null when
            // no row has that id.
            map = daoSession.getPlanDao().load(mapId);
            map__resolvedKey = mapId;
        }
        return map;
    }

    public void setMap(Plan map) {
        this.map = map;
        // For a non-null map, setting the resolved key lets getMap return this object without a
        // database load; for null, mapId and the key both become null.
        mapId = (map == null) ? null : map.getId();
        map__resolvedKey = mapId;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast requires the runtime object to be a Wall.
        myDao.delete((Wall) this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((Wall) this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((Wall) this);
    }

    public void updateNotNull(Wall entity) {
        // Merging into itself is a no-op; otherwise each non-null field of entity overwrites the
        // matching field here.
        if (this == entity) {
            return;
        } else {
            if (entity.id != null) {
                id = entity.id;
            }
            if (entity.mapId != null) {
                mapId = entity.mapId;
            }
            if (entity.shapeType != null) {
                shapeType = entity.shapeType;
            }
            if (entity.shapeValues != null) {
                shapeValues = entity.shapeValues;
            }
            // getMap on entity needs that entity attached to a session or already holding a
            // resolved map, or it throws DaoException. A non-null Plan then resets mapId through
            // setMap.
            if (entity.getMap() != null) {
                setMap(entity.getMap());
            }
        }
    }


    /**
     * Has no body in this class.
     */
    public void onBeforeSave() {
    }
}
