package com.alsadex.models;

import com.alsadex.dao.AuthMyVisitDao;
import com.alsadex.dao.DaoSession;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entity persisted through greenDAO's AuthMyVisitDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AuthMyVisitBase {

    protected Long id;
    /**
     * Boxed, so an entity can exist without an event id.
     */
    protected Long idEvent;
    protected String button;
    protected String text;

    /**
     * Transient and ignored by Jackson, so the session is neither serialized nor read from JSON.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient AuthMyVisitDao myDao;

    public AuthMyVisitBase() {
    }

    public AuthMyVisitBase(Long id) {
        this.id = id;
    }

    /**
     * Values are stored as given; the two Strings can be swapped without a compile error.
     */
    public AuthMyVisitBase(Long id, Long idEvent, String button, String text) {
        this.id = id;
        this.idEvent = idEvent;
        this.button = button;
        this.text = text;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity and clears myDao along with it.
        myDao = daoSession != null ? daoSession.getAuthMyVisitDao() : null;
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

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
