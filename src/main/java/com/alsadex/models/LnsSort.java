/*
 * Holds one sort option of a module's list, read from JSON and stored through greenDAO, with no
 * relation resolvers of its own. Jackson maps the JSON key _id onto id and ignores unknown keys.
 * greenDAO attaches a session via __setDaoSession; every other member is a plain constructor or
 * accessor.
 */
package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LnsSortDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One sort choice of an LNS module list (by name, date, visit, highlight or a field).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LnsSort {

    /**
     * The JSON carries the key as _id; without this annotation Jackson would look for id and leave
     * the field null.
     */
    @JsonProperty("_id")
    protected String id;
    protected String idModule;
    /**
     * Plain String reference; no getter here loads the matching field description, so callers
     * resolve it themselves.
     */
    protected String fieldDescriptionId;
    protected String name;
    protected String type;
    /**
     * Nullable Booleans: a sort missing these keys has null, not false, for defaultSort and
     * orderAsc.
     */
    protected Boolean defaultSort;
    protected Boolean orderAsc;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient LnsSortDao myDao;

    public LnsSort() {
    }

    public LnsSort(String id) {
        this.id = id;
    }

    /**
     * Parameters follow field order and five of them are Strings, so a swapped pair still
     * compiles.
     */
    public LnsSort(String id, String idModule, String fieldDescriptionId, String name, String type, Boolean defaultSort, Boolean orderAsc) {
        this.id = id;
        this.idModule = idModule;
        this.fieldDescriptionId = fieldDescriptionId;
        this.name = name;
        this.type = type;
        this.defaultSort = defaultSort;
        this.orderAsc = orderAsc;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao too, leaving the instance detached.
        myDao = daoSession != null ? daoSession.getLnsSortDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdModule() {
        return idModule;
    }

    public void setIdModule(String idModule) {
        this.idModule = idModule;
    }

    public String getFieldDescriptionId() {
        return fieldDescriptionId;
    }

    public void setFieldDescriptionId(String fieldDescriptionId) {
        this.fieldDescriptionId = fieldDescriptionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getDefaultSort() {
        return defaultSort;
    }

    public void setDefaultSort(Boolean defaultSort) {
        this.defaultSort = defaultSort;
    }

    public Boolean getOrderAsc() {
        return orderAsc;
    }

    public void setOrderAsc(Boolean orderAsc) {
        this.orderAsc = orderAsc;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
