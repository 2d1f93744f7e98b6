/*
 * Holds a menu template's look (type, background image and colour, text, selected and layer
 * colours, opacity and blur ranges, line count) and maps it to and from JSON with Jackson,
 * ignoring unknown keys. The entity is persisted through greenDAO. After __setDaoSession attaches
 * a DaoSession, delete, update and refresh forward to the session's MenuTemplateDao, casting this
 * to MenuTemplate; before that, or after attaching null, they throw DaoException. updateNotNull
 * merges another template into this one field by field.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MenuTemplateDao;

import de.greenrobot.dao.DaoException;

/**
 * Unknown JSON keys are skipped instead of failing deserialization, so extra keys from the server
 * do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public abstract class MenuTemplateBase {
    protected Long id;

    @JsonProperty("type")
    protected String type;

    @JsonProperty("bgImage")
    protected String bgImage;

    @JsonProperty("bgColor")
    protected String bgColor;

    @JsonProperty("textColor")
    protected String textColor;

    @JsonProperty("selectedColor")
    protected String selectedColor;

    @JsonProperty("layerColor")
    protected String layerColor;

    @JsonProperty("opacityMin")
    protected Float opacityMin;

    @JsonProperty("opacityMax")
    protected Float opacityMax;

    @JsonProperty("blurMin")
    protected Float blurMin;

    @JsonProperty("blurMax")
    protected Float blurMax;

    /**
     * The JSON key is "lines" while the Java name is linesCount; renaming either side alone breaks
     * the mapping.
     */
    @JsonProperty("lines")
    protected Integer linesCount;

    /** Used to resolve relations */
    @JsonIgnore
    protected transient DaoSession daoSession;

    /** Used for active entity operations. */
    @JsonIgnore
    protected transient MenuTemplateDao myDao;



    /**
     * Leaves every field null, including id.
     */
    public MenuTemplateBase() {
    }

    public MenuTemplateBase(Long id) {
        this.id = id;
    }

    /**
     * Arguments are assigned in the declared order, so callers must pass them in that order; type,
     * colours and numbers are all nullable wrappers.
     */
    public MenuTemplateBase(Long id, String type, String bgImage, String bgColor, String textColor, String selectedColor, String layerColor, Float opacityMin, Float opacityMax, Float blurMin, Float blurMax, Integer linesCount) {
        this.id = id;
        this.type = type;
        this.bgImage = bgImage;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.selectedColor = selectedColor;
        this.layerColor = layerColor;
        this.opacityMin = opacityMin;
        this.opacityMax = opacityMax;
        this.blurMin = blurMin;
        this.blurMax = blurMax;
        this.linesCount = linesCount;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMenuTemplateDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }

    public String getLayerColor() {
        return layerColor;
    }

    public void setLayerColor(String layerColor) {
        this.layerColor = layerColor;
    }

    public Float getOpacityMin() {
        return opacityMin;
    }

    public void setOpacityMin(Float opacityMin) {
        this.opacityMin = opacityMin;
    }

    public Float getOpacityMax() {
        return opacityMax;
    }

    public void setOpacityMax(Float opacityMax) {
        this.opacityMax = opacityMax;
    }

    public Float getBlurMin() {
        return blurMin;
    }

    public void setBlurMin(Float blurMin) {
        this.blurMin = blurMin;
    }

    public Float getBlurMax() {
        return blurMax;
    }

    public void setBlurMax(Float blurMax) {
        this.blurMax = blurMax;
    }

    public Integer getLinesCount() {
        return linesCount;
    }

    public void setLinesCount(Integer linesCount) {
        this.linesCount = linesCount;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // The guard turns a missing DAO into a DaoException with a clear message instead of a
        // NullPointerException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast requires the runtime class to be MenuTemplate; any other subclass would throw
        // ClassCastException here, and the same holds for update and refresh.
        myDao.delete((MenuTemplate)this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((MenuTemplate)this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // refresh overwrites this object's fields from the DAO, discarding unsaved changes.
        myDao.refresh((MenuTemplate)this);
    }

    /**
     * Empty hook that does nothing in this class; subclasses can override it.
     */
    public void onBeforeSave() {}

    /**
     * Only non-null fields of data overwrite this object, so a merge can fill or change values but
     * never clear one; daoSession and myDao are not touched. Example: this.bgColor is "a",
     * data.bgColor is null and data.textColor is "b", so bgColor stays "a" and textColor becomes
     * "b". A null data throws NullPointerException at the first field read.
     */
    public void updateNotNull(MenuTemplate data) {
        // Merging an object into itself would change nothing, so it returns at once.
        if (this == data) {
            return;
        }
        // The id is merged too, so a later update() writes to the row whose key came from data.
        if (data.id != null)id = data.id;
        if (data.type != null)type = data.type ;
        if (data.bgImage != null)bgImage = data.bgImage ;
        if (data.bgColor != null)bgColor = data.bgColor ;
        if (data.textColor != null)textColor = data.textColor ;
        if (data.selectedColor != null)selectedColor = data.selectedColor ;
        if (data.layerColor != null)layerColor = data.layerColor ;
        if (data.opacityMin != null)opacityMin = data.opacityMin ;
        if (data.opacityMax != null)opacityMax = data.opacityMax ;
        if (data.blurMin != null)blurMin = data.blurMin ;
        if (data.blurMax != null)blurMax = data.blurMax ;
        if (data.linesCount != null)linesCount = data.linesCount ;
    }

}
