/*
 * Holds one structure record's scalar fields, filled from JSON by Jackson with "_id" mapped to id,
 * and links it to a DAO session for lazy relation loading and record operations. __setDaoSession
 * attaches the entity. Whenever a relation must be loaded without a session, or delete, update or
 * refresh runs without one, a DaoException is thrown. To-one links (module, badge structure) are
 * cached together with the foreign key they belong to, and their setters keep key, object and
 * cached key in step. To-many lists are queried by id once and cached until reset, and
 * updateNotNull merges a second instance into this one.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LnsStructureDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Unknown JSON properties are skipped during Jackson deserialization instead of failing the whole
 * read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class LnsStructureBase {

    /** Used to resolve relations */
    @JsonIgnore
    protected transient DaoSession daoSession;

    /** Used for active entity operations. */
    @JsonIgnore
    protected transient LnsStructureDao myDao;

    /**
     * Besides naming the JSON key, id is the value passed to both to-many queries below, so it
     * must be set before those lists are loaded.
     */
    @JsonProperty("_id")
    protected String id;
    @JsonProperty("unik")
    protected String unik;
    @JsonProperty("name")
    protected String name;
    @JsonProperty("profilEditable")
    protected Boolean profilEditable;
    @JsonProperty("photoEditable")
    protected Boolean photoEditable;
    @JsonProperty("emailField")
    protected String emailField;

    /**
     * Foreign key of the module link; getLnsModule loads by it and setLnsModule overwrites it with
     * the module's own id.
     */
    protected String idModule;
    /**
     * Foreign key of the badge structure link, kept in step by setBadgeStructure and read by
     * getBadgeStructure.
     */
    protected Long idBadgeStructure;

    @JsonIgnore
    protected LnsModule lnsModule;
    /**
     * Key the cached module was loaded or set for; both fields stay out of JSON so a parsed entity
     * starts with no cached relation.
     */
    @JsonIgnore
    protected String lnsModule__resolvedKey;
    @JsonIgnore
    protected BadgeStructure badgeStructure;
    /**
     * Key the cached badge structure belongs to; getBadgeStructure compares it with
     * idBadgeStructure to decide whether to reload.
     */
    @JsonIgnore
    protected Long badgeStructure__resolvedKey;
    /**
     * Null means not yet queried or reset, which makes the getter run its query; these lists are
     * never filled from JSON.
     */
    @JsonIgnore
    protected List<LnsAction> lnsActionList;
    @JsonIgnore
    protected List<LnsSection> lnsSectionList;

    public LnsStructureBase() {
    }

    public LnsStructureBase(String id) {
        this.id = id;
    }

    /**
     * Foreign keys arrive as raw ids only; related objects and caches stay empty, so the first
     * relation getter call goes to the session.
     */
    public LnsStructureBase(String id, String unik, String name, Boolean profilEditable, Boolean photoEditable, String emailField, String idModule, Long idBadgeStructure) {
        this.id = id;
        this.unik = unik;
        this.name = name;
        this.profilEditable = profilEditable;
        this.photoEditable = photoEditable;
        this.emailField = emailField;
        this.idModule = idModule;
        this.idBadgeStructure = idBadgeStructure;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null as well, so delete, update and
        // refresh then throw.
        myDao = daoSession != null ? daoSession.getLnsStructureDao() : null;
    }
    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getUnik() {
        return this.unik;
    }

    public void setUnik(String unik) {
        this.unik = unik;
    }
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public Boolean getProfilEditable() {
        return this.profilEditable;
    }

    public void setProfilEditable(Boolean profilEditable) {
        this.profilEditable = profilEditable;
    }
    public Boolean getPhotoEditable() {
        return this.photoEditable;
    }

    public void setPhotoEditable(Boolean photoEditable) {
        this.photoEditable = photoEditable;
    }
    public String getEmailField() {
        return this.emailField;
    }

    public void setEmailField(String emailField) {
        this.emailField = emailField;
    }
    public String getIdModule() {
        return this.idModule;
    }

    public void setIdModule(String idModule) {
        this.idModule = idModule;
    }
    public Long getIdBadgeStructure() {
        return this.idBadgeStructure;
    }

    public void setIdBadgeStructure(Long idBadgeStructure) {
        this.idBadgeStructure = idBadgeStructure;
    }

    /** To-one relationship, resolved on first access. */
    public LnsModule getLnsModule() {
        if (lnsModule__resolvedKey == null || lnsModule__resolvedKey != this.idModule) {
            // Reached only when a load is needed, so a detached entity whose cached module is
            // still accepted returns it without a session.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The loaded module and its key are recorded together so later calls can reuse the
            // cache instead of querying again.
            lnsModule = daoSession.getLnsModuleDao().load(this.idModule);
            lnsModule__resolvedKey = this.idModule;
        }
        return lnsModule;
    }

    public void setLnsModule(LnsModule lnsModule) {
        this.lnsModule = lnsModule;
        // Setting null clears idModule, otherwise it takes the module's id; marking that key
        // resolved keeps the getter from reloading what was just set.
        this.idModule = lnsModule == null ? null : lnsModule.getId();
        lnsModule__resolvedKey = this.idModule;
    }

    /** To-one relationship, resolved on first access. */
    public BadgeStructure getBadgeStructure() {
        // Example: after setBadgeStructure with id 3 the cached key is 3; setIdBadgeStructure(4)
        // makes this test true and the next call loads key 4. A null cached key reloads on every
        // call.
        if (badgeStructure__resolvedKey == null || !badgeStructure__resolvedKey.equals(this.idBadgeStructure)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            badgeStructure = daoSession.getBadgeStructureDao().load(this.idBadgeStructure);
            badgeStructure__resolvedKey = this.idBadgeStructure;
        }
        return badgeStructure;
    }

    public void setBadgeStructure(BadgeStructure badgeStructure) {
        this.badgeStructure = badgeStructure;
        this.idBadgeStructure = badgeStructure == null ? null : badgeStructure.getId();
        badgeStructure__resolvedKey = this.idBadgeStructure;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public synchronized List<LnsAction> getLnsActionList() {
        // The method is synchronized, so two threads on the same instance cannot both run the
        // query on first access.
        if (lnsActionList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Actions are found by this entity's id; the list is cached and returned as is, so
            // every caller gets the same instance.
            lnsActionList = daoSession.getLnsActionDao()._queryLnsStructure_LnsActionList(id);
        }
        return lnsActionList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLnsActionList() {
        // The next getLnsActionList call queries again, picking up rows changed since the first
        // load.
        lnsActionList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public synchronized List<LnsSection> getLnsSectionList() {
        // Same lazy, synchronized pattern as the action list, keyed on id.
        if (lnsSectionList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            lnsSectionList = daoSession.getLnsSectionDao()._queryLnsStructure_LnsSectionList(id);
        }
        return lnsSectionList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLnsSectionList() {
        // Forces the next getLnsSectionList call to query again.
        lnsSectionList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Without a session there is no DAO to act on, so the call fails rather than doing
        // nothing.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast requires the runtime object to be an LnsStructure; any other subclass raises
        // ClassCastException here.
        myDao.delete((LnsStructure) this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((LnsStructure) this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((LnsStructure) this);
    }

    /**
     * Each non-null field of the argument overwrites the matching field here, null fields leave
     * this one unchanged, and passing this itself does nothing. A null argument throws
     * NullPointerException.
     */
    public void updateNotNull(LnsStructure lnsStructure) {
        if(this != lnsStructure) {
            if(lnsStructure.id != null) {
                id = lnsStructure.id;
            }
            if(lnsStructure.unik != null) {
                unik = lnsStructure.unik;
            }
            if(lnsStructure.name != null) {
                name = lnsStructure.name;
            }
            if(lnsStructure.profilEditable != null) {
                profilEditable = lnsStructure.profilEditable;
            }
            if(lnsStructure.photoEditable != null) {
                photoEditable = lnsStructure.photoEditable;
            }
            if(lnsStructure.emailField != null) {
                emailField = lnsStructure.emailField;
            }
            if(lnsStructure.idModule != null) {
                idModule = lnsStructure.idModule;
            }
            if(lnsStructure.idBadgeStructure != null) {
                idBadgeStructure = lnsStructure.idBadgeStructure;
            }
            // Going through the getters lets the argument query its own session, and throws
            // DaoException when it is detached and a load is needed. setLnsModule then replaces
            // the idModule copied above with the module's id.
            if(lnsStructure.getLnsModule() != null) {
                setLnsModule(lnsStructure.getLnsModule());
            }
            if(lnsStructure.getBadgeStructure() != null) {
                setBadgeStructure(lnsStructure.getBadgeStructure());
            }
            // The list reference is taken over, not copied, so both entities share one List
            // afterwards.
            if(lnsStructure.getLnsActionList() != null) {
                lnsActionList = lnsStructure.getLnsActionList();
            }
            if(lnsStructure.getLnsSectionList() != null) {
                lnsSectionList = lnsStructure.getLnsSectionList();
            }
        }
    }

    /**
     * Does nothing in this class.
     */
    public void onBeforeSave() {
    }
}
