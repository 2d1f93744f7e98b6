/*
 * Maps a point of interest from JSON onto id and moduleId, which arrive under the keys "_id" and
 * "mod_id", alongside name and two icon values. Unlike the other entities it is a concrete class.
 * Apart from accessors, it only stores a DAO session through __setDaoSession.
 */
package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.PoiDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Point of interest of a map module, drawn with icon, or iconSelected while highlighted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Poi {

    /**
     * Without this annotation, Jackson would look for a key named "id" and leave the field null
     * for "_id" input.
     */
    @JsonProperty("_id")
    protected String id;
    @JsonProperty("mod_id")
    protected String moduleId;
    protected String name;
    protected String icon;
    protected String iconSelected;

    /**
     * Excluded from Jackson and Java serialization, so a point parsed from JSON starts without a
     * session.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient PoiDao myDao;

    public Poi() {
    }

    public Poi(String id) {
        this.id = id;
    }

    /**
     * Arguments follow field order, and nothing is validated.
     */
    public Poi(String id, String moduleId, String name, String icon, String iconSelected) {
        this.id = id;
        this.moduleId = moduleId;
        this.name = name;
        this.icon = icon;
        this.iconSelected = iconSelected;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao too.
        myDao = daoSession != null ? daoSession.getPoiDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconSelected() {
        return iconSelected;
    }

    public void setIconSelected(String iconSelected) {
        this.iconSelected = iconSelected;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
