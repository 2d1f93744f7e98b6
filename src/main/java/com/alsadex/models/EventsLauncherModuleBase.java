package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.EventsLauncherModuleDao;
import com.alsadex.dao.ExternalEventDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Base entity for EventsLauncherModule; the DAO methods cast this to that class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class EventsLauncherModuleBase {

    @JsonProperty("id")
    protected String id;
    @JsonProperty("name")
    protected String name;
    /**
     * The JSON key "isAvailable" fills isEnabled.
     */
    @JsonProperty("isAvailable")
    protected Boolean isEnabled;
    @JsonProperty("addCode")
    protected Boolean addCode;
    
    /**
     * The relation is never bound from JSON; it is loaded lazily through the session.
     */
    @JsonIgnore
    protected List<ExternalEvent> externalEventList;

    /** Used to resolve relations */
    @JsonIgnore
    protected transient DaoSession daoSession;

    public EventsLauncherModuleBase() {
    }

    public EventsLauncherModuleBase(String id) {
        this.id = id;
    }

    public EventsLauncherModuleBase(String id, String name, Boolean isEnabled, Boolean addCode) {
        this.id = id;
        this.name = name;
        this.isEnabled = isEnabled;
        this.addCode = addCode;
    }


    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity.
        myDao = daoSession != null ? daoSession.getEventsLauncherModuleDao() : null;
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

    public Boolean getAddCode() {
        return addCode;
    }

    public void setAddCode(Boolean addCode) {
        this.addCode = addCode;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<ExternalEvent> getExternalEventList() {
        // The list is queried once and cached until resetExternalEventList; a detached entity with
        // no cached list throws.
        if (externalEventList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ExternalEventDao targetDao = daoSession.getExternalEventDao();
            List<ExternalEvent> externalEventListNew = targetDao._queryEventsLauncherModule_ExternalEventList(id);
            synchronized (this) {
                // The check is repeated so that a list set while the query ran is kept rather than
                // replaced.
                if(externalEventList == null) {
                    externalEventList = externalEventListNew;
                }
            }
        }
        return externalEventList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetExternalEventList() {
        externalEventList = null;
    }


/**
 * Set only by __setDaoSession; it stays null while the entity is detached.
 */
@JsonIgnore
protected transient EventsLauncherModuleDao myDao;
    

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete((EventsLauncherModule)this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((EventsLauncherModule)this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((EventsLauncherModule)this);
    }
    
    /** Copies only the non-null values of the given entity. */
    public void updateNotNull(EventsLauncherModule newEventsLauncherModule) {
        if(this != newEventsLauncherModule){
            if(newEventsLauncherModule.id != null){
                this.id = newEventsLauncherModule.id;
            }

            if(newEventsLauncherModule.name != null){
                this.name = newEventsLauncherModule.name;
            }

            if(newEventsLauncherModule.isEnabled != null){
                this.isEnabled = newEventsLauncherModule.isEnabled;
            }

            if(newEventsLauncherModule.addCode != null){
                this.addCode = newEventsLauncherModule.addCode;
            }

            // This call loads the other entity's list lazily, so a detached source with no cached
            // list throws DaoException.
            if(newEventsLauncherModule.getExternalEventList() != null){
                this.externalEventList = newEventsLauncherModule.getExternalEventList();
            }
        }
    }

    /**
     * Hook run before saving; does nothing here.
     */
    public void onBeforeSave(){};



}
