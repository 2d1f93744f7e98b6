/*
 * Stores a route step between two map locations, optionally tied to a module, together with its
 * distance, and binds the entity to a greenDAO session. Each of the three to-one links keeps an
 * id, a cached object and the key that object was loaded for: source and destination are
 * MapLocation and module is MapModule. The getters load through the session on a miss, and the
 * setters keep all three values in step. delete, update and refresh need the WaypointDao taken in
 * __setDaoSession. updateNotNull copies the non-null ids and distance first, then lets resolved
 * link objects override those ids.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.WaypointDao;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class WaypointBase {

    protected Long id;
    /**
     * The JSON key source fills the string id sourceId, and the key destination fills
     * destinationId.
     */
    @JsonProperty("source")
    protected String sourceId;
    @JsonProperty("destination")
    protected String destinationId;
    /**
     * Has no JsonProperty; Jackson reaches moduleId, and likewise id, through their public getters
     * and setters.
     */
    protected String moduleId;
    @JsonProperty("distance")
    protected Integer distance;

    /**
     * Used to resolve relations
     */
    @JsonIgnore
    protected transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    @JsonIgnore
    protected transient WaypointDao myDao;

    /**
     * Each resolvedKey holds the id its cached object was loaded for; null means nothing has been
     * cached yet.
     */
    @JsonIgnore
    protected String source__resolvedKey;
    @JsonIgnore
    protected MapLocation source;

    @JsonIgnore
    protected String destination__resolvedKey;
    @JsonIgnore
    protected MapLocation destination;

    @JsonIgnore
    protected String module__resolvedKey;
    @JsonIgnore
    protected MapModule module;


    public WaypointBase() {
    }

    public WaypointBase(Long id) {
        this.id = id;
    }

    public WaypointBase(Long id, String sourceId, String destinationId, String moduleId, Integer distance) {
        this.id = id;
        this.sourceId = sourceId;
        this.destinationId = destinationId;
        this.moduleId = moduleId;
        this.distance = distance;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity and leaves myDao null, so the DAO-backed methods throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getWaypointDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    /**
     * To-one relationship, resolved on first
     * access.
     */
    public MapLocation getSource() {
        // Loads when nothing is cached or the cached key fails the != test against sourceId;
        // otherwise it returns the cached object without a database read.
        if (source__resolvedKey == null || source__resolvedKey != sourceId) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Both source and destination load from the MapLocationDao; a missing row gives null.
            source = daoSession.getMapLocationDao().load(sourceId);
            source__resolvedKey = sourceId;
        }
        return source;
    }

    public void setSource(MapLocation source) {
        this.source = source;
        // Taking the id from the object keeps sourceId and the link consistent. For example, a
        // location with id "L1" sets sourceId to "L1" and caches that key, so the next getSource
        // skips the load.
        sourceId = (source == null) ? null : source.getId();
        source__resolvedKey = sourceId;
    }

    /**
     * To-one relationship, resolved on first
     * access.
     */
    public MapLocation getDestination() {
        if (destination__resolvedKey == null || destination__resolvedKey != destinationId) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            destination = daoSession.getMapLocationDao().load(destinationId);
            destination__resolvedKey = destinationId;
        }
        return destination;
    }

    public void setDestination(MapLocation destination) {
        this.destination = destination;
        // Follows the same rule as setSource: null clears both destinationId and the cached key.
        destinationId = (destination == null) ? null : destination.getId();
        destination__resolvedKey = destinationId;
    }

    /**
     * To-one relationship, resolved on first
     * access.
     */
    public MapModule getModule() {
        if (module__resolvedKey == null || module__resolvedKey != moduleId) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Modules come from the MapModuleDao, keyed by moduleId.
            module = daoSession.getMapModuleDao().load(moduleId);
            module__resolvedKey = moduleId;
        }
        return module;
    }

    public void setModule(MapModule module) {
        this.module = module;
        moduleId = (module == null) ? null : module.getId();
        module__resolvedKey = moduleId;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast requires the runtime object to be a Waypoint.
        myDao.delete((Waypoint) this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((Waypoint) this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((Waypoint) this);
    }

    public void updateNotNull(Waypoint entity) {
        // Merging into itself returns at once; a null entity throws NullPointerException.
        if (this == entity) {
            return;
        } else {
            if (entity.id != null) {
                id = entity.id;
            }
            if (entity.sourceId != null) {
                sourceId = entity.sourceId;
            }
            if (entity.destinationId != null) {
                destinationId = entity.destinationId;
            }
            if (entity.moduleId != null) {
                moduleId = entity.moduleId;
            }
            if (entity.distance != null) {
                distance = entity.distance;
            }
            // These getters load through entity's own session when its links aren't cached, so a
            // detached entity throws DaoException here. A non-null link then resets the matching
            // id through its setter.
            if (entity.getSource() != null) {
                setSource(entity.getSource());
            }
            if (entity.getDestination() != null) {
                setDestination(entity.getDestination());
            }
            if (entity.getModule() != null) {
                setModule(entity.getModule());
            }
        }
    }

    /**
     * Has no body in this class.
     */
    public void onBeforeSave() {
    }
}
