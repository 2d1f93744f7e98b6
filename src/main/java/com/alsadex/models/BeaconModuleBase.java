package com.alsadex.models;

import com.alsadex.dao.BeaconModuleDao;
import com.alsadex.dao.DaoSession;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity persisted through greenDAO's BeaconModuleDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BeaconModuleBase {

    protected String id;
    protected String name;
    protected Boolean active;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient BeaconModuleDao myDao;

    /**
     * Ignored by Jackson. Null means not loaded yet, and the list is loaded from the database
     * only.
     */
    @JsonIgnore
    protected List<BeaconTrigger> beaconTriggerList;

    public BeaconModuleBase() {
    }

    public BeaconModuleBase(String id) {
        this.id = id;
    }

    public BeaconModuleBase(String id, String name, Boolean active) {
        this.id = id;
        this.name = name;
        this.active = active;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity and clears myDao along with it.
        myDao = daoSession != null ? daoSession.getBeaconModuleDao() : null;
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

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<BeaconTrigger> getBeaconTriggerList() {
        // The list is queried once and cached; synchronized so concurrent first calls do not both
        // query.
        if (beaconTriggerList == null) {
            // Loading needs a session, so an entity without one throws here instead of returning
            // an empty list.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Triggers are looked up by this module's id.
            beaconTriggerList = daoSession.getBeaconTriggerDao()._queryBeaconModule_BeaconTriggerList(id);
        }
        return beaconTriggerList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBeaconTriggerList() {
        // Only the cache is dropped; nothing in the database changes.
        beaconTriggerList = null;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
