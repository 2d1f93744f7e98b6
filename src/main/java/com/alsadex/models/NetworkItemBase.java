package com.alsadex.models;

import android.os.Parcelable;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.NetworkItemDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entity persisted through greenDAO's NetworkItemDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class NetworkItemBase implements Parcelable {

    /**
     * Parcelable's methods are left to the concrete subclass; this base only holds id, name and
     * url.
     */
    protected Long id;
    protected String name;
    protected String url;

    /**
     * Transient and excluded from JSON, so items parsed by Jackson carry no session until
     * __setDaoSession sets one.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient NetworkItemDao myDao;

    public NetworkItemBase() {
    }

    public NetworkItemBase(Long id) {
        this.id = id;
    }

    public NetworkItemBase(Long id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao as well.
        myDao = daoSession != null ? daoSession.getNetworkItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
