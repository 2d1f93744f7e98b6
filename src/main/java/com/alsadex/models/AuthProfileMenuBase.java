/*
 * Models one profile-menu entry: a type, display text and prio, linked through idEvent to its
 * AuthGeneral. Jackson binds type, text and prio and ignores unknown keys. Once __setDaoSession
 * attaches a session, getAuthGeneral lazily loads and caches the parent, and delete, update and
 * refresh go through the menu DAO. Detached, these calls throw DaoException. updateNotNull merges
 * the non-null values of another entry.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.AuthProfileMenuDao;
import com.alsadex.dao.DaoSession;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown=true)
public abstract class AuthProfileMenuBase {

	/**
	 * Key of the owning AuthGeneral, compared with authGeneral__resolvedKey to decide whether the
	 * cached parent is current.
	 */
	protected Long idEvent;
    @JsonProperty("type")
    protected String type;
    @JsonProperty("text")
    protected String text;
    /**
     * Integer wrapper, so a missing prio stays null and updateNotNull skips it.
     */
    @JsonProperty("prio")
    protected Integer prio;

    //region Get/Set
    public Long getIdEvent() {
        return this.idEvent;
    }
    public void setIdEvent(Long idEvent) {
        this.idEvent = idEvent;
    }

    public String getType() {
        return this.type;
    }
    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return this.text;
    }
    public void setText(String text) {
        this.text = text;
    }

    public Integer getPrio() {
        return this.prio;
    }
    public void setPrio(Integer prio) {
        this.prio = prio;
    }
    //endregion

    /** To-one relationship, resolved on first access. */
    @JsonIgnore
    protected Long authGeneral__resolvedKey;

    public AuthProfileMenuBase() {}

    /**
     * Sets the column values only; the cached parent and resolved key stay null, so the first
     * getAuthGeneral queries.
     */
    public AuthProfileMenuBase(Long idEvent, String type, String text, Integer prio) {
        this.idEvent = idEvent;
        this.type = type;
        this.text = text;
        this.prio = prio;
    }
    /** Used for active entity operations. */
    @JsonIgnore
    protected transient AuthProfileMenuDao myDao;

    @JsonIgnore
    protected transient DaoSession daoSession;

    /**
     * Cached parent, valid only while authGeneral__resolvedKey equals idEvent.
     */
    @JsonIgnore
    protected AuthGeneral authGeneral;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao too, so the persistence shortcuts then throw.
        myDao = daoSession != null ? daoSession.getAuthProfileMenuDao() : null;
    }

    /** To-one relationship, returned entity is cached. */
    public AuthGeneral getAuthGeneral() {
        // E.g. resolved for 2, then setIdEvent(9): the keys differ, so the next call loads 9 and
        // records it. A null idEvent leaves the resolved key null, so every call queries again.
        if (authGeneral__resolvedKey == null || !authGeneral__resolvedKey.equals(idEvent)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // If the DAO returns null, that null is cached and not retried until idEvent changes.
            authGeneral = daoSession.getAuthGeneralDao().load(idEvent);
            authGeneral__resolvedKey = idEvent;
        }
        return authGeneral;
    }

    public void setAuthGeneral(AuthGeneral authGeneral) {
        this.authGeneral = authGeneral;
        // Setting the object also sets idEvent and marks it resolved, so no query follows; null
        // clears both.
        idEvent = authGeneral == null ? null : authGeneral.getId();
        authGeneral__resolvedKey = idEvent;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Needs an attached session; the cast requires this object to be an AuthProfileMenu.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete((AuthProfileMenu)this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((AuthProfileMenu)this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((AuthProfileMenu)this);
    }

    public void updateNotNull(AuthProfileMenu entityForUpdate) {
        // Self-merge is skipped. Non-null source values overwrite and nulls keep the current
        // values; e.g. a source with text "Agenda" and a null prio changes only the text.
        if(this != entityForUpdate) {
            if(entityForUpdate.idEvent != null) {
                this.idEvent = entityForUpdate.idEvent;
            }
            if(entityForUpdate.type != null) {
                this.type = entityForUpdate.type;
            }
            if(entityForUpdate.text != null) {
                this.text = entityForUpdate.text;
            }
            if(entityForUpdate.prio != null) {
                this.prio = entityForUpdate.prio;
            }
            // Reading the source's parent may query through its session, or throw DaoException if
            // the source is detached and unresolved. Running after the idEvent copy, this leaves
            // idEvent equal to the parent's id.
            if(entityForUpdate.getAuthGeneral() != null) {
                this.setAuthGeneral(entityForUpdate.getAuthGeneral());
            }
        }
    }

    /**
     * Empty hook; it does nothing in this class.
     */
    public void onBeforeSave() {}
}
