/*
 * Holds one file record as nullable fields that Jackson fills from JSON and that a DAO reaches
 * through the session given to __setDaoSession; every accessor is a plain get or set with no
 * checks or conversion.
 */
package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.FileObjectDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entity persisted through greenDAO's FileObjectDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class FileObjectBase {

    /**
     * The single-argument constructor sets only id; fieldId and the four strings stay null until
     * assigned.
     */
    protected Long id;
    protected Long fieldId;
    protected String label;
    protected String thumb;
    protected String url;
    protected String type;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient FileObjectDao myDao;

    public FileObjectBase() {
    }

    public FileObjectBase(Long id) {
        this.id = id;
    }

    /**
     * Copies each argument to the same-named field. label, thumb, url and type are all Strings, so
     * passing them out of order compiles but stores them in the wrong fields.
     */
    public FileObjectBase(Long id, Long fieldId, String label, String thumb, String url, String type) {
        this.id = id;
        this.fieldId = fieldId;
        this.label = label;
        this.thumb = thumb;
        this.url = url;
        this.type = type;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session clears myDao as well; otherwise myDao caches the session's FileObjectDao.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getFileObjectDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
