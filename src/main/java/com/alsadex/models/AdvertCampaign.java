package com.alsadex.models;

import com.alsadex.dao.AdvertCampaignDao;
import com.alsadex.dao.DaoSession;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Advert campaign: the image (src) shown by an advert and the target opened when it is clicked.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdvertCampaign {

    /**
     * The key is a String, unlike the Long ids of the other entities.
     */
    protected String id;
    protected String name;
    /**
     * Bound to the JSON key "targettype", so renaming the field does not change the key that is
     * read.
     */
    @JsonProperty("targettype")
    protected String targetType;
    protected String target;
    protected String src;

    /**
     * Transient and ignored by Jackson, so the session never comes from or goes to JSON.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient AdvertCampaignDao myDao;

    public AdvertCampaign() {
    }

    public AdvertCampaign(String id) {
        this.id = id;
    }

    public AdvertCampaign(String id, String name, String targetType, String target, String src) {
        this.id = id;
        this.name = name;
        this.targetType = targetType;
        this.target = target;
        this.src = src;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity and clears myDao along with it.
        myDao = daoSession != null ? daoSession.getAdvertCampaignDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
