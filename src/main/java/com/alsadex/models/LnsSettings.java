/*
 * Stores one module's display settings, keyed by idModule, as a flat set of nullable values with
 * no relations to other entities. Jackson fills it through the no-argument constructor and
 * setters, ignoring unknown keys. greenDAO attaches a session through __setDaoSession when it
 * loads or saves the row. Apart from that method, each member only reads or writes its field.
 */
package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LnsSettingsDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Display settings of one LNS module; filters holds the filter names joined with the 0x1D character.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LnsSettings {

    protected Long id;
    /**
     * The row key is the Long id; idModule is a separate String that links the settings to a
     * module.
     */
    protected String idModule;
    /**
     * Kept as one String; splitting it into names is left to callers, since no method here does
     * it.
     */
    protected String filters;
    protected Boolean socialBarActivated;
    protected String socialBarParams;
    protected Boolean displayCategoriesCounter;
    protected Boolean highlightOnTop;
    protected String defaultCat;
    protected String filterOperator;
    protected String filterName;
    /**
     * aloneVersion and version are separate Integer values kept side by side; nothing here
     * compares or updates them.
     */
    protected Integer aloneVersion;
    protected Boolean lightStatus;
    protected Integer version;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient LnsSettingsDao myDao;

    public LnsSettings() {
    }

    public LnsSettings(Long id) {
        this.id = id;
    }

    /**
     * Takes all thirteen values in field order; many adjacent parameters share the String or
     * Boolean type, so swapped arguments still compile.
     */
    public LnsSettings(Long id, String idModule, String filters, Boolean socialBarActivated, String socialBarParams, Boolean displayCategoriesCounter, Boolean highlightOnTop, String defaultCat, String filterOperator, String filterName, Integer aloneVersion, Boolean lightStatus, Integer version) {
        this.id = id;
        this.idModule = idModule;
        this.filters = filters;
        this.socialBarActivated = socialBarActivated;
        this.socialBarParams = socialBarParams;
        this.displayCategoriesCounter = displayCategoriesCounter;
        this.highlightOnTop = highlightOnTop;
        this.defaultCat = defaultCat;
        this.filterOperator = filterOperator;
        this.filterName = filterName;
        this.aloneVersion = aloneVersion;
        this.lightStatus = lightStatus;
        this.version = version;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the instance and clears myDao as well.
        myDao = daoSession != null ? daoSession.getLnsSettingsDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdModule() {
        return idModule;
    }

    public void setIdModule(String idModule) {
        this.idModule = idModule;
    }

    public String getFilters() {
        return filters;
    }

    public void setFilters(String filters) {
        this.filters = filters;
    }

    /**
     * Boolean getters return the boxed value, so a key absent from the JSON yields null, and
     * unboxing it in a condition would throw NullPointerException.
     */
    public Boolean getSocialBarActivated() {
        return socialBarActivated;
    }

    public void setSocialBarActivated(Boolean socialBarActivated) {
        this.socialBarActivated = socialBarActivated;
    }

    public String getSocialBarParams() {
        return socialBarParams;
    }

    public void setSocialBarParams(String socialBarParams) {
        this.socialBarParams = socialBarParams;
    }

    public Boolean getDisplayCategoriesCounter() {
        return displayCategoriesCounter;
    }

    public void setDisplayCategoriesCounter(Boolean displayCategoriesCounter) {
        this.displayCategoriesCounter = displayCategoriesCounter;
    }

    public Boolean getHighlightOnTop() {
        return highlightOnTop;
    }

    public void setHighlightOnTop(Boolean highlightOnTop) {
        this.highlightOnTop = highlightOnTop;
    }

    public String getDefaultCat() {
        return defaultCat;
    }

    public void setDefaultCat(String defaultCat) {
        this.defaultCat = defaultCat;
    }

    public String getFilterOperator() {
        return filterOperator;
    }

    public void setFilterOperator(String filterOperator) {
        this.filterOperator = filterOperator;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public Integer getAloneVersion() {
        return aloneVersion;
    }

    public void setAloneVersion(Integer aloneVersion) {
        this.aloneVersion = aloneVersion;
    }

    public Boolean getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(Boolean lightStatus) {
        this.lightStatus = lightStatus;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
