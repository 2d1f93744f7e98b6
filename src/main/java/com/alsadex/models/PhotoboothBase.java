/*
 * Base of the photobooth entity, holding its columns under Jackson JSON names plus the state for
 * database access through a DaoSession. Jackson fills the fields by their @JsonProperty names and
 * skips the DAO fields and any unknown JSON keys. __setDaoSession must attach a session before
 * delete, update or refresh, and each of these throws DaoException otherwise. updateNotNull merges
 * another photobooth's non-null values into this one, so a partly filled instance changes only the
 * fields it carries.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.PhotoboothDao;

import de.greenrobot.dao.DaoException;

/**
 * Plain Old Java Object for Photobooth
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class PhotoboothBase {

    /**
     * Used to resolve relations
     */
    @JsonIgnore
    protected transient DaoSession daoSession;
    /**
     * Used for active entity operations.
     */
    @JsonIgnore
    protected transient PhotoboothDao myDao;

    @JsonProperty("id")
    protected String id;
    @JsonProperty("name")
    protected String name;
    @JsonProperty("cgu")
    protected Boolean cgu;
    @JsonProperty("cguText")
    protected String cguText;
    @JsonProperty("intro")
    protected Boolean intro;
    @JsonProperty("introText")
    protected String introText;
    /**
     * Raw mode string that Photobooth.getSendPictureType maps to an int.
     */
    @JsonProperty("sendPicture")
    protected String sendPicture;
    @JsonProperty("pictures")
    protected String pictures;
    /**
     * The JSON key "isAvailable" feeds isEnabled; renaming either side on its own breaks the
     * mapping.
     */
    @JsonProperty("isAvailable")
    protected Boolean isEnabled;
    @JsonProperty("shareText")
    protected String shareText;

    public PhotoboothBase() {
    }

    /**
     * Id-only constructor; every other column starts out null.
     */
    public PhotoboothBase(String id) {
        this.id = id;
    }

    /**
     * Assigns every column; the DAO fields stay null until __setDaoSession is called.
     */
    public PhotoboothBase(String id, String name, Boolean cgu, String cguText, Boolean intro, String introText, String sendPicture, String pictures, Boolean isEnabled, String shareText) {
        this.id = id;
        this.name = name;
        this.cgu = cgu;
        this.cguText = cguText;
        this.intro = intro;
        this.introText = introText;
        this.sendPicture = sendPicture;
        this.pictures = pictures;
        this.isEnabled = isEnabled;
        this.shareText = shareText;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so any later delete, update or refresh call throws.
        myDao = daoSession != null ? daoSession.getPhotoboothDao() : null;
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

    public Boolean getCgu() {
        return cgu;
    }

    public void setCgu(Boolean cgu) {
        this.cgu = cgu;
    }

    public String getCguText() {
        return cguText;
    }

    public void setCguText(String cguText) {
        this.cguText = cguText;
    }

    public Boolean getIntro() {
        return intro;
    }

    public void setIntro(Boolean intro) {
        this.intro = intro;
    }

    public String getIntroText() {
        return introText;
    }

    public void setIntroText(String introText) {
        this.introText = introText;
    }

    public String getSendPicture() {
        return sendPicture;
    }

    public void setSendPicture(String sendPicture) {
        this.sendPicture = sendPicture;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public Boolean getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context.
     */
    public void delete() {
        // Guard shared by delete, update and refresh: acting without an attached DAO fails at once
        // with DaoException rather than with a NullPointerException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete((Photobooth) this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((Photobooth) this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((Photobooth) this);
    }

    public void updateNotNull(Photobooth entity) {
        // Passing this same instance changes nothing.
        if (this != entity) {
            // Each field is copied only when the argument's value is non-null; for example,
            // merging an instance that carries only name "Booth" and isEnabled false changes those
            // two fields and leaves the id, texts and other flags as they were. A null can never
            // clear a field here.
            if (entity.id != null) {
                this.id = entity.id;
            }

            if (entity.name != null) {
                this.name = entity.name;
            }

            if (entity.cgu != null) {
                this.cgu = entity.cgu;
            }

            if (entity.cguText != null) {
                this.cguText = entity.cguText;
            }

            if (entity.intro != null) {
                this.intro = entity.intro;
            }

            if (entity.introText != null) {
                this.introText = entity.introText;
            }

            if (entity.sendPicture != null) {
                this.sendPicture = entity.sendPicture;
            }

            if (entity.pictures != null) {
                this.pictures = entity.pictures;
            }

            if (entity.isEnabled != null) {
                this.isEnabled = entity.isEnabled;
            }

            if (entity.shareText != null) {
                this.shareText = entity.shareText;
            }
        }
    }

    /**
     * Empty hook with no behavior in this class.
     */
    public void onBeforeSave() {
    }

}
