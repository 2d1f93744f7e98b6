/*
 * Stores one module entry keyed by a string id, with name, image, webapp, showOnSharePage and
 * color, which Jackson takes from JSON by field name. Beyond getters and setters, its only
 * behaviour is binding a DAO session, which sets myDao.
 */
package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MyAgendaV4ModuleDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entity persisted through greenDAO's MyAgendaV4ModuleDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MyAgendaV4ModuleBase {

    protected String id;
    protected String name;
    protected String image;
    protected String webapp;
    /**
     * Boxed Boolean, so it is null when the key is absent from JSON; callers unboxing it need a
     * null check first.
     */
    protected Boolean showOnSharePage;
    protected String color;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient MyAgendaV4ModuleDao myDao;

    public MyAgendaV4ModuleBase() {
    }

    public MyAgendaV4ModuleBase(String id) {
        this.id = id;
    }

    /**
     * All six values are stored as given, with no defaults filled in.
     */
    public MyAgendaV4ModuleBase(String id, String name, String image, String webapp, Boolean showOnSharePage, String color) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.webapp = webapp;
        this.showOnSharePage = showOnSharePage;
        this.color = color;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves the entity detached, with myDao null.
        myDao = daoSession != null ? daoSession.getMyAgendaV4ModuleDao() : null;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getWebapp() {
        return webapp;
    }

    public void setWebapp(String webapp) {
        this.webapp = webapp;
    }

    public Boolean getShowOnSharePage() {
        return showOnSharePage;
    }

    public void setShowOnSharePage(Boolean showOnSharePage) {
        this.showOnSharePage = showOnSharePage;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
