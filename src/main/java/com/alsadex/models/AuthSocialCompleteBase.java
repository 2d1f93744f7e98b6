package com.alsadex.models;

import com.alsadex.dao.AuthSocialCompleteDao;
import com.alsadex.dao.DaoSession;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entity persisted through greenDAO's AuthSocialCompleteDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AuthSocialCompleteBase {

    protected String id;
    /**
     * Boxed Boolean: null when no value was given, separate from false.
     */
    protected Boolean isActivated;

    /**
     * Transient and ignored by Jackson, so the session is neither serialized nor read from JSON.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient AuthSocialCompleteDao myDao;

    public AuthSocialCompleteBase() {
    }

    public AuthSocialCompleteBase(String id) {
        this.id = id;
    }

    public AuthSocialCompleteBase(String id, Boolean isActivated) {
        this.id = id;
        this.isActivated = isActivated;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity and clears myDao along with it.
        myDao = daoSession != null ? daoSession.getAuthSocialCompleteDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIsActivated() {
        return isActivated;
    }

    public void setIsActivated(Boolean isActivated) {
        this.isActivated = isActivated;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
