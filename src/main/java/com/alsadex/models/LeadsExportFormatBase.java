/*
 * Base greenDAO and Jackson entity for one export format: a prefix and a separator, plus the key
 * idLeadsExport that points at a parent LeadsExport. The parent is loaded lazily and cached
 * against the key it was loaded for. Loading the parent, delete, update and refresh need a session
 * from __setDaoSession first. updateNotNull merges another format and skips its null fields.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsExportFormatDao;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class LeadsExportFormatBase {

    /**
     * Foreign key to LeadsExport. getLeadsExport compares it with leadsExport__resolvedKey using
     * equals to spot a stale cache.
     */
    protected Long idLeadsExport;
    @JsonProperty("prefix")
    protected String prefix;
    @JsonProperty("separator")
    protected String separator;
    @JsonIgnore
    protected LeadsExport leadsExport;
    @JsonIgnore
    protected Long leadsExport__resolvedKey;


    /**
     * Used to resolve relations
     */
    @JsonIgnore
    protected transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    @JsonIgnore
    protected transient LeadsExportFormatDao myDao;

    protected Long id;

    public LeadsExportFormatBase() {}

    public LeadsExportFormatBase(Long id) {
        this.id = id;
    }

    public LeadsExportFormatBase(Long id, Long idLeadsExport, String prefix, String separator) {
        this.id = id;
        this.idLeadsExport = idLeadsExport;
        this.prefix = prefix;
        this.separator = separator;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLeadsExportFormatDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdLeadsExport() {
        return idLeadsExport;
    }

    public void setIdLeadsExport(Long idLeadsExport) {
        this.idLeadsExport = idLeadsExport;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    /** To-one relationship, resolved on first access. */
    public LeadsExport getLeadsExport() {
        // Reloads when nothing is resolved yet or the key has changed. For example, a cache
        // resolved for 4 while idLeadsExport is now 6 loads row 6. A null key leaves the resolved
        // key null, so every call queries again and needs a session.
        if (leadsExport__resolvedKey == null || !leadsExport__resolvedKey.equals(idLeadsExport)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            leadsExport = daoSession.getLeadsExportDao().load(idLeadsExport);
            leadsExport__resolvedKey = idLeadsExport;
        }
        return leadsExport;
    }

    public void setLeadsExport(LeadsExport leadsExport) {
        this.leadsExport = leadsExport;
        // Copies the parent's id into the key and marks it resolved; passing null clears both.
        idLeadsExport = leadsExport == null ? null : leadsExport.getId();
        leadsExport__resolvedKey = idLeadsExport;
    }

    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        // The cast requires the object to be a LeadsExportFormat, as it does in update and
        // refresh.
        myDao.delete((LeadsExportFormat) this);
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.update((LeadsExportFormat) this);
    }

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.refresh((LeadsExportFormat) this);
    }

    /**
     * Update current object by another object. Null attributes of the other object are ignored.
     * @param leadsexportformat
     */
    public void updateNotNull(LeadsExportFormat leadsexportformat) {
        // A self-merge returns early. The argument must not be null.
        if (this == leadsexportformat) {
            return;
        }
        if (leadsexportformat.id != null) {
            this.id = leadsexportformat.id;
        }
        if (leadsexportformat.idLeadsExport != null) {
            this.idLeadsExport = leadsexportformat.idLeadsExport;
        }
        if (leadsexportformat.prefix != null) {
            this.prefix = leadsexportformat.prefix;
        }
        if (leadsexportformat.separator != null) {
            this.separator = leadsexportformat.separator;
        }
        // The parent is read through the source's getter, so a source without a session throws
        // DaoException unless its cache already matches its idLeadsExport. setLeadsExport then
        // overwrites idLeadsExport with the parent's id.
        if (leadsexportformat.getLeadsExport() != null) {
        	this.setLeadsExport(leadsexportformat.getLeadsExport());
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void onBeforeSave() {}

}
