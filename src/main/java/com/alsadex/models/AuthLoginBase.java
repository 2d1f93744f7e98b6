/*
 * Holds the login-screen settings for one record. Jackson fills the labels and photo flags from
 * JSON. A DAO session attached through __setDaoSession lets the entity load its AuthGeneral (keyed
 * by eventId) and its AuthLoginConnectors list (queried by id), and persist itself through delete,
 * update and refresh. Related objects are fetched lazily and cached until their key changes or the
 * list is reset. Each relationship getter and persistence call throws DaoException if no session
 * is attached at the point where it would need one. updateNotNull merges the non-null values of
 * another instance into this one.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.AuthLoginDao;
import com.alsadex.dao.DaoSession;

import de.greenrobot.dao.DaoException;

import java.util.List;

public abstract class AuthLoginBase {

	/**
	 * Foreign key of the related AuthGeneral; getAuthGeneral compares it with
	 * authGeneral__resolvedKey to decide whether the cached object is stale.
	 */
	protected Long eventId;
	/**
	 * Own key, used to query the connector list; changing it after the list is loaded keeps the
	 * list for the old id until resetAuthLoginConnectorsList is called.
	 */
	protected Long id;
	@JsonProperty("title")
    protected String title;
	@JsonProperty("loginLabel")
	protected String loginLabel;
	@JsonProperty("pwdLabel")
	protected String pwdLabel;
	@JsonProperty("signupLabel")
	protected String signupLabel;
	@JsonProperty("submitLabel")
	protected String submitLabel;
	@JsonProperty("guestLabel")
	protected String guestLabel;
	/**
	 * Boolean wrappers rather than primitives, so an absent value stays null, which updateNotNull
	 * treats as no change.
	 */
	@JsonProperty("photo")
	protected Boolean photo;
	@JsonProperty("photoRequired")
    protected Boolean photoRequired;
    @JsonProperty("photoSubmit")
    protected String photoSubmit;
    @JsonProperty("profil")
    protected Boolean profil;
    @JsonProperty("description")
    protected String description;
    protected String forgotPwdLabel;
    protected String forgotPwdType;
    protected String forgotPwdDesc;
    protected String forgotPwdUrl;

    //region Get/Set
    public Long getEventId() {
        return this.eventId;
    }
    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getLoginLabel() {
        return this.loginLabel;
    }
    public void setLoginLabel(String loginLabel) {
        this.loginLabel = loginLabel;
    }

    public String getPwdLabel() {
        return this.pwdLabel;
    }
    public void setPwdLabel(String pwdLabel) {
        this.pwdLabel = pwdLabel;
    }

    public String getSignupLabel() {
        return this.signupLabel;
    }
    public void setSignupLabel(String signupLabel) {
        this.signupLabel = signupLabel;
    }

    public String getSubmitLabel() {
        return this.submitLabel;
    }
    public void setSubmitLabel(String submitLabel) {
        this.submitLabel = submitLabel;
    }

    public String getGuestLabel() {
        return this.guestLabel;
    }
    public void setGuestLabel(String guestLabel) {
        this.guestLabel = guestLabel;
    }

    public Boolean getPhoto() {
        return this.photo;
    }
    public void setPhoto(Boolean photo) {
        this.photo = photo;
    }

    public Boolean getPhotoRequired() {
        return this.photoRequired;
    }
    public void setPhotoRequired(Boolean photoRequired) {
        this.photoRequired = photoRequired;
    }

    public String getPhotoSubmit() {
        return this.photoSubmit;
    }
    public void setPhotoSubmit(String photoSubmit) {
        this.photoSubmit = photoSubmit;
    }

    public Boolean getProfil() {
        return this.profil;
    }
    public void setProfil(Boolean profil) {
        this.profil = profil;
    }

    public String getDescription() {
        return this.description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public String getForgotPwdLabel() {
        return this.forgotPwdLabel;
    }
    public void setForgotPwdLabel(String forgotPwdLabel) {
        this.forgotPwdLabel = forgotPwdLabel;
    }

    public String getForgotPwdType() {
        return this.forgotPwdType;
    }
    public void setForgotPwdType(String forgotPwdType) {
        this.forgotPwdType = forgotPwdType;
    }

    public String getForgotPwdDesc() {
        return this.forgotPwdDesc;
    }
    public void setForgotPwdDesc(String forgotPwdDesc) {
        this.forgotPwdDesc = forgotPwdDesc;
    }

    public String getForgotPwdUrl() {
        return this.forgotPwdUrl;
    }
    public void setForgotPwdUrl(String forgotPwdUrl) {
        this.forgotPwdUrl = forgotPwdUrl;
    }
    //endregion

    /** To-one relationship, resolved on first access. */
    @JsonIgnore
    protected Long authGeneral__resolvedKey;
    /**
     * Leaves every field null and the entity detached.
     */
    public AuthLoginBase() {}

    /**
     * Sets only the key; the entity stays detached until __setDaoSession is called.
     */
    public AuthLoginBase(Long id) {
        this.id = id;
    }

    public AuthLoginBase(Long eventId, Long id, String title, String loginLabel, String pwdLabel,
            String signupLabel, String submitLabel, String guestLabel, Boolean photo,
            Boolean photoRequired, String photoSubmit, Boolean profil, String description,
            String forgotPwdLabel, String forgotPwdType, String forgotPwdDesc, String forgotPwdUrl) {
        // Assigns each column in parameter order; the cached relations, resolved key and session
        // stay null, so the first getAuthGeneral queries the DAO.
        this.eventId = eventId;
        this.id = id;
        this.title = title;
        this.loginLabel = loginLabel;
        this.pwdLabel = pwdLabel;
        this.signupLabel = signupLabel;
        this.submitLabel = submitLabel;
        this.guestLabel = guestLabel;
        this.photo = photo;
        this.photoRequired = photoRequired;
        this.photoSubmit = photoSubmit;
        this.profil = profil;
        this.description = description;
        this.forgotPwdLabel = forgotPwdLabel;
        this.forgotPwdType = forgotPwdType;
        this.forgotPwdDesc = forgotPwdDesc;
        this.forgotPwdUrl = forgotPwdUrl;
    }
    /** Used for active entity operations. */
    @JsonIgnore
    protected transient AuthLoginDao myDao;

    @JsonIgnore
    protected transient DaoSession daoSession;

    /**
     * Cached to-one target, valid only while authGeneral__resolvedKey equals eventId.
     */
    @JsonIgnore
    protected AuthGeneral authGeneral;

    /**
     * Cached to-many result; null means not yet loaded or reset, which makes the next get run a
     * query.
     */
    @JsonIgnore
    protected List<AuthLoginConnectors> authLoginConnectorsList;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, so delete, update and refresh then
        // throw.
        myDao = daoSession != null ? daoSession.getAuthLoginDao() : null;
    }

    /** To-one relationship, returned entity is cached. */
    public AuthGeneral getAuthGeneral() {
        // Reloads when nothing is resolved yet or eventId has changed; e.g. resolved for 5, then
        // setEventId(7), so the next call loads 7 and records 7. A null eventId leaves the
        // resolved key null, so every call goes back to the DAO.
        if (authGeneral__resolvedKey == null || !authGeneral__resolvedKey.equals(eventId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // If the DAO returns null, that null is cached and not retried until eventId changes.
            authGeneral = daoSession.getAuthGeneralDao().load(eventId);
            authGeneral__resolvedKey = eventId;
        }
        return authGeneral;
    }

    public void setAuthGeneral(AuthGeneral authGeneral) {
        this.authGeneral = authGeneral;
        // Keeps the foreign key in step with the object and marks it resolved, so the next
        // getAuthGeneral returns this instance without a query; null clears both eventId and the
        // resolved key.
        eventId = authGeneral == null ? null : authGeneral.getId();
        authGeneral__resolvedKey = eventId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<AuthLoginConnectors> getAuthLoginConnectorsList() {
        // The method is synchronized, so concurrent callers on one instance run the query once and
        // then share the list.
        if (authLoginConnectorsList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Queries by this entity's id, not by eventId.
            authLoginConnectorsList = daoSession.getAuthLoginConnectorsDao()._queryAuthLogin_AuthLoginConnectorsList(id);
        }
        return authLoginConnectorsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAuthLoginConnectorsList() {
        // Only this method and updateNotNull replace the cached list; a change of id alone does
        // not.
        authLoginConnectorsList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // All three shortcuts need a non-null session from __setDaoSession first; the cast to
        // AuthLogin requires this object to be one.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete((AuthLogin)this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((AuthLogin)this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((AuthLogin)this);
    }

    public void updateNotNull(AuthLogin entityForUpdate) {
        // Merging an instance into itself is skipped. Each non-null source field overwrites this
        // one and a null leaves it; e.g. a source with title "Welcome" and a null loginLabel
        // changes only the title.
        if(this != entityForUpdate) {
            if(entityForUpdate.eventId != null) {
                this.eventId = entityForUpdate.eventId;
            }
            if(entityForUpdate.id != null) {
                this.id = entityForUpdate.id;
            }
            if(entityForUpdate.title != null) {
                this.title = entityForUpdate.title;
            }
            if(entityForUpdate.loginLabel != null) {
                this.loginLabel = entityForUpdate.loginLabel;
            }
            if(entityForUpdate.pwdLabel != null) {
                this.pwdLabel = entityForUpdate.pwdLabel;
            }
            if(entityForUpdate.signupLabel != null) {
                this.signupLabel = entityForUpdate.signupLabel;
            }
            if(entityForUpdate.submitLabel != null) {
                this.submitLabel = entityForUpdate.submitLabel;
            }
            if(entityForUpdate.guestLabel != null) {
                this.guestLabel = entityForUpdate.guestLabel;
            }
            if(entityForUpdate.photo != null) {
                this.photo = entityForUpdate.photo;
            }
            if(entityForUpdate.photoRequired != null) {
                this.photoRequired = entityForUpdate.photoRequired;
            }
            if(entityForUpdate.photoSubmit != null) {
                this.photoSubmit = entityForUpdate.photoSubmit;
            }
            if(entityForUpdate.profil != null) {
                this.profil = entityForUpdate.profil;
            }
            if(entityForUpdate.description != null) {
                this.description = entityForUpdate.description;
            }
            if(entityForUpdate.forgotPwdLabel != null) {
                this.forgotPwdLabel = entityForUpdate.forgotPwdLabel;
            }
            if(entityForUpdate.forgotPwdType != null) {
                this.forgotPwdType = entityForUpdate.forgotPwdType;
            }
            if(entityForUpdate.forgotPwdDesc != null) {
                this.forgotPwdDesc = entityForUpdate.forgotPwdDesc;
            }
            if(entityForUpdate.forgotPwdUrl != null) {
                this.forgotPwdUrl = entityForUpdate.forgotPwdUrl;
            }
            // Reading the source's relations can query through its session, or throw DaoException
            // if the source is detached and unresolved. Because setAuthGeneral runs after the
            // eventId copy, eventId ends up as the related entity's id.
            if(entityForUpdate.getAuthGeneral() != null) {
                this.setAuthGeneral(entityForUpdate.getAuthGeneral());
            }
            // The list instance is shared with the source, not copied.
            if(entityForUpdate.getAuthLoginConnectorsList() != null) {
                this.authLoginConnectorsList = entityForUpdate.getAuthLoginConnectorsList();
            }
        }
    }

    /**
     * Empty hook; it does nothing in this class.
     */
    public void onBeforeSave() {}
}
