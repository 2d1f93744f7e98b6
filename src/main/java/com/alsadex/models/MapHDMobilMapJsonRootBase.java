/*
 * Holds a top-level record with an instance label and a customer name, the parent of map entries
 * that reference it by id. It has no to-one link; its only relation is the list of maps, queried
 * by id through the session on first access and cached until reset. __setDaoSession must be called
 * before that query and before delete, update or refresh, which otherwise throw DaoException.
 * updateNotNull merges another root's non-null values into this one.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MapHDMobilMapJsonRootDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MapHDMobilMapJsonRootBase {

    protected Long id;
    @JsonProperty("instance")
    protected String instance;
    @JsonProperty("customer_name")
    protected String customer_name;

    /**
     * Null means not queried yet or reset; the getter fills it from the map DAO.
     */
    @JsonIgnore
    protected List<MapHDMobilMapJsonMap> mapHDMobilMapJsonMapList;

    /** Used to resolve relations */
    @JsonIgnore
    protected transient DaoSession daoSession;

    /** Used for active entity operations. */
    @JsonIgnore
    protected transient MapHDMobilMapJsonRootDao myDao;

    public MapHDMobilMapJsonRootBase() {
    }

    public MapHDMobilMapJsonRootBase(Long id) {
        this.id = id;
    }

    public MapHDMobilMapJsonRootBase(Long id, String instance, String customer_name) {
        this.id = id;
        this.instance = instance;
        this.customer_name = customer_name;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity and clears myDao as well.
        myDao = daoSession != null ? daoSession.getMapHDMobilMapJsonRootDao() : null;
    }
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
    public String getInstance() {
        return this.instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }
    public String getCustomer_name() {
        return this.customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public synchronized List<MapHDMobilMapJsonMap> getMapHDMobilMapJsonMapList() {
        // Synchronized so one instance never runs the first query twice at once.
        if (mapHDMobilMapJsonMapList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Selects maps whose foreign key matches this id; the list is then cached and handed
            // to every caller as the same instance.
            mapHDMobilMapJsonMapList = daoSession.getMapHDMobilMapJsonMapDao()
                    ._queryMapHDMobilMapJsonRoot_MapHDMobilMapJsonMapList(id);
        }
        return mapHDMobilMapJsonMapList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMapHDMobilMapJsonMapList() {
        // The next getMapHDMobilMapJsonMapList call queries again, seeing maps added or removed
        // since.
        mapHDMobilMapJsonMapList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Without a session there is no DAO, so the call throws.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Requires the runtime object to be a MapHDMobilMapJsonRoot, otherwise the cast fails.
        myDao.delete((MapHDMobilMapJsonRoot) this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((MapHDMobilMapJsonRoot) this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((MapHDMobilMapJsonRoot) this);
    }

    /**
     * Non-null fields of the argument overwrite this one's and a self-merge does nothing. The map
     * list is read through the getter, so a detached argument whose list is still null throws
     * DaoException, and an attached one may run the query.
     */
    public void updateNotNull(MapHDMobilMapJsonRoot mapHDMobilMapJsonRoot) {
        if(this != mapHDMobilMapJsonRoot) {
            if(mapHDMobilMapJsonRoot.id != null) {
                id = mapHDMobilMapJsonRoot.id;
            }
            if(mapHDMobilMapJsonRoot.instance != null) {
                instance = mapHDMobilMapJsonRoot.instance;
            }
            if(mapHDMobilMapJsonRoot.customer_name != null) {
                customer_name = mapHDMobilMapJsonRoot.customer_name;
            }
            if(mapHDMobilMapJsonRoot.getMapHDMobilMapJsonMapList() != null) {
                // The list is shared by reference, not copied.
                mapHDMobilMapJsonMapList = mapHDMobilMapJsonRoot.getMapHDMobilMapJsonMapList();
            }
        }
    }

    /**
     * Does nothing in this class.
     */
    public void onBeforeSave() {
    }
}
