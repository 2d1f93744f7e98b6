package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.StatDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entity persisted through greenDAO's StatDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class StatBase {

    protected Long id;
    /**
     * Same fields as StatisticBase, but persisted through StatDao, a separate DAO.
     */
    protected String code;
    protected Long timestamp;
    /**
     * Opaque String payload; nothing here parses it.
     */
    protected String data;

    /**
     * Transient and JSON-ignored, so a Stat parsed from JSON has no session until __setDaoSession
     * attaches one.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient StatDao myDao;

    public StatBase() {
    }

    public StatBase(Long id) {
        this.id = id;
    }

    public StatBase(Long id, String code, Long timestamp, String data) {
        this.id = id;
        this.code = code;
        this.timestamp = timestamp;
        this.data = data;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Null clears myDao as well.
        myDao = daoSession != null ? daoSession.getStatDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
