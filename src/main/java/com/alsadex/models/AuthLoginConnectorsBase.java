/*
 * Models one login connector: a type string tp and an ordering number prio, linked to its
 * AuthLogin through idEvent. Jackson binds tp and prio and ignores unknown keys. Once
 * __setDaoSession attaches a session, getAuthLogin lazily loads and caches the parent, and delete,
 * update and refresh go through the connector DAO. Without a session these calls throw
 * DaoException. updateNotNull merges the non-null values of another connector.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.AuthLoginConnectorsDao;
import com.alsadex.dao.DaoSession;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown=true)
public abstract class AuthLoginConnectorsBase {

	/**
	 * Holds the parent AuthLogin's id (setAuthLogin copies authLogin.getId() into it) and is the
	 * key getAuthLogin loads by.
	 */
	protected Long idEvent;
    @JsonProperty("tp")
	protected String tp;
    @JsonProperty("prio")
    protected Integer prio;

    //region Get/Set
    public Long getIdEvent() {
        return this.idEvent;
    }
    public void setIdEvent(Long idEvent) {
        this.idEvent = idEvent;
    }

    public String getTp() {
        return this.tp;
    }
    public void setTp(String tp) {
        this.tp = tp;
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
    protected Long authLogin__resolvedKey;

    public AuthLoginConnectorsBase() {}

    /**
     * Sets the column values only; the session and cached parent stay null, so the first
     * getAuthLogin queries.
     */
    public AuthLoginConnectorsBase(Long idEvent, String tp, Integer prio) {
        this.idEvent = idEvent;
        this.tp = tp;
        this.prio = prio;
    }
    /** Used for active entity operations. */
    @JsonIgnore
    protected transient AuthLoginConnectorsDao myDao;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected AuthLogin authLogin;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, detaching the entity.
        myDao = daoSession != null ? daoSession.getAuthLoginConnectorsDao() : null;
    }

    /** To-one relationship, returned entity is cached. */
    public AuthLogin getAuthLogin() {
        // The cache is stale when unresolved or when idEvent has changed; e.g. resolved for 3,
        // then idEvent set to 4, so the next call loads 4 and records it.
        if (authLogin__resolvedKey == null || !authLogin__resolvedKey.equals(idEvent)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            authLogin = daoSession.getAuthLoginDao().load(idEvent);
            authLogin__resolvedKey = idEvent;
        }
        return authLogin;
    }

    public void setAuthLogin(AuthLogin authLogin) {
        this.authLogin = authLogin;
        // Keeps idEvent and the resolved key in step, so the next getAuthLogin returns this object
        // without a query.
        idEvent = authLogin == null ? null : authLogin.getId();
        authLogin__resolvedKey = idEvent;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Needs an attached session; the cast requires this object to be an AuthLoginConnectors.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete((AuthLoginConnectors)this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((AuthLoginConnectors)this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((AuthLoginConnectors)this);
    }

    public void updateNotNull(AuthLoginConnectors entityForUpdate) {
        // Non-null source values overwrite and nulls are skipped. The parent copy runs last, so
        // idEvent ends as the parent's id; reading it may query, or throw if the source is
        // detached.
        if(this != entityForUpdate) {
            if(entityForUpdate.idEvent != null) {
                this.idEvent = entityForUpdate.idEvent;
            }
            if(entityForUpdate.tp != null) {
                this.tp = entityForUpdate.tp;
            }
            if(entityForUpdate.prio != null) {
                this.prio = entityForUpdate.prio;
            }
            if(entityForUpdate.getAuthLogin() != null) {
                this.setAuthLogin(entityForUpdate.getAuthLogin());
            }
        }
    }

    public void onBeforeSave() {}
}
