package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MapModuleDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MapModuleBase {

    @JsonProperty("id")
    protected String id;
    @JsonProperty("name")
    protected String name;
    /**
     * The JSON key "isAvailable" maps to isEnabled; the names differ on purpose and must stay
     * paired.
     */
    @JsonProperty("isAvailable")
    protected Boolean isEnabled;

    @JsonIgnore
    protected transient DaoSession daoSession;

    @JsonIgnore
    protected transient MapModuleDao myDao;

    /**
     * The four to-many caches are ignored by Jackson and filled only through a session. A null
     * value means not yet loaded.
     */
    @JsonIgnore
    protected List<Poi> pois;
    @JsonIgnore
    protected List<MapLocation> locations;
    @JsonIgnore
    protected List<Plan> maps;
    @JsonIgnore
    protected List<Waypoint> waypoints;

    public MapModuleBase() {
    }

    public MapModuleBase(String id) {
        this.id = id;
    }

    public MapModuleBase(String id, String name, Boolean isEnabled) {
        this.id = id;
        this.name = name;
        this.isEnabled = isEnabled;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMapModuleDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<Poi> getPois() {
        if (pois == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query is keyed on this module's id; if id changes after loading, the cached list
            // still belongs to the old id.
            pois = daoSession.getPoiDao()._queryMapModule_Pois(id);
        }
        return pois;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPois() {
        pois = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<MapLocation> getLocations() {
        if (locations == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            locations = daoSession.getMapLocationDao()._queryMapModule_Locations(id);
        }
        return locations;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLocations() {
        locations = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<Plan> getMaps() {
        if (maps == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            maps = daoSession.getPlanDao()._queryMapModule_Maps(id);
        }
        return maps;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMaps() {
        maps = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<Waypoint> getWaypoints() {
        if (waypoints == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            waypoints = daoSession.getWaypointDao()._queryMapModule_Waypoints(id);
        }
        return waypoints;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWaypoints() {
        waypoints = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete((MapModule)this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((MapModule)this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((MapModule)this);
    }

    /**
     * Non-null scalars overwrite this module's values. Relation lists already loaded on entity
     * are copied, and the lists are shared by reference.
     */
    public void updateNotNull(MapModule entity) {
        if (entity == this) {
            return;
        }

        if (entity.id != null) {
            this.id = entity.id;
        }

        if (entity.name != null) {
            this.name = entity.name;
        }

        if (entity.isEnabled != null) {
            this.isEnabled = entity.isEnabled;
        }

        // A null relation field on entity means not loaded, so this module's list is kept.
        if (entity.pois != null) {
            this.pois = entity.pois;
        }

        if (entity.locations != null) {
            this.locations = entity.locations;
        }

        if (entity.maps != null) {
            this.maps = entity.maps;
        }

        if (entity.waypoints != null) {
            this.waypoints = entity.waypoints;
        }
    }


    public void onBeforeSave() {}
}
