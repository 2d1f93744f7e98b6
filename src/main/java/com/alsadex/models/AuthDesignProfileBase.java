/*
 * Holds one design profile: an id, an eventId and a flat set of style strings that Jackson maps by
 * their getter and setter names, because no field here carries @JsonProperty. eventId is also the
 * key of a to-one AuthGeneral relation, which is loaded lazily through the attached DaoSession and
 * cached with the key it was loaded for. __setDaoSession must run before getAuthGeneral, delete,
 * update or refresh; each of these throws DaoException otherwise. updateNotNull copies every
 * non-null field of another instance onto this one, and the relation step may then replace
 * eventId.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.dao.AuthDesignProfileDao;
import com.alsadex.dao.DaoSession;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown=true)
public abstract class AuthDesignProfileBase {

    /**
     * Primary key, passed as the second Long of the full constructor, after eventId.
     */
    protected Long id;
    /**
     * Foreign key of the AuthGeneral relation: getAuthGeneral loads by it, and setAuthGeneral
     * overwrites it with the related object's id.
     */
    protected Long eventId;
    /**
     * Every field from here to textSection is a plain String, stored and returned as given; no
     * code in this class parses, validates or defaults them, so setters pass null through
     * unchanged.
     */
    protected String backgroundContent;
    protected String textContent;
    protected String buttonContent;
    protected String textButtonContent;
    protected String iconButtonContent;
    protected String unselectedTab;
    protected String textUnselectedTab;
    protected String backgroundHeader;
    protected String textHeader;
    protected String buttonHeader;
    protected String textButtonHeader;
    protected String lockedButtonHeader;
    protected String iconLockedButtonHeader;
    /**
     * To add a style field, add it to the full constructor, give it a getter and setter for
     * Jackson, and add a null-checked copy in updateNotNull; without that copy, merges silently
     * leave the field unchanged.
     */
    protected String myVisitBackground;
    protected String textMyVisit;
    protected String buttonMyVisit;
    protected String textButtonMyVisit;
    protected String buttonForm;
    protected String textButtonForm;
    protected String inputForm;
    protected String placeholderInputForm;
    protected String textInputForm;
    protected String textSection;
    /**
     * Jackson ignores this property, so while serializing it neither writes the cached object nor
     * calls getAuthGeneral, which could load or throw.
     */
    @JsonIgnore
    protected AuthGeneral authGeneral;
    /**
     * Holds the eventId value that the cached authGeneral belongs to; null means unresolved.
     */
    @JsonIgnore
    protected Long authGeneral__resolvedKey;

    /** Used for active entity operations. */
    @JsonIgnore
    protected transient DaoSession daoSession;
    /**
     * Derived from daoSession in __setDaoSession; both fields are transient, so Java serialization
     * drops them and a deserialized instance is detached again.
     */
    @JsonIgnore
    protected transient AuthDesignProfileDao myDao;

    public AuthDesignProfileBase() {
    }

    public AuthDesignProfileBase(Long id) {
        this.id = id;
    }

    /**
     * The argument order is eventId then id, and both are Long, so swapping them still compiles
     * and stores each value in the other's field.
     */
    public AuthDesignProfileBase(Long eventId, Long id, String backgroundContent, String textContent, String buttonContent, String textButtonContent, String iconButtonContent, String unselectedTab, String textUnselectedTab, String backgroundHeader, String textHeader, String buttonHeader, String textButtonHeader, String lockedButtonHeader, String iconLockedButtonHeader, String myVisitBackground, String textMyVisit, String buttonMyVisit, String textButtonMyVisit, String buttonForm, String textButtonForm, String inputForm, String placeholderInputForm, String textInputForm, String textSection) {
        this.eventId = eventId;
        this.id = id;
        this.backgroundContent = backgroundContent;
        this.textContent = textContent;
        this.buttonContent = buttonContent;
        this.textButtonContent = textButtonContent;
        this.iconButtonContent = iconButtonContent;
        this.unselectedTab = unselectedTab;
        this.textUnselectedTab = textUnselectedTab;
        this.backgroundHeader = backgroundHeader;
        this.textHeader = textHeader;
        this.buttonHeader = buttonHeader;
        this.textButtonHeader = textButtonHeader;
        this.lockedButtonHeader = lockedButtonHeader;
        this.iconLockedButtonHeader = iconLockedButtonHeader;
        this.myVisitBackground = myVisitBackground;
        this.textMyVisit = textMyVisit;
        this.buttonMyVisit = buttonMyVisit;
        this.textButtonMyVisit = textButtonMyVisit;
        this.buttonForm = buttonForm;
        this.textButtonForm = textButtonForm;
        this.inputForm = inputForm;
        this.placeholderInputForm = placeholderInputForm;
        this.textInputForm = textInputForm;
        this.textSection = textSection;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null and the DAO methods below throw
        // again.
        myDao = daoSession != null ? daoSession.getAuthDesignProfileDao() : null;
    }

    public Long getEventId() {
        return eventId;
    }

    /**
     * The cached authGeneral stays in place after this call, but the key check in getAuthGeneral
     * sees the mismatch and reloads on the next call.
     */
    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBackgroundContent() {
        return backgroundContent;
    }

    public void setBackgroundContent(String backgroundContent) {
        this.backgroundContent = backgroundContent;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getButtonContent() {
        return buttonContent;
    }

    public void setButtonContent(String buttonContent) {
        this.buttonContent = buttonContent;
    }

    public String getTextButtonContent() {
        return textButtonContent;
    }

    public void setTextButtonContent(String textButtonContent) {
        this.textButtonContent = textButtonContent;
    }

    public String getIconButtonContent() {
        return iconButtonContent;
    }

    public void setIconButtonContent(String iconButtonContent) {
        this.iconButtonContent = iconButtonContent;
    }

    public String getUnselectedTab() {
        return unselectedTab;
    }

    public void setUnselectedTab(String unselectedTab) {
        this.unselectedTab = unselectedTab;
    }

    public String getTextUnselectedTab() {
        return textUnselectedTab;
    }

    public void setTextUnselectedTab(String textUnselectedTab) {
        this.textUnselectedTab = textUnselectedTab;
    }

    public String getBackgroundHeader() {
        return backgroundHeader;
    }

    public void setBackgroundHeader(String backgroundHeader) {
        this.backgroundHeader = backgroundHeader;
    }

    public String getTextHeader() {
        return textHeader;
    }

    public void setTextHeader(String textHeader) {
        this.textHeader = textHeader;
    }

    public String getButtonHeader() {
        return buttonHeader;
    }

    public void setButtonHeader(String buttonHeader) {
        this.buttonHeader = buttonHeader;
    }

    public String getTextButtonHeader() {
        return textButtonHeader;
    }

    public void setTextButtonHeader(String textButtonHeader) {
        this.textButtonHeader = textButtonHeader;
    }

    public String getLockedButtonHeader() {
        return lockedButtonHeader;
    }

    public void setLockedButtonHeader(String lockedButtonHeader) {
        this.lockedButtonHeader = lockedButtonHeader;
    }

    public String getIconLockedButtonHeader() {
        return iconLockedButtonHeader;
    }

    public void setIconLockedButtonHeader(String iconLockedButtonHeader) {
        this.iconLockedButtonHeader = iconLockedButtonHeader;
    }

    public String getMyVisitBackground() {
        return myVisitBackground;
    }

    public void setMyVisitBackground(String myVisitBackground) {
        this.myVisitBackground = myVisitBackground;
    }

    public String getTextMyVisit() {
        return textMyVisit;
    }

    public void setTextMyVisit(String textMyVisit) {
        this.textMyVisit = textMyVisit;
    }

    public String getButtonMyVisit() {
        return buttonMyVisit;
    }

    public void setButtonMyVisit(String buttonMyVisit) {
        this.buttonMyVisit = buttonMyVisit;
    }

    public String getTextButtonMyVisit() {
        return textButtonMyVisit;
    }

    public void setTextButtonMyVisit(String textButtonMyVisit) {
        this.textButtonMyVisit = textButtonMyVisit;
    }

    public String getButtonForm() {
        return buttonForm;
    }

    public void setButtonForm(String buttonForm) {
        this.buttonForm = buttonForm;
    }

    public String getTextButtonForm() {
        return textButtonForm;
    }

    public void setTextButtonForm(String textButtonForm) {
        this.textButtonForm = textButtonForm;
    }

    public String getInputForm() {
        return inputForm;
    }

    public void setInputForm(String inputForm) {
        this.inputForm = inputForm;
    }

    public String getPlaceholderInputForm() {
        return placeholderInputForm;
    }

    public void setPlaceholderInputForm(String placeholderInputForm) {
        this.placeholderInputForm = placeholderInputForm;
    }

    public String getTextInputForm() {
        return textInputForm;
    }

    public void setTextInputForm(String textInputForm) {
        this.textInputForm = textInputForm;
    }

    public String getTextSection() {
        return textSection;
    }

    public void setTextSection(String textSection) {
        this.textSection = textSection;
    }

    /** To-one relationship, resolved on first access. */
    public AuthGeneral getAuthGeneral() {
        // Loads when nothing is resolved or eventId has changed: resolved for 3, then
        // setEventId(4), makes this call load 4 and cache it. With eventId null the key stays
        // null, so each call asks the DAO again.
        if (authGeneral__resolvedKey == null || !authGeneral__resolvedKey.equals(eventId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The result may be null, and it is cached anyway with its key, so a missing row is
            // not queried again while eventId stays the same.
            AuthGeneral authGeneralNew = daoSession.getAuthGeneralDao().load(eventId);
            authGeneral = authGeneralNew;
            authGeneral__resolvedKey = eventId;
        }
        return authGeneral;
    }

    public void setAuthGeneral(AuthGeneral authGeneral) {
        this.authGeneral = authGeneral;
        // Keeps eventId and the cache in step, so the next get returns this object without a
        // query; passing null clears eventId.
        eventId = authGeneral == null ? null : authGeneral.getId();
        authGeneral__resolvedKey = eventId;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // All three operations use the same guard, because myDao is set only by __setDaoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // The cast expects the runtime object to be an AuthDesignProfile; any other subclass fails
        // here with ClassCastException.
        myDao.delete((AuthDesignProfile)this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update((AuthDesignProfile)this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh((AuthDesignProfile)this);
    }

    /** 
* Called when processing before saving the entity to the database
* (either insert of update)
*/
public void onBeforeSave() {}

    /** property-aware version of {@link #update(T)} */
	public void updateNotNull(AuthDesignProfile entity) {
		// Merging with itself changes nothing, and returning here also skips the relation getter
		// below.
		if (this == entity) {
			return;
		}
		// Each field is copied only when the source value is non-null, so a null can never clear a
		// value here: if the source textHeader is null, this entity keeps its current textHeader.
		if (entity.eventId != null) {
			this.eventId = entity.eventId;
		}
		// id is merged like any other field, so a non-null source id replaces this entity's
		// primary key.
		if (entity.id != null) {
			this.id = entity.id;
		}
		if (entity.backgroundContent != null) {
			this.backgroundContent = entity.backgroundContent;
		}
		if (entity.textContent != null) {
			this.textContent = entity.textContent;
		}
		if (entity.buttonContent != null) {
			this.buttonContent = entity.buttonContent;
		}
		if (entity.textButtonContent != null) {
			this.textButtonContent = entity.textButtonContent;
		}
		if (entity.iconButtonContent != null) {
			this.iconButtonContent = entity.iconButtonContent;
		}
		if (entity.unselectedTab != null) {
			this.unselectedTab = entity.unselectedTab;
		}
		if (entity.textUnselectedTab != null) {
			this.textUnselectedTab = entity.textUnselectedTab;
		}
		if (entity.backgroundHeader != null) {
			this.backgroundHeader = entity.backgroundHeader;
		}
		if (entity.textHeader != null) {
			this.textHeader = entity.textHeader;
		}
		if (entity.buttonHeader != null) {
			this.buttonHeader = entity.buttonHeader;
		}
		if (entity.textButtonHeader != null) {
			this.textButtonHeader = entity.textButtonHeader;
		}
		if (entity.lockedButtonHeader != null) {
			this.lockedButtonHeader = entity.lockedButtonHeader;
		}
		if (entity.iconLockedButtonHeader != null) {
			this.iconLockedButtonHeader = entity.iconLockedButtonHeader;
		}
		if (entity.myVisitBackground != null) {
			this.myVisitBackground = entity.myVisitBackground;
		}
		if (entity.textMyVisit != null) {
			this.textMyVisit = entity.textMyVisit;
		}
		if (entity.buttonMyVisit != null) {
			this.buttonMyVisit = entity.buttonMyVisit;
		}
		if (entity.textButtonMyVisit != null) {
			this.textButtonMyVisit = entity.textButtonMyVisit;
		}
		if (entity.buttonForm != null) {
			this.buttonForm = entity.buttonForm;
		}
		if (entity.textButtonForm != null) {
			this.textButtonForm = entity.textButtonForm;
		}
		if (entity.inputForm != null) {
			this.inputForm = entity.inputForm;
		}
		if (entity.placeholderInputForm != null) {
			this.placeholderInputForm = entity.placeholderInputForm;
		}
		if (entity.textInputForm != null) {
			this.textInputForm = entity.textInputForm;
		}
		if (entity.textSection != null) {
			this.textSection = entity.textSection;
		}
		// This runs the source's getAuthGeneral, which may query, or throw DaoException when the
		// source is detached and its key is unresolved. When it returns an object, setAuthGeneral
		// replaces the eventId copied at the start with that object's id and marks it resolved.
		if (entity.getAuthGeneral() != null) {
			setAuthGeneral(entity.getAuthGeneral());
		}
	}

}
