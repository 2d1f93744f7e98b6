package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsSettingsScanDao;

import de.greenrobot.dao.DaoException;

/**
 * Entity for a scan button under a LeadsSettings record. It carries the button's display name,
 * colours and visibility, plus a lazily loaded link to its parent settings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class LeadsSettingsScanBase {

    protected Long id;
    protected Long idSettings;
    @JsonProperty("name")
    protected String name;
    /**
     * Nom de la couleur de fond
     */
    @JsonProperty("background")
    protected String background;
    /**
     * Nom de la couleur du texte
     */
    @JsonProperty("color")
    protected String color;
    /**
     * True si le bouton doit s'afficher, sinon false
     */
    @JsonProperty("enabled")
    protected Boolean enabled;

    /**
     * Both DAO fields are transient and ignored by JSON, so they are never serialized. They are
     * set only through __setDaoSession.
     */
    @JsonIgnore
    protected transient DaoSession daoSession;

    @JsonIgnore
    protected transient LeadsSettingsScanDao myDao;

    @JsonIgnore
    protected LeadsSettings leadsSettings;
    /**
     * Holds the idSettings value that leadsSettings was last loaded or set for. getLeadsSettings
     * reloads whenever the two differ.
     */
    @JsonIgnore
    protected Long leadsSettings__resolvedKey;

    public LeadsSettingsScanBase() {
    }

    public LeadsSettingsScanBase(Long id) {
        this.id = id;
    }

    public LeadsSettingsScanBase(Long id, Long idSettings, String name, String background, String color, Boolean enabled) {
        this.id = id;
        this.idSettings = idSettings;
        this.name = name;
        this.background = background;
        this.color = color;
        this.enabled = enabled;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh then throw DaoException.
        myDao = daoSession != null ? daoSession.getLeadsSettingsScanDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdSettings() {
        return idSettings;
    }

    public void setIdSettings(Long idSettings) {
        this.idSettings = idSettings;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Nom de la couleur de fond */
    public String getBackground() {
        return background;
    }

    /** Nom de la couleur de fond */
    public void setBackground(String background) {
        this.background = background;
    }

    /** Nom de la couleur du texte */
    public String getColor() {
        return color;
    }

    /** Nom de la couleur du texte */
    public void setColor(String color) {
        this.color = color;
    }

    /** True si le bouton doit s'afficher, sinon false */
    public Boolean getEnabled() {
        return enabled;
    }

    /** True si le bouton doit s'afficher, sinon false */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /** To-one relationship, resolved on first access. */
    public LeadsSettings getLeadsSettings() {
        // Reloads when nothing was resolved yet or idSettings has changed since. equals compares
        // the values, so changing 5 to 7 triggers exactly one new load.
        if (leadsSettings__resolvedKey == null
                || !leadsSettings__resolvedKey.equals(idSettings)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // A null result is cached too. Until idSettings changes, later calls return null
            // without querying again.
            leadsSettings = daoSession.getLeadsSettingsDao().load(idSettings);
            leadsSettings__resolvedKey = idSettings;
        }
        return leadsSettings;
    }

    public void setLeadsSettings(LeadsSettings leadsSettings) {
        this.leadsSettings = leadsSettings;
        // Keeps the foreign key and the cache key in step with the object. Passing null clears all
        // three.
        idSettings = leadsSettings == null ? null : leadsSettings.getId();
        leadsSettings__resolvedKey = idSettings;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete((LeadsSettingsScan) this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((LeadsSettingsScan) this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((LeadsSettingsScan) this);
    }

    /**
     * Copies only the non-null fields of identity, so a null there never clears a value here.
     * Passing the same object returns at once.
     */
    public void updateNotNull(LeadsSettingsScan identity) {
        if (this == identity) {
            return;
        }
        // The id is copied as well, so this entity takes on identity's primary key.
        if (identity.id != null) {
            this.id = identity.id;
        }
        if (identity.idSettings != null) {
            this.idSettings = identity.idSettings;
        }
        if (identity.name != null) {
            this.name = identity.name;
        }
        if (identity.background != null) {
            this.background = identity.background;
        }
        if (identity.color != null) {
            this.color = identity.color;
        }
        if (identity.enabled != null) {
            this.enabled = identity.enabled;
        }
        // Calls identity.getLeadsSettings twice. It throws DaoException if identity is detached
        // and its cached key is missing or stale.
        if (identity.getLeadsSettings() != null) {
            this.setLeadsSettings(identity.getLeadsSettings());
        }
    }

    /** Called before save. To be overriden in app classes */
    public void onBeforeSave() {
    }

}
