package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.RootDataDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entity persisted through greenDAO's RootDataDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class RootDataBase {

    protected Long id;
    /**
     * Boxed Boolean: a payload without forceClearCache leaves null, which differs from an explicit
     * false.
     */
    protected Boolean forceClearCache;
    /**
     * Kept as an opaque string; nothing here compares or parses it.
     */
    protected String cacheId;

    /**
     * Transient and JSON-ignored, so a root record parsed from JSON has no session until
     * __setDaoSession runs.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient RootDataDao myDao;

    public RootDataBase() {
    }

    public RootDataBase(Long id) {
        this.id = id;
    }

    public RootDataBase(Long id, Boolean forceClearCache, String cacheId) {
        this.id = id;
        this.forceClearCache = forceClearCache;
        this.cacheId = cacheId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Null also clears myDao.
        myDao = daoSession != null ? daoSession.getRootDataDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getForceClearCache() {
        return forceClearCache;
    }

    public void setForceClearCache(Boolean forceClearCache) {
        this.forceClearCache = forceClearCache;
    }

    public String getCacheId() {
        return cacheId;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
