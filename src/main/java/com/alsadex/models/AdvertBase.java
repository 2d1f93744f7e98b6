/*
 * Base for an advert row whose JSON keys time, rotate, sort and adv bind to time, rotate, prio and
 * campaignId. It also holds a Long configId and resolves the AdvertConfig and AdvertCampaign ends
 * lazily through an attached DaoSession. __setDaoSession must get a non-null session before the
 * relation getters, delete, update or refresh work; otherwise they throw DaoException. Each
 * relation caches the loaded object with the key it came from, and the setters keep object,
 * foreign key and cached key in step. getTimeInMillis converts the stored seconds to milliseconds.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.AdvertCampaignDao;
import com.alsadex.dao.AdvertConfigDao;
import com.alsadex.dao.AdvertDao;
import com.alsadex.dao.DaoSession;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AdvertBase {

    protected Long id;
    @JsonProperty("time")
    protected Integer time;
    @JsonProperty("rotate")
    protected Integer rotate;
    /**
     * JSON key sort binds to prio.
     */
    @JsonProperty("sort")
    protected Integer prio;
    /**
     * JSON key adv binds to campaignId, the foreign key read by getCampaign.
     */
    @JsonProperty("adv")
    protected String campaignId;
    /**
     * Foreign key to @AdvertConfig
     */
    protected Long configId;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient AdvertDao myDao;
    /**
     * To-one relationship, resolved on first access.
     */
    @JsonIgnore
    protected Long config__resolvedKey;
    @JsonIgnore
    protected AdvertConfig config;
    /**
     * To-one relationship, resolved on first access.
     */
    @JsonIgnore
    protected String campaign__resolvedKey;
    @JsonIgnore
    protected AdvertCampaign campaign;


    public AdvertBase() {
    }

    public AdvertBase(Long id) {
        this.id = id;
    }

    public AdvertBase(Long id, Integer time, Integer rotate, Integer prio, String campaignId, Long configId) {
        this.id = id;
        this.time = time;
        this.rotate = rotate;
        this.prio = prio;
        this.campaignId = campaignId;
        this.configId = configId;
    }

    /**
     * A null session also sets myDao to null, which detaches the entity for lazy loading and for
     * delete, update and refresh.
     */
    public void __setDaoSession(DaoSession newSession) {
        this.daoSession = newSession;
        myDao = this.daoSession != null ? daoSession.getAdvertDao() : null;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public Integer getRotate() {
        return rotate;
    }

    public void setRotate(Integer rotate) {
        this.rotate = rotate;
    }

    public Integer getPrio() {
        return prio;
    }

    public void setPrio(Integer prio) {
        this.prio = prio;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public Long getConfigId() {
        return configId;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public AdvertConfig getConfig() {
        // Long keys are compared with equals, so a reload happens only when configId really
        // changed or was never resolved; a null configId keeps the cached key null and queries on
        // every call.
        if (config__resolvedKey == null || !config__resolvedKey.equals(configId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            final AdvertConfigDao targetDao = daoSession.getAdvertConfigDao();
            // An id with no row loads null, which is cached like a found object.
            final AdvertConfig configNew = targetDao.load(configId);
            config = configNew;
            config__resolvedKey = configId;
        }
        return config;
    }

    /**
     * A null config clears configId and the cached key, so the next getConfig queries again.
     */
    public void setConfig(AdvertConfig configNew) {
        this.config = configNew;
        configId = configNew == null ? null : configNew.getId();
        config__resolvedKey = configId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public AdvertCampaign getCampaign() {
        // String keys are compared by reference here, unlike the config relation, so an equal
        // campaignId held in a different String instance reloads.
        if (campaign__resolvedKey == null || campaign__resolvedKey != campaignId) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            final AdvertCampaignDao targetDao = daoSession.getAdvertCampaignDao();
            final AdvertCampaign campaignNew = targetDao.load(campaignId);
            campaign = campaignNew;
            campaign__resolvedKey = campaignId;
        }
        return campaign;
    }

    /**
     * The campaign's id becomes campaignId; a null campaign clears it together with the cached
     * key.
     */
    public void setCampaign(AdvertCampaign campaignNew) {
        this.campaign = campaignNew;
        campaignId = campaignNew == null ? null : campaignNew.getId();
        campaign__resolvedKey = campaignId;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context.
     */
    public void delete() {
        // myDao stays null until __setDaoSession receives a session, so entities built by Jackson
        // must be attached first.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete((Advert) this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((Advert) this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((Advert) this);
    }

    /**
     * Copies each non-null field of entity onto this one; for example, entity with prio 2 and a
     * null time changes only prio. Passing this object itself does nothing.
     */
    public void updateNotNull(Advert entity) {
        if (this == entity) {
            return;
        }

        // Not null attributes
        if (entity.id != null) {
            id = entity.id;
        }
        if (entity.time != null) {
            time = entity.time;
        }
        if (entity.rotate != null) {
            rotate = entity.rotate;
        }
        if (entity.prio != null) {
            prio = entity.prio;
        }
        if (entity.campaignId != null) {
            campaignId = entity.campaignId;
        }
        if (entity.configId != null) {
            configId = entity.configId;
        }
        // Not null references
        if (entity.config != null) {
            setConfig(entity.config);
        }
        if (entity.campaign != null) {
            setCampaign(entity.campaign);
        }
    }

    public void onBeforeSave() {
    }

    // KEEP METHODS START

    /**
     * @return duration in milliseconds
     */
    public long getTimeInMillis() {
        // time holds seconds: 30 gives 30000, and null gives 0.
        Integer time = getTime();
        // The product is computed in int before widening to long, so time must stay at or below
        // 2147483 seconds for a correct result.
        return time == null ? 0 : time * 1000;

    }
    // KEEP METHODS END

}
