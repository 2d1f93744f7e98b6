package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LnsMarkerDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entity persisted through greenDAO's LnsMarkerDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class LnsMarkerBase {

    /**
     * Plain columns only; this entity has no relation to resolve.
     */
    protected Long id;
    protected String code;
    protected String url;
    protected String idModule;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient LnsMarkerDao myDao;

    public LnsMarkerBase() {
    }

    public LnsMarkerBase(Long id) {
        this.id = id;
    }

    public LnsMarkerBase(Long id, String code, String url, String idModule) {
        this.id = id;
        this.code = code;
        this.url = url;
        this.idModule = idModule;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity by clearing myDao as well.
        myDao = daoSession != null ? daoSession.getLnsMarkerDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIdModule() {
        return idModule;
    }

    public void setIdModule(String idModule) {
        this.idModule = idModule;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
