package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.DownloadDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entity persisted through greenDAO's DownloadDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class DownloadBase {

    protected String url;
    /**
     * Boxed, so it starts as null, which is distinct from false. Unboxing it while unset throws
     * NullPointerException.
     */
    protected Boolean statusToDownload;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient DownloadDao myDao;

    public DownloadBase() {
    }

    public DownloadBase(String url) {
        this.url = url;
    }

    public DownloadBase(String url, Boolean statusToDownload) {
        this.url = url;
        this.statusToDownload = statusToDownload;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so the entity keeps no DAO from an earlier session.
        myDao = daoSession != null ? daoSession.getDownloadDao() : null;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getStatusToDownload() {
        return statusToDownload;
    }

    public void setStatusToDownload(Boolean statusToDownload) {
        this.statusToDownload = statusToDownload;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
