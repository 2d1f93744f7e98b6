package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.CategoryMediaDao;
import com.alsadex.dao.DaoSession;
import com.alsadex.entities.AbstractPojo;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Media category with a self-referencing parent and children, a module and attached media; only
 * id, name and prio map to JSON names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class CategoryMediaBase extends AbstractPojo {

    @JsonProperty("id")
    protected String id;
    @JsonProperty("name")
    protected String name;
    protected Integer count;
    @JsonProperty("prio")
    protected Integer prio;
    protected String parentId;
    @JsonIgnore
    protected String parent__resolvedKey;
    @JsonIgnore
    protected CategoryMedia parent;
    protected String moduleId;
    @JsonIgnore
    protected String module__resolvedKey;
    @JsonIgnore
    protected MediaModule module;

    @JsonIgnore
    protected List<CategoryMedia> children;
    @JsonIgnore
    protected List<AMediaCate> medias;

    /** Used to resolve relations */
    @JsonIgnore
    protected transient DaoSession daoSession;

    /** Used for active entity operations. */
    @JsonIgnore
    protected transient CategoryMediaDao myDao;

    public CategoryMediaBase() {}

    public CategoryMediaBase(String id) {this.id = id;}

    public CategoryMediaBase(String id, String name, Integer count, Integer prio, String parentId, String moduleId) {

        this.id = id;
        this.name = name;
        this.count = count;
        this.prio = prio;
        this.parentId = parentId;
        this.moduleId = moduleId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getCategoryMediaDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getPrio() {
        return prio;
    }

    public void setPrio(Integer prio) {
        this.prio = prio;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    /** To-one relationship, resolved on first access. */
    public CategoryMedia getParent() {
        // Reloads whenever parentId was changed without setParent, including a change to an equal
        // but distinct string.
        if (parent__resolvedKey == null || parent__resolvedKey != parentId) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryMedia parentNew = daoSession.getCategoryMediaDao().load(parentId);
            parent = parentNew;
            parent__resolvedKey = parentId;
        }
        return parent;
    }

    public void setParent(CategoryMedia parent) {
        this.parent = parent;
        parentId = parent == null ? null : parent.getId();
        parent__resolvedKey = parentId;
    }

    /** To-one relationship, resolved on first access. */
    public MediaModule getModule() {
        // Same reload rule as getParent, keyed on moduleId.
        if (module__resolvedKey == null || module__resolvedKey != moduleId) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MediaModule moduleNew = daoSession.getMediaModuleDao().load(moduleId);
            module = moduleNew;
            module__resolvedKey = moduleId;
        }
        return module;
    }

    public void setModule(MediaModule module) {
        this.module = module;
        moduleId = module == null ? null : module.getId();
        module__resolvedKey = moduleId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<CategoryMedia> getChildren() {
        if (children == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Children are the categories whose parent key equals this id.
            children = daoSession.getCategoryMediaDao()._queryCategoryMedia_Children(id);
        }
        return children;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetChildren() {
        children = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<AMediaCate> getMedias() {
        if (medias == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Media links are queried by this category's id.
            medias = daoSession.getAMediaCateDao()._queryCategoryMedia_Medias(id);
        }
        return medias;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMedias() {
        medias = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete((CategoryMedia)this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((CategoryMedia)this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((CategoryMedia)this);
    }

    /** called before save to the local database */
    public void onBeforeSave(){

    }

    /** Copies every non-null value and relation of the given category into this one. */
    public void updateNotNull(CategoryMedia source) {
        // Copying onto itself is skipped.
        if (this != source) {
    		if (source.id != null) this.id = source.id;
    		if (source.name != null) this.name = source.name;
    		if (source.count != null) this.count = source.count;
    		if (source.prio != null) this.prio = source.prio;
    		if (source.parentId != null) this.parentId = source.parentId;
    		if (source.moduleId != null) this.moduleId = source.moduleId;
            // Only relations already held by source are copied; none are resolved, so source may
            // be detached from any session.
            if (source.parent != null) this.setParent(source.parent);
            if (source.module != null) this.setModule(source.module);
            // Shares the source's lists rather than copying them; later resets on either side do
            // not affect the other.
            if (source.children != null) this.children = source.children;
            if (source.medias != null) this.medias = source.medias;
        }
    }
}
