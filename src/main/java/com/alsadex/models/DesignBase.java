/*
 * Holds the string-valued colour and image settings, four font names, event and module ids and an
 * integer type for one design record, tied to a greenDAO session. Jackson fills the column fields
 * from JSON. The session and DAO fields and the four font fields are excluded from JSON.
 * __setDaoSession must be called with a non-null session before delete, update or refresh, and
 * each of those casts this to Design, so only Design instances can use them. updateNotNull merges
 * another Design into this one field by field.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.DesignDao;
import com.alsadex.entities.AbstractPojo;

import de.greenrobot.dao.DaoException;

/**
 * Unknown JSON properties are skipped instead of failing deserialization, so extra keys in a
 * payload never break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class DesignBase extends AbstractPojo{

    protected Long id;
    protected String hbgColor;
    protected String htxtColor;
    protected String ctxtColor;
    protected String cbgColor;
    protected String cbgImage;
    protected String coddColor;
    protected String cevenColor;
    protected String chColor;
    protected String cselColor;
    protected Long evt_id;
    protected Long mod_id;
    protected Integer type;
    /**
     * Transient and ignored by Jackson, so neither Java serialization nor JSON carries the
     * session; it is set only through __setDaoSession.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;
    /**
     * Stays null until __setDaoSession receives a non-null session; delete, update and refresh
     * test it and throw DaoException while it is null.
     */
    @JsonIgnore
    protected transient DesignDao myDao;

    // KEEP FIELDS - put your custom fields here
    @JsonIgnore
    protected String defaultFont;
    /**
     * The font fields are ignored by Jackson, so they are never read from or written to JSON; they
     * get values only from the full constructor, the setters or updateNotNull.
     */
    @JsonIgnore
    protected String menuFont;
    @JsonIgnore
    protected String headerFont;
    @JsonIgnore
    protected String sectionFont;

    /**
     * Leaves every field null, including the DAO references, so an instance built this way is
     * detached until a session is attached.
     */
    public DesignBase() {
    }

    public DesignBase(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the field order, id first and the four fonts last; callers must pass them
     * in exactly this order, because most are Strings and a swap would still compile.
     */
    public DesignBase(Long id, String hbgColor, String htxtColor, String ctxtColor, String cbgColor, String cbgImage, String coddColor, String cevenColor, String chColor, String cselColor, Long evt_id, Long mod_id, Integer type, String defaultFont, String menuFont, String headerFont, String sectionFont) {
        this.id = id;
        this.hbgColor = hbgColor;
        this.htxtColor = htxtColor;
        this.ctxtColor = ctxtColor;
        this.cbgColor = cbgColor;
        this.cbgImage = cbgImage;
        this.coddColor = coddColor;
        this.cevenColor = cevenColor;
        this.chColor = chColor;
        this.cselColor = cselColor;
        this.evt_id = evt_id;
        this.mod_id = mod_id;
        this.type = type;
        this.defaultFont = defaultFont;
        this.menuFont = menuFont;
        this.headerFont = headerFont;
        this.sectionFont = sectionFont;
    }


    /**
     * Has no effect in this class; subclasses can override it to adjust fields before a save.
     */
    public void onBeforeSave(){};


    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: both references become null and later delete, update
        // or refresh calls throw.
        myDao = daoSession != null ? daoSession.getDesignDao() : null;
    }

    
    
    public String getDefaultFont() {
        return defaultFont;
    }

    public void setDefaultFont(String defaultFont) {
        this.defaultFont = defaultFont;
    }

    public String getMenuFont() {
        return menuFont;
    }

    public void setMenuFont(String menuFont) {
        this.menuFont = menuFont;
    }

    public String getHeaderFont() {
        return headerFont;
    }

    public void setHeaderFont(String headerFont) {
        this.headerFont = headerFont;
    }

    public String getSectionFont() {
        return sectionFont;
    }

    public void setSectionFont(String sectionFont) {
        this.sectionFont = sectionFont;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHbgColor() {
        return hbgColor;
    }

    public void setHbgColor(String hbgColor) {
        this.hbgColor = hbgColor;
    }

    public String getHtxtColor() {
        return htxtColor;
    }

    public void setHtxtColor(String htxtColor) {
        this.htxtColor = htxtColor;
    }

    public String getCtxtColor() {
        return ctxtColor;
    }

    public void setCtxtColor(String ctxtColor) {
        this.ctxtColor = ctxtColor;
    }

    public String getCbgColor() {
        return cbgColor;
    }

    public void setCbgColor(String cbgColor) {
        this.cbgColor = cbgColor;
    }

    public String getCbgImage() {
        return cbgImage;
    }

    public void setCbgImage(String cbgImage) {
        this.cbgImage = cbgImage;
    }

    public String getCoddColor() {
        return coddColor;
    }

    public void setCoddColor(String coddColor) {
        this.coddColor = coddColor;
    }

    public String getCevenColor() {
        return cevenColor;
    }

    public void setCevenColor(String cevenColor) {
        this.cevenColor = cevenColor;
    }

    public String getChColor() {
        return chColor;
    }

    public void setChColor(String chColor) {
        this.chColor = chColor;
    }

    public String getCselColor() {
        return cselColor;
    }

    public void setCselColor(String cselColor) {
        this.cselColor = cselColor;
    }

    public Long getEvt_id() {
        return evt_id;
    }

    public void setEvt_id(Long evt_id) {
        this.evt_id = evt_id;
    }

    public Long getMod_id() {
        return mod_id;
    }

    public void setMod_id(Long mod_id) {
        this.mod_id = mod_id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast throws ClassCastException if this object is some other subclass of DesignBase
        // rather than a Design.
        myDao.delete((Design)this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((Design)this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((Design)this);
    }

    /** Copies only the non-null values of the given entity. */
    public void updateNotNull(Design newDesign) {
        // Merging an object into itself is skipped, since every assignment would copy a field onto
        // itself.
        if(this != newDesign){
            // Each field is copied only when the source value is non-null, so this method can set
            // values but never clear one. Example: this.hbgColor "A" with newDesign.hbgColor null
            // stays "A"; with "B" it becomes "B".
            if(newDesign.id != null){
                // The id is merged too, so afterwards this object carries the other entity's key,
                // which update and delete then use.
                this.id = newDesign.id;
            }

            if(newDesign.hbgColor != null){
                this.hbgColor = newDesign.hbgColor;
            }

            if(newDesign.htxtColor != null){
                this.htxtColor = newDesign.htxtColor;
            }

            if(newDesign.ctxtColor != null){
                this.ctxtColor = newDesign.ctxtColor;
            }

            if(newDesign.cbgColor != null){
                this.cbgColor = newDesign.cbgColor;
            }

            if(newDesign.cbgImage != null){
                this.cbgImage = newDesign.cbgImage;
            }

            if(newDesign.coddColor != null){
                this.coddColor = newDesign.coddColor;
            }

            if(newDesign.cevenColor != null){
                this.cevenColor = newDesign.cevenColor;
            }

            if(newDesign.chColor != null){
                this.chColor = newDesign.chColor;
            }

            if(newDesign.cselColor != null){
                this.cselColor = newDesign.cselColor;
            }

            if(newDesign.evt_id != null){
                this.evt_id = newDesign.evt_id;
            }

            if(newDesign.mod_id != null){
                this.mod_id = newDesign.mod_id;
            }

            if(newDesign.type != null){
                this.type = newDesign.type;
            }

            // The font fields are merged like the columns, even though JSON never supplies them.
            if(newDesign.defaultFont != null){
                this.defaultFont = newDesign.defaultFont;
            }

            if(newDesign.menuFont != null){
                this.menuFont = newDesign.menuFont;
            }

            if(newDesign.headerFont != null){
                this.headerFont = newDesign.headerFont;
            }

            if(newDesign.sectionFont != null){
                this.sectionFont = newDesign.sectionFont;
            }

        }
    }

    @Override
    public String toString() {
        // Covers the fields from id through type; the four font fields are left out of the text.
        return "DesignBase{" +
                "id=" + id +
                ", hbgColor='" + hbgColor + '\'' +
                ", htxtColor='" + htxtColor + '\'' +
                ", ctxtColor='" + ctxtColor + '\'' +
                ", cbgColor='" + cbgColor + '\'' +
                ", cbgImage='" + cbgImage + '\'' +
                ", coddColor='" + coddColor + '\'' +
                ", cevenColor='" + cevenColor + '\'' +
                ", chColor='" + chColor + '\'' +
                ", cselColor='" + cselColor + '\'' +
                ", evt_id=" + evt_id +
                ", mod_id=" + mod_id +
                ", type=" + type +
                '}';
    }
}
