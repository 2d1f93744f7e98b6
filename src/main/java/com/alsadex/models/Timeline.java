package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.TimelineDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Timeline module; stringifiedModuleInfo keeps the whole module JSON as text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Timeline {

    protected String id;
    protected String name;
    /**
     * Holds the whole module JSON as one string; this class never parses it, so its content is not
     * checked here.
     */
    protected String stringifiedModuleInfo;

    /**
     * Kept out of JSON by the annotation and out of Java serialization by transient, so a session
     * never travels with the entity.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient TimelineDao myDao;

    public Timeline() {
    }

    public Timeline(String id) {
        this.id = id;
    }

    public Timeline(String id, String name, String stringifiedModuleInfo) {
        this.id = id;
        this.name = name;
        this.stringifiedModuleInfo = stringifiedModuleInfo;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao too, so both are detached together.
        myDao = daoSession != null ? daoSession.getTimelineDao() : null;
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

    public String getStringifiedModuleInfo() {
        return stringifiedModuleInfo;
    }

    public void setStringifiedModuleInfo(String stringifiedModuleInfo) {
        this.stringifiedModuleInfo = stringifiedModuleInfo;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
