/*
 * Entity base for one field definition of a LeadsQRCode: its type and label, four Boolean flags,
 * three Integer ordering values, a list id and a foreign key to the owning LeadsQRCode. Jackson
 * binds the annotated fields by their JSON names and skips unknown keys, while the cached
 * relation, session and DAO stay out of JSON. Once __setDaoSession attaches a greenDAO session,
 * getLeadsQRCode loads the owner lazily, and delete, update and refresh go through the DAO;
 * detached instances throw DaoException. updateNotNull merges a second instance into this one,
 * taking only its non-null values.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsQRCodeFieldsDao;

import de.greenrobot.dao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class LeadsQRCodeFieldsBase {

    protected Long id;
    protected Long idLeadsQRCode;
    @JsonProperty("type")
    protected String type;
    @JsonProperty("label")
    protected String label;
    /**
     * The four flags are Boolean objects, so each can be true, false or unset (null);
     * updateNotNull treats only null as unset.
     */
    @JsonProperty("isInQrcode")
    protected Boolean isInQrcode;
    @JsonProperty("isEditable")
    protected Boolean isEditable;
    @JsonProperty("isDisplayed")
    protected Boolean isDisplayed;
    @JsonProperty("isExported")
    protected Boolean isExported;
    /**
     * orderExport, orderDisplay and index are Integer objects, where null stands for absent; 0 is
     * a real value and updateNotNull copies it.
     */
    @JsonProperty("orderExport")
    protected Integer orderExport;
    @JsonProperty("orderDisplay")
    protected Integer orderDisplay;
    @JsonProperty("index")
    protected Integer index;
    /**
     * The JSON key and the Java name both keep the underscore, so the accessors are getList_id and
     * setList_id; the value is a String, not a numeric id.
     */
    @JsonProperty("list_id")
    protected String list_id;

    /**
     * Cached owner, valid only while leadsQRCode__resolvedKey equals idLeadsQRCode.
     */
    @JsonIgnore
    protected LeadsQRCode leadsQRCode;

    /**
     * Used to resolve relations
     */
    @JsonIgnore
    protected transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    @JsonIgnore
    protected transient LeadsQRCodeFieldsDao myDao;

    @JsonIgnore
    protected Long leadsQRCode__resolvedKey;


    public LeadsQRCodeFieldsBase() {
    }

    public LeadsQRCodeFieldsBase(Long id) {
        this.id = id;
    }

    public LeadsQRCodeFieldsBase(Long id, Long idLeadsQRCode, String type, String label, Boolean isInQrcode,
                                 Boolean isEditable, Boolean isDisplayed, Boolean isExported, Integer orderExport, Integer orderDisplay, Integer index, String list_id) {
        this.id = id;
        this.idLeadsQRCode = idLeadsQRCode;
        this.type = type;
        this.label = label;
        this.isInQrcode = isInQrcode;
        this.isEditable = isEditable;
        this.isDisplayed = isDisplayed;
        this.isExported = isExported;
        this.orderExport = orderExport;
        this.orderDisplay = orderDisplay;
        this.index = index;
        this.list_id = list_id;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Setting a null session clears both references, which detaches the entity from lazy loads
        // and from the active operations.
        myDao = daoSession != null ? daoSession.getLeadsQRCodeFieldsDao()
                : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdLeadsQRCode() {
        return idLeadsQRCode;
    }

    public void setIdLeadsQRCode(Long idLeadsQRCode) {
        this.idLeadsQRCode = idLeadsQRCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Boolean getIsInQrcode() {
        return isInQrcode;
    }

    public void setIsInQrcode(Boolean isInQrcode) {
        this.isInQrcode = isInQrcode;
    }

    public Boolean getIsEditable() {
        return isEditable;
    }

    public void setIsEditable(Boolean isEditable) {
        this.isEditable = isEditable;
    }

    public Boolean getIsDisplayed() {
        return isDisplayed;
    }

    public void setIsDisplayed(Boolean isDisplayed) {
        this.isDisplayed = isDisplayed;
    }

    public Boolean getIsExported() {
        return isExported;
    }

    public void setIsExported(Boolean isExported) {
        this.isExported = isExported;
    }

    public Integer getOrderExport() {
        return orderExport;
    }

    public void setOrderExport(Integer orderExport) {
        this.orderExport = orderExport;
    }

    public Integer getOrderDisplay() {
        return orderDisplay;
    }

    public void setOrderDisplay(Integer orderDisplay) {
        this.orderDisplay = orderDisplay;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getList_id() {
        return list_id;
    }

    public void setList_id(String list_id) {
        this.list_id = list_id;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public LeadsQRCode getLeadsQRCode() {
        // Example: with idLeadsQRCode 12 and nothing resolved, the first call loads 12 and records
        // it, and further calls skip the query until the key changes; setIdLeadsQRCode(15) then
        // forces a load of 15. The detached check sits inside this branch, so a cached owner is
        // still returned when there is no session.
        if (leadsQRCode__resolvedKey == null
                || !leadsQRCode__resolvedKey.equals(this.idLeadsQRCode)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LeadsQRCode leadsQRCodeNew = daoSession.getLeadsQRCodeDao()
                    .load(this.idLeadsQRCode);
            leadsQRCode = leadsQRCodeNew;
            leadsQRCode__resolvedKey = this.idLeadsQRCode;
        }
        return leadsQRCode;
    }

    public void setLeadsQRCode(LeadsQRCode leadsQRCode) {
        this.leadsQRCode = leadsQRCode;
        // A null argument clears the foreign key too, and the resolved key becomes null, so the
        // next getter call goes back to the session.
        idLeadsQRCode = leadsQRCode == null ? null : leadsQRCode.getId();
        leadsQRCode__resolvedKey = idLeadsQRCode;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an
     * entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cast requires this to be a LeadsQRCodeFields; any other subclass fails with
        // ClassCastException.
        myDao.delete((LeadsQRCodeFields) this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an
     * entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update((LeadsQRCodeFields) this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an
     * entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh((LeadsQRCodeFields) this);
    }

    /**
     * A method to update a LeadsQRCodeFields.
     * Update is not null.
     *
     * @param value The LeadsQRCodeFields setting up.
     */
    public void updateNotNull(LeadsQRCodeFields value) {
        // value must be non-null, or the first field read throws NullPointerException; passing
        // this object itself returns at once.
        if (this == value) return;
        if (value.id != null) this.id = value.id;
        if (value.idLeadsQRCode != null) this.idLeadsQRCode = value.idLeadsQRCode;
        if (value.type != null) this.type = value.type;
        if (value.label != null) this.label = value.label;
        // Example: a value.isEditable of false overwrites a current true, while a value.isEditable
        // of null keeps true.
        if (value.isInQrcode != null) this.isInQrcode = value.isInQrcode;
        if (value.isEditable != null) this.isEditable = value.isEditable;
        if (value.isDisplayed != null) this.isDisplayed = value.isDisplayed;
        if (value.isExported != null) this.isExported = value.isExported;
        if (value.orderExport != null) this.orderExport = value.orderExport;
        if (value.orderDisplay != null) this.orderDisplay = value.orderDisplay;
        if (value.index != null) this.index = value.index;
        if (value.list_id != null) this.list_id = value.list_id;
        // Runs after idLeadsQRCode was copied, so the setter rewrites the key from the related
        // object's id. value's getter can query value's session and throws DaoException if value
        // is detached with an unresolved owner.
        if (value.getLeadsQRCode() != null) this.setLeadsQRCode(value.getLeadsQRCode());
    }

    public void onBeforeSave() {
    }

}
