/*
 * Persisted settings record for a profile. Jackson reads four Boolean flags and two String options
 * under their JSON keys, while the session, DAO and cached relation fields are left out of JSON.
 * IdLnsEntity is a String key to an LnsEntity, which is loaded lazily and cached. A record must be
 * bound with __setDaoSession before delete, update, refresh or an uncached getLnsEntity, since
 * each throws DaoException without a session. updateNotNull merges another record's non-null
 * values into this one.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.ProfileSettingsDao;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class ProfileSettingsBase {

    protected Long id;
    /**
     * Foreign key with no JSON annotation; getLnsEntity loads by it and setLnsEntity rewrites it.
     */
    protected String IdLnsEntity;
    @JsonProperty("sendMail")
    protected Boolean sendMail;
    @JsonProperty("sendPush")
    protected Boolean sendPush;
    @JsonProperty("sendPushGlobal")
    protected Boolean sendPushGlobal;
    @JsonProperty("hasGeoLoc")
    protected Boolean hasGeoLoc;
    @JsonProperty("updateMode")
    protected String updateMode;
    @JsonProperty("downloadRessources")
    protected String downloadRessources;
    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient ProfileSettingsDao myDao;
    @JsonIgnore
    protected LnsEntity lnsEntity;
    /**
     * Key that lnsEntity was last loaded or set for; getLnsEntity compares it with IdLnsEntity to
     * decide whether the cached entity can be returned.
     */
    @JsonIgnore
    protected String lnsEntity__resolvedKey;

    public ProfileSettingsBase() {
    }

    public ProfileSettingsBase(Long id) {
        this.id = id;
    }

    public ProfileSettingsBase(Long id, String IdLnsEntity, Boolean sendMail, Boolean sendPush, Boolean sendPushGlobal, Boolean hasGeoLoc, String updateMode, String downloadRessources) {
        this.id = id;
        this.IdLnsEntity = IdLnsEntity;
        this.sendMail = sendMail;
        this.sendPush = sendPush;
        this.sendPushGlobal = sendPushGlobal;
        this.hasGeoLoc = hasGeoLoc;
        this.updateMode = updateMode;
        this.downloadRessources = downloadRessources;
    }

    /**
     * Passing null detaches the record and clears myDao as well, so delete, update and refresh
     * then throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getProfileSettingsDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdLnsEntity() {
        return IdLnsEntity;
    }

    public void setIdLnsEntity(String IdLnsEntity) {
        this.IdLnsEntity = IdLnsEntity;
    }

    public Boolean getSendMail() {
        return sendMail;
    }

    public void setSendMail(Boolean sendMail) {
        this.sendMail = sendMail;
    }

    public Boolean getSendPush() {
        return sendPush;
    }

    public void setSendPush(Boolean sendPush) {
        this.sendPush = sendPush;
    }

    public Boolean getSendPushGlobal() {
        return sendPushGlobal;
    }

    public void setSendPushGlobal(Boolean sendPushGlobal) {
        this.sendPushGlobal = sendPushGlobal;
    }

    public Boolean getHasGeoLoc() {
        return hasGeoLoc;
    }

    public void setHasGeoLoc(Boolean hasGeoLoc) {
        this.hasGeoLoc = hasGeoLoc;
    }

    public String getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(String updateMode) {
        this.updateMode = updateMode;
    }

    public String getDownloadRessources() {
        return downloadRessources;
    }

    public void setDownloadRessources(String downloadRessources) {
        this.downloadRessources = downloadRessources;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public LnsEntity getLnsEntity() {
        // Loads again unless the resolved key is the same String reference as IdLnsEntity; a new
        // key set through setIdLnsEntity therefore causes a load on the next call.
        if (lnsEntity__resolvedKey == null
                || lnsEntity__resolvedKey != IdLnsEntity) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            lnsEntity = daoSession.getLnsEntityDao().load(IdLnsEntity);
            lnsEntity__resolvedKey = IdLnsEntity;
        }
        return lnsEntity;
    }

    public void setLnsEntity(LnsEntity lnsEntity) {
        this.lnsEntity = lnsEntity;
        // Keeps the key and the cache in step: a null entity clears IdLnsEntity, and the resolved
        // key is set so the next getLnsEntity returns this object without a load.
        IdLnsEntity = lnsEntity == null ? null : lnsEntity.getId();
        lnsEntity__resolvedKey = IdLnsEntity;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast requires this object to be a ProfileSettings instance.
        myDao.delete((ProfileSettings) this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((ProfileSettings) this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((ProfileSettings) this);
    }

    /**
     * Copies every non-null field of the given record onto this one and leaves fields that are
     * null there untouched; a source with only sendPush set to true changes only sendPush. Merging
     * a record with itself returns at once.
     */
    public void updateNotNull(ProfileSettings profileSettings) {
        if (this == profileSettings) {
            return;
        }

        if (profileSettings.id != null) {
            this.id = profileSettings.id;
        }
        if (profileSettings.IdLnsEntity != null) {
            this.IdLnsEntity = profileSettings.IdLnsEntity;
        }
        if (profileSettings.sendMail != null) {
            this.sendMail = profileSettings.sendMail;
        }
        if (profileSettings.sendPush != null) {
            this.sendPush = profileSettings.sendPush;
        }
        if (profileSettings.sendPushGlobal != null) {
            this.sendPushGlobal = profileSettings.sendPushGlobal;
        }
        if (profileSettings.hasGeoLoc != null) {
            this.hasGeoLoc = profileSettings.hasGeoLoc;
        }
        if (profileSettings.updateMode != null) {
            this.updateMode = profileSettings.updateMode;
        }
        if (profileSettings.downloadRessources != null) {
            this.downloadRessources = profileSettings.downloadRessources;
        }

        // getLnsEntity on the source may load through its session, so a detached source that has
        // not resolved its current key throws DaoException here; a non-null result also overwrites
        // IdLnsEntity through setLnsEntity.
        if (profileSettings.getLnsEntity() != null) {
            this.setLnsEntity(profileSettings.getLnsEntity());
        }

    }

    /**
     * No-op in this class.
     */
    public void onBeforeSave() {
    }

}
