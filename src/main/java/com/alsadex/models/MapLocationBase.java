package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MapLocationDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MapLocationBase {

    @JsonProperty("_id")
    protected String id;
    @JsonProperty("map_id")
    protected String mapId;
    @JsonProperty("booth_id")
    protected String boothId;
    @JsonProperty("mod_id")
    protected String moduleId;
    protected String targetType;
    protected String targetId;
    @JsonProperty("x")
    protected Float x;
    @JsonProperty("y")
    protected Float y;

    @JsonIgnore
    protected transient DaoSession daoSession;

    @JsonIgnore
    protected transient MapLocationDao myDao;

    /**
     * The resolvedKey fields remember which foreign key the cached object was loaded for.
     */
    @JsonIgnore
    protected Plan map;
    @JsonIgnore
    protected String map__resolvedKey;

    @JsonIgnore
    protected MapModule module;
    @JsonIgnore
    protected String module__resolvedKey;

    @JsonIgnore
    protected List<Waypoint> destinationWaypoints;
    @JsonIgnore
    protected List<Waypoint> sourceWaypoints;

    public MapLocationBase() {
    }

    public MapLocationBase(String id) {
        this.id = id;
    }

    public MapLocationBase(String id, String mapId, String boothId, String moduleId, String targetType, String targetId, Float x, Float y) {
        this.id = id;
        this.mapId = mapId;
        this.boothId = boothId;
        this.moduleId = moduleId;
        this.targetType = targetType;
        this.targetId = targetId;
        this.x = x;
        this.y = y;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMapLocationDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getBoothId() {
        return boothId;
    }

    public void setBoothId(String boothId) {
        this.boothId = boothId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Float getX() {
        return x;
    }

    public void setX(Float x) {
        this.x = x;
    }

    public Float getY() {
        return y;
    }

    public void setY(Float y) {
        this.y = y;
    }

    /** To-one relationship, resolved on first access. */
    public Plan getMap() {
        // The != compares references, not string content, so a mapId equal in value but a
        // different String object reloads the Plan. The cache is only reused when the exact same
        // String instance is kept.
        if (map__resolvedKey == null || map__resolvedKey != mapId) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // A null mapId reaches load(null) here, and its result becomes the cached map.
            map = daoSession.getPlanDao().load(mapId);
            map__resolvedKey = mapId;
        }
        return map;
    }

    public void setMap(Plan map) {
        this.map = map;
        // Keeps mapId and the cache in step, so a later getMap() with no other change does not
        // query.
        mapId = map == null ? null : map.getId();
        map__resolvedKey = mapId;
    }

    /** To-one relationship, resolved on first access. */
    public MapModule getModule() {
        // Same reference-comparison rule as getMap, applied to moduleId.
        if (module__resolvedKey == null || module__resolvedKey != moduleId) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            module = daoSession.getMapModuleDao().load(moduleId);
            module__resolvedKey = moduleId;
        }
        return module;
    }

    public void setModule(MapModule module) {
        this.module = module;
        moduleId = module == null ? null : module.getId();
        module__resolvedKey = moduleId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<Waypoint> getDestinationWaypoints() {
        if (destinationWaypoints == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // A null id is passed straight to the query.
            destinationWaypoints = daoSession.getWaypointDao()._queryMapLocation_DestinationWaypoints(id);
        }
        return destinationWaypoints;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDestinationWaypoints() {
        destinationWaypoints = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<Waypoint> getSourceWaypoints() {
        if (sourceWaypoints == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            sourceWaypoints = daoSession.getWaypointDao()._queryMapLocation_SourceWaypoints(id);
        }
        return sourceWaypoints;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSourceWaypoints() {
        sourceWaypoints = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete((MapLocation)this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((MapLocation)this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((MapLocation)this);
    }

    /**
     * Merges non-null values from entity. Relations are read from the entity's cached fields, so
     * relations it has not resolved are not merged. Lists are shared by
     * reference, not copied.
     */
    public void updateNotNull(MapLocation entity) {
        if (entity == this) {
            return;
        }

        if (entity.id != null) {
            this.id = entity.id;
        }

        if (entity.mapId != null) {
            this.mapId = entity.mapId;
        }

        if (entity.boothId != null) {
            this.boothId = entity.boothId;
        }

        if (entity.moduleId != null) {
            this.moduleId = entity.moduleId;
        }

        if (entity.targetType != null) {
            this.targetType = entity.targetType;
        }

        if (entity.targetId != null) {
            this.targetId = entity.targetId;
        }

        if (entity.x != null) {
            this.x = entity.x;
        }

        if (entity.y != null) {
            this.y = entity.y;
        }

        // Uses setMap so that mapId and the resolved key follow the copied Plan, overriding any
        // mapId copied just above.
        if (entity.map != null) {
            this.setMap(entity.map);
        }

        if (entity.module != null) {
            this.setModule(entity.module);
        }

        if (entity.destinationWaypoints != null) {
            this.destinationWaypoints = entity.destinationWaypoints;
        }

        if (entity.sourceWaypoints != null) {
            this.sourceWaypoints = entity.sourceWaypoints;
        }
    }


    public void onBeforeSave() {}
}
