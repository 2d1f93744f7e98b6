/*
 * Abstract credits entity holding seven strings, each bound to a JSON key of the same name.
 * __setDaoSession attaches a DaoSession and derives the CreditsDao from it; delete, update and
 * refresh go through that DAO and throw DaoException while it is null. updateNotNull merges
 * another Credits into this one, and toString prints every field.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.CreditsDao;
import com.alsadex.dao.DaoSession;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class CreditsBase {

    /**
     * The JSON key "_id" is kept as the field name, and it is reached through get_id and set_id
     * rather than getId.
     */
    @JsonProperty("_id")
    protected String _id;
    @JsonProperty("icon")
    protected String icon;
    @JsonProperty("text")
    protected String text;
    @JsonProperty("link")
    protected String link;
    @JsonProperty("banner")
    protected String banner;
    @JsonProperty("bannerLink")
    protected String bannerLink;
    @JsonProperty("bannerColor")
    protected String bannerColor;

    /** Used to resolve relations */
    @JsonIgnore
    protected transient DaoSession daoSession;

    /** Used for active entity operations. */
    @JsonIgnore
    protected transient CreditsDao myDao;

    public CreditsBase() {}

    public CreditsBase(String _id) {this._id = _id;}

    /**
     * Arguments are assigned in the same order as the field declarations above.
     */
    public CreditsBase(String _id, String icon, String text, String link, String banner, String bannerLink, String bannerColor) {

        this._id = _id;
        this.icon = icon;
        this.text = text;
        this.link = link;
        this.banner = banner;
        this.bannerLink = bannerLink;
        this.bannerColor = bannerColor;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity for delete, update and
        // refresh.
        myDao = daoSession != null ? daoSession.getCreditsDao() : null;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBannerLink() {
        return bannerLink;
    }

    public void setBannerLink(String bannerLink) {
        this.bannerLink = bannerLink;
    }

    public String getBannerColor() {
        return bannerColor;
    }

    public void setBannerColor(String bannerColor) {
        this.bannerColor = bannerColor;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Each of the three DAO shortcuts checks only myDao, so __setDaoSession must have been
        // given a non-null session first.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast succeeds only when the runtime object is a Credits; any other subclass would
        // raise ClassCastException.
        myDao.delete((Credits)this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((Credits)this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((Credits)this);
    }

    /** called before save to the local database */
    public void onBeforeSave(){

    }

    /** Copies every non-null value of the given credits into this one. */
    public void updateNotNull(Credits source) {
        // Merging into itself is skipped, and only non-null source values overwrite; for example a
        // source with text "x" and icon null replaces text and keeps this icon.
        if (this != source) {
    		if (source._id != null) this._id = source._id;
            if (source.icon != null) this.icon = source.icon;
            if (source.text != null) this.text = source.text;
            if (source.link != null) this.link = source.link;
            if (source.banner != null) this.banner = source.banner;
            if (source.bannerLink != null) this.bannerLink = source.bannerLink;
            if (source.bannerColor != null) this.bannerColor = source.bannerColor;
        }
    }

    @Override
    public String toString() {
        // String concatenation turns null fields into 'null' inside the quotes, and the label
        // reads CreditsBase even for a subclass instance.
        return "CreditsBase{" +
                "_id='" + _id + '\'' +
                ", icon='" + icon + '\'' +
                ", text='" + text + '\'' +
                ", link='" + link + '\'' +
                ", banner='" + banner + '\'' +
                ", bannerLink='" + bannerLink + '\'' +
                ", bannerColor='" + bannerColor + '\'' +
                '}';
    }
}
