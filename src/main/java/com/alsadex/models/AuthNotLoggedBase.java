/*
 * Row of texts tied to an event by idEvent, with a getter and setter per column, filled by Jackson
 * from JSON and persisted by a subclass through AuthNotLoggedDao. The DAO links stay null until
 * __setDaoSession runs and are excluded from JSON and from Java serialization.
 */
package com.alsadex.models;

import com.alsadex.dao.AuthNotLoggedDao;
import com.alsadex.dao.DaoSession;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entity persisted through greenDAO's AuthNotLoggedDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AuthNotLoggedBase {

    protected Long id;
    protected Long idEvent;
    protected String title;
    protected String description;
    protected String button;
    /**
     * Held as a String like the other texts, not as a flag; nothing here parses it.
     */
    protected String locked;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient AuthNotLoggedDao myDao;

    public AuthNotLoggedBase() {
    }

    public AuthNotLoggedBase(Long id) {
        this.id = id;
    }

    /**
     * Order is id, idEvent, then title, description, button and locked. There are two Long and
     * four String parameters, so mixing up neighbours of the same type still compiles.
     */
    public AuthNotLoggedBase(Long id, Long idEvent, String title, String description, String button, String locked) {
        this.id = id;
        this.idEvent = idEvent;
        this.title = title;
        this.description = description;
        this.button = button;
        this.locked = locked;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears the DAO as well, leaving the entity detached.
        myDao = daoSession != null ? daoSession.getAuthNotLoggedDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdEvent() {
        return idEvent;
    }

    public void setIdEvent(Long idEvent) {
        this.idEvent = idEvent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getLocked() {
        return locked;
    }

    public void setLocked(String locked) {
        this.locked = locked;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
