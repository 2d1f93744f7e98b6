/*
 * Stores one map entry (file, project name, update stamp, comment) that points to a parent root
 * record through idMapJsonRoot and owns a lazily loaded list of version records. Jackson fills the
 * four string fields from their snake_case keys; id and idMapJsonRoot have no @JsonProperty
 * annotation. __setDaoSession attaches the entity, which the root getter, the versions getter and
 * delete, update and refresh need. The cached root is tied to the key it was loaded for, and
 * updateNotNull merges a second instance without triggering any load.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MapHDMobilMapJsonMapDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Unknown JSON keys are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MapHDMobilMapJsonMapBase {

    protected Long id;
    @JsonProperty("current_map_file")
    protected String current_map_file;
    @JsonProperty("project_name")
    protected String project_name;
    @JsonProperty("current_map_updated")
    protected String current_map_updated;
    @JsonProperty("current_map_comment")
    protected String current_map_comment;

    /**
     * Foreign key to the parent root; changing it directly leaves the cached root in place until
     * the next getter call sees the mismatch and reloads.
     */
    protected Long idMapJsonRoot;

    @JsonIgnore
    protected MapHDMobilMapJsonRoot mapHDMobilMapJsonRoot;
    /**
     * Key the cached root was loaded or set for, compared with idMapJsonRoot on each getter call.
     */
    @JsonIgnore
    protected Long mapHDMobilMapJsonRoot__resolvedKey;
    /**
     * Null means not yet queried or reset; the getter fills it on demand.
     */
    @JsonIgnore
    protected List<MapHDMobilMapJsonVersions> mapHDMobilMapJsonVersionsList;

    /** Used to resolve relations */
    @JsonIgnore
    protected transient DaoSession daoSession;

    /** Used for active entity operations. */
    @JsonIgnore
    protected transient MapHDMobilMapJsonMapDao myDao;

    public MapHDMobilMapJsonMapBase() {
    }

    public MapHDMobilMapJsonMapBase(Long id) {
        this.id = id;
    }

    /**
     * idMapJsonRoot comes before the strings here, unlike the field order; relation caches stay
     * empty, so the first getter call loads from the session.
     */
    public MapHDMobilMapJsonMapBase(Long id, Long idMapJsonRoot, String current_map_file, String project_name, String current_map_updated, String current_map_comment) {
        this.id = id;
        this.idMapJsonRoot = idMapJsonRoot;
        this.current_map_file = current_map_file;
        this.project_name = project_name;
        this.current_map_updated = current_map_updated;
        this.current_map_comment = current_map_comment;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity and clears myDao, so record operations then throw.
        myDao = daoSession != null ? daoSession.getMapHDMobilMapJsonMapDao() : null;
    }
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
    public Long getIdMapJsonRoot() {
        return this.idMapJsonRoot;
    }

    public void setIdMapJsonRoot(Long idMapJsonRoot) {
        this.idMapJsonRoot = idMapJsonRoot;
    }
    public String getCurrent_map_file() {
        return this.current_map_file;
    }

    public void setCurrent_map_file(String current_map_file) {
        this.current_map_file = current_map_file;
    }
    public String getProject_name() {
        return this.project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }
    public String getCurrent_map_updated() {
        return this.current_map_updated;
    }

    public void setCurrent_map_updated(String current_map_updated) {
        this.current_map_updated = current_map_updated;
    }
    public String getCurrent_map_comment() {
        return this.current_map_comment;
    }

    public void setCurrent_map_comment(String current_map_comment) {
        this.current_map_comment = current_map_comment;
    }

    /** To-one relationship, resolved on first access. */
    public MapHDMobilMapJsonRoot getMapHDMobilMapJsonRoot() {
        // Example: after setting a root with id 5 the cached key is 5; setIdMapJsonRoot(7) makes
        // equals fail and the next call loads key 7. While the cached key is null, every call
        // reloads.
        if (mapHDMobilMapJsonRoot__resolvedKey == null || !mapHDMobilMapJsonRoot__resolvedKey.equals(this.idMapJsonRoot)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Object and key are stored together so the cache is reused only for the key it came
            // from.
            mapHDMobilMapJsonRoot = daoSession.getMapHDMobilMapJsonRootDao().load(this.idMapJsonRoot);
            mapHDMobilMapJsonRoot__resolvedKey = this.idMapJsonRoot;
        }
        return mapHDMobilMapJsonRoot;
    }

    public void setMapHDMobilMapJsonRoot(MapHDMobilMapJsonRoot mapHDMobilMapJsonRoot) {
        this.mapHDMobilMapJsonRoot = mapHDMobilMapJsonRoot;
        // Passing a root with id 9 sets both idMapJsonRoot and the cached key to 9; passing null
        // clears both, so the next getter call reloads with a null key.
        this.idMapJsonRoot = mapHDMobilMapJsonRoot == null ? null : mapHDMobilMapJsonRoot.getId();
        mapHDMobilMapJsonRoot__resolvedKey = this.idMapJsonRoot;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public synchronized List<MapHDMobilMapJsonVersions> getMapHDMobilMapJsonVersionsList() {
        // Synchronized, so concurrent first calls on one instance run the query only once.
        if (mapHDMobilMapJsonVersionsList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Versions are selected by this entity's id; the result is cached and shared with
            // every caller until reset.
            mapHDMobilMapJsonVersionsList = daoSession.getMapHDMobilMapJsonVersionsDao()
                    ._queryMapHDMobilMapJsonMap_MapHDMobilMapJsonVersionsList(id);
        }
        return mapHDMobilMapJsonVersionsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMapHDMobilMapJsonVersionsList() {
        // The next getMapHDMobilMapJsonVersionsList call queries again.
        mapHDMobilMapJsonVersionsList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Fails without a session instead of skipping the delete.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast requires the runtime object to be a MapHDMobilMapJsonMap, otherwise
        // ClassCastException.
        myDao.delete((MapHDMobilMapJsonMap) this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((MapHDMobilMapJsonMap) this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((MapHDMobilMapJsonMap) this);
    }

    /**
     * Copies only the argument's non-null values, so nulls never erase data here, and merging an
     * entity with itself is a no-op. It reads the argument's fields directly, never its getters,
     * so no session query runs and a detached argument causes no exception.
     */
    public void updateNotNull(MapHDMobilMapJsonMap mapHDMobilMapJsonMap) {
        if(this != mapHDMobilMapJsonMap) {
            if(mapHDMobilMapJsonMap.id != null) {
                id = mapHDMobilMapJsonMap.id;
            }
            if(mapHDMobilMapJsonMap.idMapJsonRoot != null) {
                idMapJsonRoot = mapHDMobilMapJsonMap.idMapJsonRoot;
            }
            if(mapHDMobilMapJsonMap.current_map_file != null) {
                current_map_file = mapHDMobilMapJsonMap.current_map_file;
            }
            if(mapHDMobilMapJsonMap.project_name != null) {
                project_name = mapHDMobilMapJsonMap.project_name;
            }
            if(mapHDMobilMapJsonMap.current_map_updated != null) {
                current_map_updated = mapHDMobilMapJsonMap.current_map_updated;
            }
            if(mapHDMobilMapJsonMap.current_map_comment != null) {
                current_map_comment = mapHDMobilMapJsonMap.current_map_comment;
            }
            // Only an already resolved root of the argument is taken over. Setting it then
            // replaces idMapJsonRoot with the root's id.
            if(mapHDMobilMapJsonMap.mapHDMobilMapJsonRoot != null) {
                setMapHDMobilMapJsonRoot(mapHDMobilMapJsonMap.mapHDMobilMapJsonRoot);
            }
            // Shares the list instance rather than copying it; an argument whose list was never
            // loaded leaves this entity's own list alone.
            if(mapHDMobilMapJsonMap.mapHDMobilMapJsonVersionsList != null) {
                mapHDMobilMapJsonVersionsList = mapHDMobilMapJsonMap.mapHDMobilMapJsonVersionsList;
            }
        }
    }

    /**
     * Does nothing in this class.
     */
    public void onBeforeSave() {
    }
}
