/*
 * Holds the columns of a category record together with the machinery of a greenDAO active entity:
 * Jackson fills the annotated fields from JSON, and __setDaoSession attaches the instance to a
 * DaoSession so that relations and persistence calls work. Each to-one relation keeps a
 * foreign-key id, a cached object and the key that object was loaded for, and its getter reloads
 * through the matching DAO when that key no longer matches. Each to-many list is queried once by
 * this category's id and kept until its reset method clears it. delete, update and refresh pass
 * the instance, cast to LnsCategory, to the category DAO, and updateNotNull merges another
 * category's non-null values into this one.
 */
package com.alsadex.models;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.ALnsEntityCategoryDao;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LnsCategoryDao;
import com.alsadex.dao.LnsFieldDescriptionDao;
import com.alsadex.dao.LnsModuleDao;
import com.alsadex.dao.LnsSortDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class LnsCategoryBase implements Parcelable {

    /**
     * Several JSON keys differ from the field names: _id, sortId, img and clr feed id,
     * defaultSortId, icon and color.
     */
    @JsonProperty("_id")
    protected String id;
    @JsonProperty("sortId")
    protected String defaultSortId;
    /**
     * The three foreign-key ids below are the keys the relation getters load by.
     */
    protected String idModule;
    protected String idCategoryParent;
    protected String idFieldDescription;
    @JsonProperty("name")
    protected String name;
    @JsonProperty("img")
    protected String icon;
    @JsonProperty("clr")
    protected Integer color;
    @JsonProperty("prio")
    protected Long prio;
    protected Integer count;
    @JsonProperty("type")
    protected String type;
    @JsonProperty("display")
    protected String display;

    /**
     * Used to resolve relations
     */
    @JsonIgnore
    protected transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    @JsonIgnore
    protected transient LnsCategoryDao myDao;

    /**
     * Cached target of defaultSortId; the __resolvedKey field beside it records which id this
     * cache was loaded for, and a null key means nothing has been resolved yet. The same pair of
     * fields repeats for the module, the parent and the field description.
     */
    @JsonIgnore
    protected LnsSort defaultSort;
    @JsonIgnore
    protected String defaultSort__resolvedKey;

    @JsonIgnore
    protected LnsModule lnsModule;
    @JsonIgnore
    protected String lnsModule__resolvedKey;

    @JsonIgnore
    protected LnsCategory categoryParent;
    @JsonIgnore
    protected String categoryParent__resolvedKey;

    @JsonIgnore
    protected LnsFieldDescription lnsFieldDescription;
    @JsonIgnore
    protected String lnsFieldDescription__resolvedKey;

    /**
     * Null means not yet queried; the getter fills it and the reset method clears it.
     */
    @JsonIgnore
    protected List<ALnsEntityCategory> aLnsEntityCategoryList;

    @JsonIgnore
    protected List<LnsCategory> categoriesChildren;

    public LnsCategoryBase() {
    }

    public LnsCategoryBase(String id) {
        this.id = id;
    }

    /**
     * Sets only the columns; the session and relation caches stay null, so the instance stays
     * detached until __setDaoSession is called.
     */
    public LnsCategoryBase(String id, String defaultSortId, String idModule,
                       String idCategoryParent, String idFieldDescription, String name,
                       String icon, Integer color, Long prio, Integer count, String type, String display) {
        this.id = id;
        this.defaultSortId = defaultSortId;
        this.idModule = idModule;
        this.idCategoryParent = idCategoryParent;
        this.idFieldDescription = idFieldDescription;
        this.name = name;
        this.icon = icon;
        this.color = color;
        this.prio = prio;
        this.count = count;
        this.type = type;
        this.display = display;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // myDao follows the session: passing null detaches both, after which delete, update and
        // refresh throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLnsCategoryDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDefaultSortId() {
        return defaultSortId;
    }

    public void setDefaultSortId(String defaultSortId) {
        this.defaultSortId = defaultSortId;
    }

    public String getIdModule() {
        return idModule;
    }

    public void setIdModule(String idModule) {
        // Changing the id alone leaves the cached lnsModule in place; the next getLnsModule sees
        // that the key no longer matches and reloads.
        this.idModule = idModule;
    }

    public String getIdCategoryParent() {
        return idCategoryParent;
    }

    public void setIdCategoryParent(String idCategoryParent) {
        this.idCategoryParent = idCategoryParent;
    }

    public String getIdFieldDescription() {
        return idFieldDescription;
    }

    public void setIdFieldDescription(String idFieldDescription) {
        this.idFieldDescription = idFieldDescription;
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

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public Long getPrio() {
        return prio;
    }

    public void setPrio(Long prio) {
        this.prio = prio;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public LnsSort getDefaultSort() {
        // Reloads when nothing is cached yet or the key no longer matches. The != compares String
        // references, so an equal id held in a different String object also triggers a load. A
        // detached instance with a stale cache throws, while one whose cache still matches returns
        // the cached object even without a session.
        String __key = this.defaultSortId;
        if (defaultSort__resolvedKey == null || defaultSort__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LnsSortDao targetDao = daoSession.getLnsSortDao();
            // load returns null when no sort has this id, and that null is cached under the key
            // like any other result.
            LnsSort defaultSortNew = targetDao.load(__key);
            defaultSort = defaultSortNew;
            defaultSort__resolvedKey = __key;
        }
        return defaultSort;
    }

    public void setDefaultSort(LnsSort defaultSort) {
        // Setting the object also rewrites the id and marks it resolved, so the next getter
        // returns this object without a database load; passing null clears the id as well.
        // Example: setDefaultSort(s) with s.getId() "a" leaves both defaultSortId and
        // defaultSort__resolvedKey at "a".
        this.defaultSort = defaultSort;
        defaultSortId = defaultSort == null ? null : defaultSort.getId();
        defaultSort__resolvedKey = defaultSortId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public LnsModule getLnsModule() {
        String __key = this.idModule;
        // Same resolve-and-cache steps as getDefaultSort, keyed by idModule.
        if (lnsModule__resolvedKey == null || lnsModule__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LnsModuleDao targetDao = daoSession.getLnsModuleDao();
            LnsModule lnsModuleNew = targetDao.load(__key);
            lnsModule = lnsModuleNew;
            lnsModule__resolvedKey = __key;
        }
        return lnsModule;
    }

    public void setLnsModule(LnsModule lnsModule) {
        this.lnsModule = lnsModule;
        idModule = lnsModule == null ? null : lnsModule.getId();
        lnsModule__resolvedKey = idModule;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public LnsCategory getCategoryParent() {
        String __key = this.idCategoryParent;
        // Same steps keyed by idCategoryParent; the parent is loaded through the category DAO
        // because it is a category too.
        if (categoryParent__resolvedKey == null || categoryParent__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LnsCategoryDao targetDao = daoSession.getLnsCategoryDao();
            LnsCategory categoryParentNew = targetDao.load(__key);
            categoryParent = categoryParentNew;
            categoryParent__resolvedKey = __key;
        }
        return categoryParent;
    }

    public void setCategoryParent(LnsCategory categoryParent) {
        this.categoryParent = categoryParent;
        idCategoryParent = categoryParent == null ? null : categoryParent.getId();
        categoryParent__resolvedKey = idCategoryParent;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public LnsFieldDescription getLnsFieldDescription() {
        String __key = this.idFieldDescription;
        if (lnsFieldDescription__resolvedKey == null || lnsFieldDescription__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LnsFieldDescriptionDao targetDao = daoSession.getLnsFieldDescriptionDao();
            LnsFieldDescription lnsFieldDescriptionNew = targetDao.load(__key);
            lnsFieldDescription = lnsFieldDescriptionNew;
            lnsFieldDescription__resolvedKey = __key;
        }
        return lnsFieldDescription;
    }

    public void setLnsFieldDescription(LnsFieldDescription lnsFieldDescription) {
        this.lnsFieldDescription = lnsFieldDescription;
        idFieldDescription = lnsFieldDescription == null ? null : lnsFieldDescription.getId();
        lnsFieldDescription__resolvedKey = idFieldDescription;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public synchronized List<ALnsEntityCategory> getALnsEntityCategoryList() {
        // synchronized so that two threads cannot both see null and each run the query. The list
        // is built once from this category's id and returned as is, so editing it changes only the
        // cache, not the stored rows.
        if (aLnsEntityCategoryList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ALnsEntityCategoryDao targetDao = daoSession.getALnsEntityCategoryDao();
            // Uses the current id; changing id later does not refresh a list that is already
            // cached.
            List<ALnsEntityCategory> aLnsEntityCategoryListNew = targetDao._queryLnsCategory_ALnsEntityCategoryList(id);
            aLnsEntityCategoryList = aLnsEntityCategoryListNew;
        }
        return aLnsEntityCategoryList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetALnsEntityCategoryList() {
        // Only drops the cache; the next getter queries again.
        aLnsEntityCategoryList = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public synchronized List<LnsCategory> getCategoriesChildren() {
        // Queried from the category DAO by this category's id and cached in the same way as the
        // list above.
        if (categoriesChildren == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LnsCategoryDao targetDao = daoSession.getLnsCategoryDao();
            List<LnsCategory> categoriesChildrenNew = targetDao._queryLnsCategory_CategoriesChildren(id);
            categoriesChildren = categoriesChildrenNew;
        }
        return categoriesChildren;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetCategoriesChildren() {
        categoriesChildren = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Checks myDao rather than daoSession; __setDaoSession sets both together. The cast means
        // an instance of any subclass other than LnsCategory fails with ClassCastException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete((LnsCategory) this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((LnsCategory) this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        // Reloads this instance's columns from the database through the DAO, replacing unsaved
        // changes to them.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((LnsCategory) this);
    }

    /**
     * category must be non-null; passing this same instance changes nothing.
     */
    public void updateNotNull(LnsCategory category) {
        if (this != category) {
            // Each column is copied only when the source holds a value, so a partial record can
            // update a full one without wiping fields. Example: a source with name "A" and a null
            // color changes name to "A" and keeps this color.
            if (category.id != null) {
                this.id = category.id;
            }
            if (category.defaultSortId != null) {
                this.defaultSortId = category.defaultSortId;
            }
            if (category.idModule != null) {
                this.idModule = category.idModule;
            }
            if (category.idCategoryParent != null) {
                this.idCategoryParent = category.idCategoryParent;
            }
            if (category.idFieldDescription != null) {
                this.idFieldDescription = category.idFieldDescription;
            }
            if (category.name != null) {
                this.name = category.name;
            }
            if (category.icon != null) {
                this.icon = category.icon;
            }
            if (category.color != null) {
                this.color = category.color;
            }
            if (category.prio != null) {
                this.prio = category.prio;
            }
            if (category.count != null) {
                this.count = category.count;
            }
            if (category.type != null) {
                this.type = category.type;
            }
            if (category.display != null) {
                this.display = category.display;
            }

            // The relation getters on category may load from its DAO, and they throw DaoException
            // if category is detached with an unresolved cache, so the source needs a session or
            // its relations already set. Copying a resolved object through the setter also
            // rewrites the matching id, which can replace the id copied above.
            if (category.getDefaultSort() != null) {
                this.setDefaultSort(category.getDefaultSort());
            }

            if (category.getLnsModule() != null) {
                this.setLnsModule(category.getLnsModule());
            }

            if (category.getCategoryParent() != null) {
                this.setCategoryParent(category.getCategoryParent());
            }

            if (category.getLnsFieldDescription() != null) {
                this.setLnsFieldDescription(category.getLnsFieldDescription());
            }

            // The lists are taken by reference, so both categories then share the same list
            // objects until one of them is reset.
            if (category.getALnsEntityCategoryList() != null) {
                this.aLnsEntityCategoryList = category.getALnsEntityCategoryList();
            }

            if (category.getCategoriesChildren() != null) {
                this.categoriesChildren = category.getCategoriesChildren();
            }
        }
    }

    public void onBeforeSave() {
    }
}
