/*
 * Persisted splash entry read from JSON, with Jackson mapping the keys adv and src to id and
 * imageUrl. An optional numeric eventId links the entry to an InfoEvent. The session and DAO
 * references are transient and kept out of JSON. __setDaoSession must be called before delete,
 * update, refresh or an uncached getInfoEvent, each of which throws DaoException when no session
 * is bound. getInfoEvent and setInfoEvent keep eventId and the cached InfoEvent in step, and
 * updateNotNull merges another entry's non-null values into this one.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.SplashDao;

import de.greenrobot.dao.DaoException;

public abstract class SplashBase {

    @JsonProperty("adv")
    protected String id;
    @JsonProperty("campaign_name")
    protected String campaignName;
    @JsonProperty("src")
    protected String imageUrl;
    @JsonProperty("target")
    protected String target;
    @JsonProperty("time")
    protected Integer time;
    @JsonProperty("sort")
    protected Integer sort;
    /**
     * No JSON annotation; setEventId and setInfoEvent write it, and getInfoEvent loads the
     * InfoEvent by it.
     */
    protected Long eventId;
    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient SplashDao myDao;
    @JsonIgnore
    protected InfoEvent infoEvent;
    /**
     * The eventId that infoEvent belongs to; null means nothing has been resolved yet.
     */
    @JsonIgnore
    protected Long infoEvent__resolvedKey;

    public SplashBase() {
    }

    public SplashBase(String id) {
        this.id = id;
    }

    public SplashBase(String id, String campaignName, String imageUrl, String target, Integer time, Integer sort, Long eventId) {
        this.id = id;
        this.campaignName = campaignName;
        this.imageUrl = imageUrl;
        this.target = target;
        this.time = time;
        this.sort = sort;
        this.eventId = eventId;
    }

    /**
     * A null session detaches the entry and clears myDao, so the DAO shortcuts below throw.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSplashDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public InfoEvent getInfoEvent() {
        // Reloads when the key has changed, compared with equals: with a resolved key of 5,
        // setEventId(7) makes the next call load event 7. While eventId is null the resolved key
        // stays null, so each call goes back to the session.
        if (infoEvent__resolvedKey == null
                || !infoEvent__resolvedKey.equals(eventId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            infoEvent = daoSession.getInfoEventDao().load(eventId);
            infoEvent__resolvedKey = eventId;
        }
        return infoEvent;
    }

    public void setInfoEvent(InfoEvent infoEvent) {
        this.infoEvent = infoEvent;
        // A null event clears eventId, and the resolved key is set to match so getInfoEvent
        // returns this object without a load.
        eventId = infoEvent == null ? null : infoEvent.getId();
        infoEvent__resolvedKey = eventId;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast requires this object to be a Splash.
        myDao.delete((Splash) this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((Splash) this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((Splash) this);
    }

    /**
     * Merges the given entry into this one field by field and keeps this entry's value wherever
     * the source field is null. For example, a target with time 5 merged with a source that has a
     * null time and campaignName B keeps time 5 and takes B. Merging with itself does nothing.
     */
    public void updateNotNull(Splash splash) {
        if (this == splash) {
            return;
        }

        if (splash.id != null) {
            this.id = splash.id;
        }
        if (splash.campaignName != null) {
            this.campaignName = splash.campaignName;
        }
        if (splash.imageUrl != null) {
            this.imageUrl = splash.imageUrl;
        }
        if (splash.target != null) {
            this.target = splash.target;
        }
        if (splash.time != null) {
            this.time = splash.time;
        }
        if (splash.sort != null) {
            this.sort = splash.sort;
        }
        if (splash.eventId != null) {
            this.eventId = splash.eventId;
        }
        // Only an infoEvent already resolved for the source's current eventId is copied, so the
        // source need not be bound to a session.
        if (splash.infoEvent != null && splash.infoEvent__resolvedKey != null
                && splash.infoEvent__resolvedKey.equals(splash.eventId)) {
            this.setInfoEvent(splash.infoEvent);
        }

    }

    public void onBeforeSave() {
    }

}
