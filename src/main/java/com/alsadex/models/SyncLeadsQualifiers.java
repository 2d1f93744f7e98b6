/*
 * Holds one lead qualifier record as Jackson maps it to and from JSON, with each field bound to a
 * fixed key. The no-argument constructor fills a full record with empty strings, both flags true
 * and the current time. The one-argument constructor builds a record that carries only the delete
 * flag. String setters store "" for null or empty input and Boolean setters store false for null,
 * so a field set through them is never null.
 */
package com.alsadex.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class SyncLeadsQualifiers {

    /**
     * NON_EMPTY is on id alone, so the id key is left out of written JSON when id is null or "".
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty("id")
    public String id;
    @JsonProperty("unik")
    public String unik;
    @JsonProperty("value")
    public String value;
    @JsonProperty("account_id")
    public String account_id;
    @JsonProperty("isCustom")
    public Boolean isCustom;
    @JsonProperty("isEditable")
    public Boolean isEditable;
    @JsonProperty("lastUpdate")
    public Long lastUpdate;
    @JsonProperty("delete")
    public Boolean delete;

    public SyncLeadsQualifiers() {
        // lastUpdate gets the current epoch time in milliseconds from Date.getTime().
        this("", "", "", "", true, true, (new Date()).getTime());
    }

    public SyncLeadsQualifiers(String id, String unik, String value, String account_id, boolean isCustom, boolean isEditable, long lastUpdate) {
        this.id = id;
        this.unik = unik;
        this.value = value;
        this.account_id = account_id;
        this.isCustom = isCustom;
        this.isEditable = isEditable;
        this.lastUpdate = lastUpdate;
    }

    /**
     * Every field except delete stays null here, so this form carries only the delete flag.
     */
    public SyncLeadsQualifiers(boolean deleteBoolean) {
        this.delete = deleteBoolean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // TextUtils.isEmpty is true for both null and "", so either input stores "".
        if (!TextUtils.isEmpty(id)) {
            this.id = id;
        } else {
            this.id = "";
        }
    }

    public String getUnik() {
        return unik;
    }

    public void setUnik(String unik) {
        if (!TextUtils.isEmpty(unik)) {
            this.unik = unik;
        } else {
            this.unik = "";
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            this.value = value;
        } else {
            this.value = "";
        }
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        if (!TextUtils.isEmpty(account_id)) {
            this.account_id = account_id;
        } else {
            this.account_id = "";
        }
    }

    public Boolean getIsCustom() {
        return isCustom;
    }

    /**
     * Null becomes false here, while the no-argument constructor starts both flags at true.
     */
    public void setIsCustom(Boolean isCustom) {
        if (isCustom != null) {
            this.isCustom = isCustom;
        } else {
            this.isCustom = false;
        }
    }

    public Boolean getIsEditable() {
        return isEditable;
    }

    public void setIsEditable(Boolean isEditable) {
        if (isEditable != null) {
            this.isEditable = isEditable;
        } else {
            this.isEditable = false;
        }
    }

    public Long getLastUpdate() {
        return lastUpdate;
    }

    /**
     * Takes a primitive long, so null can't be stored through this setter even though the field is
     * a Long.
     */
    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
