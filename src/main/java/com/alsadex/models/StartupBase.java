package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.StartupDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entity persisted through greenDAO's StartupDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class StartupBase {

    /**
     * No id field: the only columns are module and moduleId, both Strings.
     */
    protected String module;
    protected String moduleId;

    /**
     * Transient and JSON-ignored, so instances read from JSON stay detached.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient StartupDao myDao;

    public StartupBase() {
    }

    /**
     * Takes both columns; the no-arg constructor leaves them null for Jackson to fill.
     */
    public StartupBase(String module, String moduleId) {
        this.module = module;
        this.moduleId = moduleId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getStartupDao() : null;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
