/*
 * Base greenDAO and Jackson entity for an export setting. It holds two flags, a string key
 * idModule that points at a LeadsModule, and a lazily queried list of LeadsExportFormat rows found
 * by this id. Relation loads, delete, update and refresh need a session supplied by
 * __setDaoSession first. updateNotNull merges another LeadsExport, including its relations, which
 * it reads through the source's getters.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsExportDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class LeadsExportBase {

    /**
     * String foreign key to LeadsModule, whose ids are Strings.
     */
    protected String idModule;
    @JsonProperty("exportComments")
    protected Boolean exportComments;
    @JsonProperty("exportDates")
    protected Boolean exportDates;

    @JsonIgnore
    protected LeadsModule leadsModule;
    /**
     * The idModule String that the cached leadsModule belongs to.
     */
    @JsonIgnore
    protected String leadsModule__resolvedKey;


    /**
     * Used to resolve relations
     */
    @JsonIgnore
    protected transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    @JsonIgnore
    protected transient LeadsExportDao myDao;

    @JsonIgnore
    protected List<LeadsExportFormat> leadsExportFormatList;

    protected Long id;

    public LeadsExportBase() {}

    public LeadsExportBase(Long id) {
        this.id = id;
    }

    public LeadsExportBase(Long id, String idModule, Boolean exportComments, Boolean exportDates) {
        this.id = id;
        this.idModule = idModule;
        this.exportComments = exportComments;
        this.exportDates = exportDates;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLeadsExportDao() : null;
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

    public Boolean getExportComments() {
        return exportComments;
    }

    public void setExportComments(Boolean exportComments) {
        this.exportComments = exportComments;
    }

    public Boolean getExportDates() {
        return exportDates;
    }

    public void setExportDates(Boolean exportDates) {
        this.exportDates = exportDates;
    }

    /** To-one relationship, resolved on first access. */
    public LeadsModule getLeadsModule() {
        // The cache is reused only while leadsModule__resolvedKey is the very same String object
        // held in idModule, since != compares references. The load below and setLeadsModule both
        // store that object, so any reassignment of idModule, even to an equal string, makes the
        // next call reload.
        if (leadsModule__resolvedKey == null || leadsModule__resolvedKey != idModule) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            leadsModule = daoSession.getLeadsModuleDao().load(idModule);
            leadsModule__resolvedKey = idModule;
        }
        return leadsModule;
    }

    public void setLeadsModule(LeadsModule leadsModule) {
        this.leadsModule = leadsModule;
        // Takes the key from the module's id and marks it resolved, so no reload follows; passing
        // null clears both.
        idModule = leadsModule == null ? null : leadsModule.getId();
        leadsModule__resolvedKey = idModule;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<LeadsExportFormat> getLeadsExportFormatList() {
        // Null means not loaded. The list stays cached until resetLeadsExportFormatList, and both
        // methods are synchronized on the same monitor.
        if (leadsExportFormatList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Rows are looked up by this entity's id, so the id must be set first.
            leadsExportFormatList = daoSession.getLeadsExportFormatDao()._queryLeadsExport_LeadsExportFormatList(id);
        }
        return leadsExportFormatList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLeadsExportFormatList() {
        leadsExportFormatList = null;
    }

    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        // The cast requires the object to be a LeadsExport, as it does in update and refresh.
        myDao.delete((LeadsExport) this);
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.update((LeadsExport) this);
    }

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.refresh((LeadsExport) this);
    }

    /**
     * Update current object by another object. Null attributes of the other object are ignored.
     * @param leadsexport
     */
    public void updateNotNull(LeadsExport leadsexport) {
        // A self-merge returns early. The argument must not be null.
        if (this == leadsexport) {
            return;
        }
        if (leadsexport.id != null) {
            this.id = leadsexport.id;
        }
        if (leadsexport.idModule != null) {
            this.idModule = leadsexport.idModule;
        }
        if (leadsexport.exportComments != null) {
            this.exportComments = leadsexport.exportComments;
        }
        if (leadsexport.exportDates != null) {
            this.exportDates = leadsexport.exportDates;
        }
        // Unlike the plain fields, the relations are read through the source's getters. If the
        // source's cache is missing or stale and it has no session, those getters throw
        // DaoException. setLeadsModule then rewrites idModule from the module's id.
        if (leadsexport.getLeadsModule() != null) {
        	this.setLeadsModule(leadsexport.getLeadsModule());
        }
        // The source's list object is shared, not copied.
        if (leadsexport.getLeadsExportFormatList() != null) {      
            this.leadsExportFormatList = leadsexport.getLeadsExportFormatList();
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void onBeforeSave() {}

}
