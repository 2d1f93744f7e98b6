/*
 * Records one version of a map file with its comment and update stamp, linked to its parent map
 * through idMapJsonMap. The parent is loaded lazily through the attached session and cached with
 * the key it came from, so changing idMapJsonMap makes the next getter call reload.
 * __setDaoSession must be called before that load and before delete, update or refresh, which
 * otherwise throw DaoException. updateNotNull folds another version's non-null values into this
 * one.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MapHDMobilMapJsonVersionsDao;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MapHDMobilMapJsonVersionsBase {

    protected Long id;
    @JsonProperty("map_comment")
    protected String map_comment;
    @JsonProperty("map_updated")
    protected String map_updated;
    @JsonProperty("map_file")
    protected String map_file;

    /**
     * Foreign key to the parent map; setting it directly does not touch the cached parent, which
     * the getter replaces on its next call.
     */
    protected Long idMapJsonMap;

    @JsonIgnore
    protected MapHDMobilMapJsonMap mapHDMobilMapJsonMap;
    /**
     * Key the cached parent belongs to; a mismatch with idMapJsonMap forces a reload.
     */
    @JsonIgnore
    protected Long mapHDMobilMapJsonMap__resolvedKey;

    /** Used to resolve relations */
    @JsonIgnore
    protected transient DaoSession daoSession;

    /** Used for active entity operations. */
    @JsonIgnore
    protected transient MapHDMobilMapJsonVersionsDao myDao;

    public MapHDMobilMapJsonVersionsBase() {
    }

    public MapHDMobilMapJsonVersionsBase(Long id) {
        this.id = id;
    }

    /**
     * Takes the parent only as a raw key; the parent object stays unloaded until the getter is
     * called on an attached entity.
     */
    public MapHDMobilMapJsonVersionsBase(Long id, Long idMapJsonMap, String map_comment, String map_updated, String map_file) {
        this.id = id;
        this.idMapJsonMap = idMapJsonMap;
        this.map_comment = map_comment;
        this.map_updated = map_updated;
        this.map_file = map_file;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity and clears myDao, so record operations then throw.
        myDao = daoSession != null ? daoSession.getMapHDMobilMapJsonVersionsDao() : null;
    }
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
    public Long getIdMapJsonMap() {
        return this.idMapJsonMap;
    }

    public void setIdMapJsonMap(Long idMapJsonMap) {
        this.idMapJsonMap = idMapJsonMap;
    }
    public String getMap_comment() {
        return this.map_comment;
    }

    public void setMap_comment(String map_comment) {
        this.map_comment = map_comment;
    }
    public String getMap_updated() {
        return this.map_updated;
    }

    public void setMap_updated(String map_updated) {
        this.map_updated = map_updated;
    }
    public String getMap_file() {
        return this.map_file;
    }

    public void setMap_file(String map_file) {
        this.map_file = map_file;
    }

    /** To-one relationship, resolved on first access. */
    public MapHDMobilMapJsonMap getMapHDMobilMapJsonMap() {
        // Example: the parent is cached with key 2 and idMapJsonMap is then set to 6, so equals
        // fails and key 6 is loaded. A null cached key reloads on every call.
        if (mapHDMobilMapJsonMap__resolvedKey == null || !mapHDMobilMapJsonMap__resolvedKey.equals(this.idMapJsonMap)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Parent and key are stored together, so the cache is reused only for the key it came
            // from.
            mapHDMobilMapJsonMap = daoSession.getMapHDMobilMapJsonMapDao().load(this.idMapJsonMap);
            mapHDMobilMapJsonMap__resolvedKey = this.idMapJsonMap;
        }
        return mapHDMobilMapJsonMap;
    }

    public void setMapHDMobilMapJsonMap(MapHDMobilMapJsonMap mapHDMobilMapJsonMap) {
        this.mapHDMobilMapJsonMap = mapHDMobilMapJsonMap;
        // Setting null clears the key; otherwise it takes the parent's id, and marking it resolved
        // stops the getter from reloading the object just set.
        this.idMapJsonMap = mapHDMobilMapJsonMap == null ? null : mapHDMobilMapJsonMap.getId();
        mapHDMobilMapJsonMap__resolvedKey = this.idMapJsonMap;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Fails without a session instead of skipping the delete.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast requires the runtime object to be a MapHDMobilMapJsonVersions.
        myDao.delete((MapHDMobilMapJsonVersions) this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((MapHDMobilMapJsonVersions) this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((MapHDMobilMapJsonVersions) this);
    }

    /**
     * Non-null values of the argument overwrite this entity's and nulls keep the current ones; a
     * self-merge does nothing and a null argument throws NullPointerException.
     */
    public void updateNotNull(MapHDMobilMapJsonVersions mapHDMobilMapJsonVersions) {
        if(this != mapHDMobilMapJsonVersions) {
            if(mapHDMobilMapJsonVersions.id != null) {
                id = mapHDMobilMapJsonVersions.id;
            }
            if(mapHDMobilMapJsonVersions.idMapJsonMap != null) {
                idMapJsonMap = mapHDMobilMapJsonVersions.idMapJsonMap;
            }
            if(mapHDMobilMapJsonVersions.map_comment != null) {
                map_comment = mapHDMobilMapJsonVersions.map_comment;
            }
            if(mapHDMobilMapJsonVersions.map_updated != null) {
                map_updated = mapHDMobilMapJsonVersions.map_updated;
            }
            if(mapHDMobilMapJsonVersions.map_file != null) {
                map_file = mapHDMobilMapJsonVersions.map_file;
            }
            // Uses the getter, so the argument may load its parent from its session, and throws
            // DaoException when it is detached and no parent is cached for its key.
            // setMapHDMobilMapJsonMap then overwrites the idMapJsonMap copied above with the
            // parent's id.
            if(mapHDMobilMapJsonVersions.getMapHDMobilMapJsonMap() != null) {
                setMapHDMobilMapJsonMap(mapHDMobilMapJsonVersions.getMapHDMobilMapJsonMap());
            }
        }
    }

    /**
     * Does nothing in this class.
     */
    public void onBeforeSave() {
    }
}
