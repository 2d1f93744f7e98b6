/*
 * Holds one external event record as nullable fields that Jackson can fill from JSON, ignoring
 * unknown keys, and that a DAO reaches through the session handed to __setDaoSession. Data comes
 * in through the no-arg constructor plus setters, or through the all-field constructor, and goes
 * back out through getters with no conversion, validation or copying. The dates, the Boolean flags
 * and the language list are held as object references, so each may be null, and any object passed
 * in stays shared with the caller.
 */
package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.ExternalEventDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;
import java.util.List;

/**
 * Entity persisted through greenDAO's ExternalEventDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class ExternalEventBase {

    /**
     * The single-argument constructor sets only this field; every other field starts null.
     */
    protected Long id;
    protected Long eventId;
    protected String name;
    protected String type;
    protected String icon;
    protected String splash;
    /**
     * start and end are stored as given; nothing here checks that start comes before end or that
     * either is set.
     */
    protected Date start;
    protected Date end;
    protected String plang;
    protected String place;
    /**
     * authRequired and manuallyAdded are Boolean wrappers and may be null, so check for null
     * before unboxing them.
     */
    protected Boolean authRequired;
    protected Boolean manuallyAdded;
    protected String timezone;
    protected String moduleId;
    protected String authLoginHint;
    protected String authPasswordHint;
    /**
     * Kept by reference: the constructor, getLangs and setLangs all pass the same List object, so
     * a change made through any holder of it shows up in this entity.
     */
    protected List<String> langs;
    protected String apiVersion;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient ExternalEventDao myDao;

    public ExternalEventBase() {
    }

    public ExternalEventBase(Long id) {
        this.id = id;
    }

    /**
     * Assigns all eighteen arguments one to one to the fields of the same name. Many neighbouring
     * parameters share a type, so swapping start and end, or authLoginHint and authPasswordHint,
     * still compiles but stores each value in the wrong field.
     */
    public ExternalEventBase(Long id, Long eventId, String name, String type, String icon, String splash, Date start, Date end, String plang, String place, Boolean authRequired, Boolean manuallyAdded, String timezone, String moduleId, String authLoginHint, String authPasswordHint, List<String> langs, String apiVersion) {
        this.id = id;
        this.eventId = eventId;
        this.name = name;
        this.type = type;
        this.icon = icon;
        this.splash = splash;
        this.start = start;
        this.end = end;
        this.plang = plang;
        this.place = place;
        this.authRequired = authRequired;
        this.manuallyAdded = manuallyAdded;
        this.timezone = timezone;
        this.moduleId = moduleId;
        this.authLoginHint = authLoginHint;
        this.authPasswordHint = authPasswordHint;
        this.langs = langs;
        this.apiVersion = apiVersion;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Binds the session and caches its ExternalEventDao in myDao; a null session leaves both
        // fields null.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getExternalEventDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSplash() {
        return splash;
    }

    public void setSplash(String splash) {
        this.splash = splash;
    }

    public Date getStart() {
        return start;
    }

    /**
     * Keeps the caller's Date object itself, so later changes to that object reach this entity.
     */
    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public String getPlang() {
        return plang;
    }

    public void setPlang(String plang) {
        this.plang = plang;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public Boolean getAuthRequired() {
        return authRequired;
    }

    public void setAuthRequired(Boolean authRequired) {
        this.authRequired = authRequired;
    }

    public Boolean getManuallyAdded() {
        return manuallyAdded;
    }

    public void setManuallyAdded(Boolean manuallyAdded) {
        this.manuallyAdded = manuallyAdded;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getAuthLoginHint() {
        return authLoginHint;
    }

    public void setAuthLoginHint(String authLoginHint) {
        this.authLoginHint = authLoginHint;
    }

    public String getAuthPasswordHint() {
        return authPasswordHint;
    }

    public void setAuthPasswordHint(String authPasswordHint) {
        this.authPasswordHint = authPasswordHint;
    }

    /**
     * Returns the stored list itself, or null when none was set; no empty list is created here.
     */
    public List<String> getLangs() {
        return langs;
    }

    public void setLangs(List<String> langs) {
        this.langs = langs;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
