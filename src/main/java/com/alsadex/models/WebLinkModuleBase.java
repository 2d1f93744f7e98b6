/*
 * Holds the fields of a web link module (id, name, url, display option, text and button label) as
 * an abstract base for an entity saved through WebLinkModuleDao and filled from JSON, where keys
 * without a matching field are skipped. The DAO layer binds a session through __setDaoSession,
 * which also caches that session's WebLinkModuleDao. Both references are transient and
 * JSON-ignored, so they are left out of serialization and are never read from JSON.
 */
package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.WebLinkModuleDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entity persisted through greenDAO's WebLinkModuleDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class WebLinkModuleBase {

    protected String id;
    protected String name;
    protected String url;
    protected String displayOption;
    protected String text;
    protected String button;

    /**
     * Left out of JSON and of Java serialization; in the shown code it is set through
     * __setDaoSession.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient WebLinkModuleDao myDao;

    public WebLinkModuleBase() {
    }

    /**
     * Sets the key alone; every other field stays null until a setter or the DAO fills it.
     */
    public WebLinkModuleBase(String id) {
        this.id = id;
    }

    /**
     * Stores each argument as given, null included, with no checks or defaults.
     */
    public WebLinkModuleBase(String id, String name, String url, String displayOption, String text, String button) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.displayOption = displayOption;
        this.text = text;
        this.button = button;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so after this call the session and its DAO are either
        // both set or both null.
        myDao = daoSession != null ? daoSession.getWebLinkModuleDao() : null;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayOption() {
        return displayOption;
    }

    public void setDisplayOption(String displayOption) {
        this.displayOption = displayOption;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
