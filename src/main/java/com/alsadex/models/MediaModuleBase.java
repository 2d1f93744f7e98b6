/*
 * Holds one media module record: a name, an enabled flag and the pictureName, movieName and
 * fileName strings, read from JSON and stored through greenDAO. It has no relation resolvers;
 * MediaBase refers to it by id through its own getModule. greenDAO attaches a session through
 * __setDaoSession, and the other members only read or write fields.
 */
package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MediaModuleDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entity persisted through greenDAO's MediaModuleDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MediaModuleBase {

    protected String id;
    protected String name;
    /**
     * Boxed Boolean, so a missing JSON key leaves it null and callers that unbox it must handle
     * that.
     */
    protected Boolean isEnabled;
    protected String pictureName;
    protected String movieName;
    protected String fileName;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient MediaModuleDao myDao;

    public MediaModuleBase() {
    }

    public MediaModuleBase(String id) {
        this.id = id;
    }

    /**
     * Five String parameters and one Boolean in field order; swapping two Strings still compiles.
     */
    public MediaModuleBase(String id, String name, Boolean isEnabled, String pictureName, String movieName, String fileName) {
        this.id = id;
        this.name = name;
        this.isEnabled = isEnabled;
        this.pictureName = pictureName;
        this.movieName = movieName;
        this.fileName = fileName;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears both references, detaching the entity.
        myDao = daoSession != null ? daoSession.getMediaModuleDao() : null;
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

    public Boolean getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public String getMovieName() {
        return movieName;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
