/*
 * Lead record exchanged for synchronisation, holding a badge id, lists of comment and qualifier
 * strings, content and error objects, a timestamp and sync and delete flags. The content and error
 * fields carry both Jackson and Gson names, and the other field names already match their Jackson
 * keys. The setters replace null input with an empty string, an empty list, a new object or false.
 * The full constructor stores its arguments exactly as given.
 */
package com.alsadex.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SyncLeads {

    @JsonProperty("badge_id")
    public String badge_id;
    @JsonProperty("comments")
    public List<String> comments = new ArrayList<String>();
    @JsonProperty("content")
    @SerializedName("content")
    public SyncLeadsContent syncLeadsContent = new SyncLeadsContent();
    @JsonProperty("qualifiers")
    public List<String> qualifiers = new ArrayList<String>();
    @JsonProperty("error")
    @SerializedName("error")
    public SyncLeadsError error = new SyncLeadsError();

    /**
     * Set to the current time in milliseconds by the no-argument constructor; stays null after the
     * delete constructors.
     */
    @JsonProperty("lastUpdate")
    public Long lastUpdate;
    @JsonProperty("isSynchronized")
    public Boolean isSynchronized;
    @JsonProperty("delete")
    public Boolean delete;

    /**
     * The lists are stored as passed rather than copied, so later changes the caller makes to them
     * show up here; delete stays null.
     */
    public SyncLeads(String id, List<String> comment, SyncLeadsContent syncLeadsContent,
                     List<String> qualifiers, long date, boolean isSynchronized) {
        this.badge_id = id;
        this.comments = comment;
        this.syncLeadsContent = syncLeadsContent;
        this.qualifiers = qualifiers;
        this.lastUpdate = date;
        this.isSynchronized = isSynchronized;
    }

    public SyncLeads(String id, boolean delete) {
        this.badge_id = id;
        this.delete = delete;
    }

    /**
     * Builds an empty badge id and lists, new content, the current time and a not-synchronized
     * flag; delete stays null.
     */
    public SyncLeads() {
        this("", new ArrayList<String>(), new SyncLeadsContent(), new ArrayList<String>(), new Date()
                .getTime(), false);
    }

    /**
     * Only badge id and delete are set; lists, content and error keep their field defaults, while
     * lastUpdate and isSynchronized stay null.
     */
    public SyncLeads(boolean delete) {
        this("", delete);
    }

    public String getBadgeId() {
        return badge_id;
    }

    public void setBadgeId(String id) {
        // TextUtils.isEmpty is true for both null and the empty string, so either one stores an
        // empty id.
        if (!TextUtils.isEmpty(id)) {
            this.badge_id = id;
        } else {
            this.badge_id = "";
        }
    }

    /**
     * Returns the live list, so changes made through it alter this record.
     */
    public List<String> getComments() {
        return this.comments;
    }

    public void setComment(String comment) {
        if (comment == null) {
            comment = "";
        }
        this.comments.add(comment);
    }

    /**
     * ArrayList.add(index, value) shifts later items right and accepts indexes 0 to size: with two
     * comments, index 2 appends and index 3 throws IndexOutOfBoundsException.
     */
    public void setComment(String comment, int index) {
        if (comment == null) {
            comment = "";
        }
        this.comments.add(index, comment);
    }

    /**
     * Stores the caller's list itself rather than a copy.
     */
    public void setComments(ArrayList<String> comments) {
        if (comments != null) {
            this.comments = comments;
        } else {
            this.comments = new ArrayList<String>();
        }
    }

    public SyncLeadsContent getSyncLeadsContent() {
        // A null field yields a fresh object that is not stored, so edits made to it do not reach
        // this record.
        return syncLeadsContent != null ? syncLeadsContent : new SyncLeadsContent();
    }

    public void setSyncLeadsContent(SyncLeadsContent syncLeadsContent) {
        if (syncLeadsContent != null) {
            this.syncLeadsContent = syncLeadsContent;
        } else {
            this.syncLeadsContent = new SyncLeadsContent();
        }
    }

    public List<String> getQualifiers() {
        return this.qualifiers;
    }

    public void setQualifier(String qualifier) {
        if (qualifier == null) {
            qualifier = "";
        }
        this.qualifiers.add(qualifier);
    }

    /**
     * Same index range as setComment with an index: 0 up to the current size, otherwise
     * IndexOutOfBoundsException.
     */
    public void setQualifier(String qualifier, int index) {
        if (qualifier == null) {
            qualifier = "";
        }
        this.qualifiers.add(index, qualifier);
    }

    public void setQualifiers(ArrayList<String> qualifiers) {
        if (qualifiers != null) {
            this.qualifiers = qualifiers;
        } else {
            this.qualifiers = new ArrayList<String>();
        }
    }

    public Long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public Boolean getDelete() {
        return this.delete;
    }

    public void setDelete(Boolean delete) {
        if (delete != null) {
            this.delete = delete;
        } else {
            this.delete = false;
        }
    }

    /**
     * Returns null when the record was built by a delete constructor.
     */
    public Boolean isSynchronized() {
        return this.isSynchronized;
    }

    public void setIsSynchronized(boolean isSynchronized) {
        this.isSynchronized = isSynchronized;
    }

    public SyncLeadsError getError() {
        return error;
    }

    public void setError(SyncLeadsError error) {
        if (error != null) {
            this.error = error;
        } else {
            this.error = new SyncLeadsError();
        }
    }
}
