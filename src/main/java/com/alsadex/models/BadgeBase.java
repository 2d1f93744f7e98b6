/*
 * Badge row for an event, with a getter and setter per column, filled by Jackson from JSON and
 * persisted by a subclass through BadgeDao. The class declares Parcelable but leaves the Parcel
 * methods to the concrete subclass. That subclass has to write and read these nine columns in one
 * matching order.
 */
package com.alsadex.models;

import android.os.Parcelable;

import com.alsadex.dao.BadgeDao;
import com.alsadex.dao.DaoSession;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entity persisted through greenDAO's BadgeDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BadgeBase implements Parcelable {

    protected Long id;
    /**
     * Event key. The underscore name carries into the accessors getEvt_id and setEvt_id, and into
     * the JSON key Jackson expects by default.
     */
    protected Long evt_id;
    protected String name;
    protected String type;
    protected String codetype;
    protected String method;
    protected String input;
    protected String params;
    protected String url;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient BadgeDao myDao;

    public BadgeBase() {
    }

    public BadgeBase(Long id) {
        this.id = id;
    }

    /**
     * Nine values in column order. The seven Strings after evt_id can be passed out of order
     * without any compile error.
     */
    public BadgeBase(Long id, Long evt_id, String name, String type, String codetype, String method, String input, String params, String url) {
        this.id = id;
        this.evt_id = evt_id;
        this.name = name;
        this.type = type;
        this.codetype = codetype;
        this.method = method;
        this.input = input;
        this.params = params;
        this.url = url;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity and clears the DAO with it.
        myDao = daoSession != null ? daoSession.getBadgeDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEvt_id() {
        return evt_id;
    }

    public void setEvt_id(Long evt_id) {
        this.evt_id = evt_id;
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

    public String getCodetype() {
        return codetype;
    }

    public void setCodetype(String codetype) {
        this.codetype = codetype;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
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
