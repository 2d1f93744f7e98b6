/*
 * Carries a map tour record with a numeric id, the entitiesId string, a timestamp, a deletion flag
 * and a name, all as nullable wrapper types. __setDaoSession attaches or detaches the entity by
 * storing the session and deriving myDao from it. No method here reads those two references back.
 */
package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MvMapTourDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entity persisted through greenDAO's MvMapTourDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MvMapTourBase {

    protected Long id;
    protected String entitiesId;
    protected Long timestamp;
    protected Boolean isDeleted;
    protected String name;

    /**
     * Excluded from Jackson and, being transient, from Java serialization, so copies built from
     * JSON stay unbound until a session is set again.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient MvMapTourDao myDao;

    public MvMapTourBase() {
    }

    public MvMapTourBase(Long id) {
        this.id = id;
    }

    /**
     * Sets all five columns at once; any argument may be null and is stored unchanged.
     */
    public MvMapTourBase(Long id, String entitiesId, Long timestamp, Boolean isDeleted, String name) {
        this.id = id;
        this.entitiesId = entitiesId;
        this.timestamp = timestamp;
        this.isDeleted = isDeleted;
        this.name = name;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity and leaves both session references null.
        myDao = daoSession != null ? daoSession.getMvMapTourDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEntitiesId() {
        return entitiesId;
    }

    public void setEntitiesId(String entitiesId) {
        this.entitiesId = entitiesId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
