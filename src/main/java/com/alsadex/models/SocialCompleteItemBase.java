/*
 * Holds one social item with a numeric id, label, position, type and url. Fields come from JSON by
 * name, and __setDaoSession attaches the persistence session that sets myDao.
 */
package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.SocialCompleteItemDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entity persisted through greenDAO's SocialCompleteItemDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class SocialCompleteItemBase {

    protected Long id;
    protected String label;
    /**
     * Boxed Integer, null when absent from JSON, so sorting or comparing by it must handle null
     * first.
     */
    protected Integer position;
    protected String type;
    protected String url;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient SocialCompleteItemDao myDao;

    public SocialCompleteItemBase() {
    }

    public SocialCompleteItemBase(Long id) {
        this.id = id;
    }

    /**
     * Stores all five values unchanged, nulls included.
     */
    public SocialCompleteItemBase(Long id, String label, Integer position, String type, String url) {
        this.id = id;
        this.label = label;
        this.position = position;
        this.type = type;
        this.url = url;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null as well.
        myDao = daoSession != null ? daoSession.getSocialCompleteItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
