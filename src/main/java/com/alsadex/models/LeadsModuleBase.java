/*
 * Holds the persisted state of a leads module: JSON-mapped scalar columns plus four foreign keys
 * that point at settings, QR code, qualifier and export rows. Each foreign key pairs with a cached
 * related object and a resolved-key field. The getter loads from the attached DaoSession only when
 * the cached key no longer matches the current foreign key, and the setter stores the object, key
 * and resolved key together. __setDaoSession must run before any relation getter or delete, update
 * or refresh, since those throw DaoException on a detached entity. updateNotNull merges another
 * instance field by field, skipping nulls.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsModuleDao;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class LeadsModuleBase {
    @JsonProperty("id")
    protected String id;

    /**
     * The JSON key for this field is "tp", not "type"; ignoreUnknown on the class lets extra keys
     * in the payload pass without an error.
     */
    @JsonProperty("tp")
    protected String type;

    @JsonProperty("name")
    protected String name;

    @JsonProperty("isAvailable")
    protected Boolean isAvailable;

    protected Long idSettings;

    protected Long idQRCode;

    protected Long idQualifier;

    protected Long idExport;

    @JsonIgnore
    protected LeadsSettings leadsSettings;

    /**
     * Key value the cached leadsSettings was loaded for, or null if never resolved;
     * getLeadsSettings compares it with idSettings to decide whether to query again. The other
     * three __resolvedKey fields play the same role for their relations.
     */
    @JsonIgnore
    protected Long leadsSettings__resolvedKey;

    @JsonIgnore
    protected LeadsQRCode leadsQRCode;

    @JsonIgnore
    protected Long leadsQRCode__resolvedKey;

    @JsonIgnore
    protected LeadsQualifier leadsQualifier;

    @JsonIgnore
    protected Long leadsQualifier__resolvedKey;

    @JsonIgnore
    protected LeadsExport leadsExport;

    @JsonIgnore
    protected Long leadsExport__resolvedKey;

    /**
     * Used for active entity operations.
     */
    @JsonIgnore
    protected transient LeadsModuleDao myDao;

    /**
     * Relation getters read daoSession, while delete, update and refresh read myDao; JSON and Java
     * serialization both skip them, so a deserialized copy starts detached.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;

    public LeadsModuleBase() {
    }

    public LeadsModuleBase(String id) {
        this.id = id;
    }

    /**
     * Sets only the scalar columns and foreign keys; the cached relations and resolved keys stay
     * null, so the first call to each relation getter goes to the DAO.
     */
    public LeadsModuleBase(String id, String type, String name, Boolean isAvailable, Long idSettings, Long idQRCode, Long idQualifier, Long idExport) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.isAvailable = isAvailable;
        this.idSettings = idSettings;
        this.idQRCode = idQRCode;
        this.idQualifier = idQualifier;
        this.idExport = idExport;
    }

    /**
     * Attaches this entity to a DAO session, or detaches it when the session is null.
     */
    public void __setDaoSession(DaoSession newSession) {
        daoSession = newSession;
        // The DAO is derived from the session, so both are set or cleared together.
        myDao = daoSession != null ? daoSession.getLeadsModuleDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Long getIdSettings() {
        return idSettings;
    }

    public void setIdSettings(Long idSettings) {
        // Changing only the key leaves the old leadsSettings cached; the next getLeadsSettings
        // sees the mismatch and reloads. For example, resolved key 5 and a new idSettings of 7
        // cause load(7).
        this.idSettings = idSettings;
    }

    public Long getIdQRCode() {
        return idQRCode;
    }

    public void setIdQRCode(Long idQRCode) {
        this.idQRCode = idQRCode;
    }

    public Long getIdQualifier() {
        return idQualifier;
    }

    public void setIdQualifier(Long idQualifier) {
        this.idQualifier = idQualifier;
    }

    public Long getIdExport() {
        return idExport;
    }

    public void setIdExport(Long idExport) {
        this.idExport = idExport;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public LeadsSettings getLeadsSettings() {
        // Reloads when nothing was resolved yet or the key changed. When idSettings is null the
        // resolved key is also null after loading, so this test stays true and every call goes
        // back to the DAO.
        if (leadsSettings__resolvedKey == null || !leadsSettings__resolvedKey.equals(idSettings)) {
            // The detached check sits inside the reload branch, so a detached entity can still
            // return a relation that was cached or set earlier.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            leadsSettings = daoSession.getLeadsSettingsDao().load(idSettings);
            leadsSettings__resolvedKey = idSettings;
        }
        return leadsSettings;
    }

    public void setLeadsSettings(LeadsSettings leadsSettings) {
        this.leadsSettings = leadsSettings;
        // Takes the key from the given object and marks it resolved, so a following
        // getLeadsSettings returns this instance without a query; passing null clears the key.
        idSettings = leadsSettings == null ? null : leadsSettings.getId();
        leadsSettings__resolvedKey = idSettings;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public LeadsQRCode getLeadsQRCode() {
        if (leadsQRCode__resolvedKey == null || !leadsQRCode__resolvedKey.equals(idQRCode)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            leadsQRCode = daoSession.getLeadsQRCodeDao().load(idQRCode);
            leadsQRCode__resolvedKey = idQRCode;
        }
        return leadsQRCode;
    }

    public void setLeadsQRCode(LeadsQRCode leadsQRCode) {
        this.leadsQRCode = leadsQRCode;
        idQRCode = leadsQRCode == null ? null : leadsQRCode.getId();
        leadsQRCode__resolvedKey = idQRCode;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public LeadsQualifier getLeadsQualifier() {
        if (leadsQualifier__resolvedKey == null || !leadsQualifier__resolvedKey.equals(idQualifier)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            leadsQualifier = daoSession.getLeadsQualifierDao().load(idQualifier);
            leadsQualifier__resolvedKey = idQualifier;
        }
        return leadsQualifier;
    }

    public void setLeadsQualifier(LeadsQualifier leadsQualifier) {
        this.leadsQualifier = leadsQualifier;
        idQualifier = leadsQualifier == null ? null : leadsQualifier.getId();
        leadsQualifier__resolvedKey = idQualifier;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public LeadsExport getLeadsExport() {
        if (leadsExport__resolvedKey == null || !leadsExport__resolvedKey.equals(idExport)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            leadsExport = daoSession.getLeadsExportDao().load(idExport);
            leadsExport__resolvedKey = idExport;
        }
        return leadsExport;
    }

    public void setLeadsExport(LeadsExport leadsExport) {
        this.leadsExport = leadsExport;
        idExport = leadsExport == null ? null : leadsExport.getId();
        leadsExport__resolvedKey = idExport;
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast assumes the concrete class is LeadsModule, the type the DAO works with; update
        // and refresh below rely on the same cast.
        myDao.delete((LeadsModule) this);
    }

    /**
     * Updates this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((LeadsModule) this);
    }

    /**
     * Reloads this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((LeadsModule) this);
    }

    public void onBeforeSave() {
    }

    /**
     * Copies the non-null fields and relations of the given entity into this one.
     */
    public void updateNotNull(LeadsModule updateLeadsModule) {
        if(this == updateLeadsModule) {
            // Don't update yourself!
            return;
        }

        if(updateLeadsModule.id != null) {
            this.id = updateLeadsModule.id;
        }
        if(updateLeadsModule.type != null) {
            this.type = updateLeadsModule.type;
        }
        if(updateLeadsModule.name != null) {
            this.name = updateLeadsModule.name;
        }
        if(updateLeadsModule.isAvailable != null) {
            this.isAvailable = updateLeadsModule.isAvailable;
        }
        // Scalar keys are copied first; the relation steps below may then overwrite idSettings and
        // the other keys with the id of the related object.
        if(updateLeadsModule.idSettings != null) {
            this.idSettings = updateLeadsModule.idSettings;
        }
        if(updateLeadsModule.idQRCode != null) {
            this.idQRCode = updateLeadsModule.idQRCode;
        }
        if(updateLeadsModule.idQualifier != null) {
            this.idQualifier = updateLeadsModule.idQualifier;
        }
        if(updateLeadsModule.idExport != null) {
            this.idExport = updateLeadsModule.idExport;
        }
        // Calls the source's relation getter, which may query the source's session or throw
        // DaoException if the source is detached with an unresolved key. Example: source
        // idSettings 7 unresolved, this idSettings 5; the step above sets 7, this line loads row
        // 7, and setLeadsSettings caches it with resolved key 7. If the source relation is null
        // but the key changed, this entity keeps a stale resolved key, so its next getter reloads.
        if(updateLeadsModule.getLeadsSettings() != null) {
            this.setLeadsSettings(updateLeadsModule.getLeadsSettings());
        }
        if(updateLeadsModule.getLeadsQRCode() != null) {
            this.setLeadsQRCode(updateLeadsModule.getLeadsQRCode());
        }
        if(updateLeadsModule.getLeadsQualifier() != null) {
            this.setLeadsQualifier(updateLeadsModule.getLeadsQualifier());
        }
        if(updateLeadsModule.getLeadsExport() != null) {
            this.setLeadsExport(updateLeadsModule.getLeadsExport());
        }
    }
}
