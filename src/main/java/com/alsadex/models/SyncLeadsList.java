/*
 * Holds two lists, leads and qualifiers, that Jackson and Gson map to the JSON keys "leads" and
 * "qualifiers". The add and delete methods change these lists in place, and the getters return the
 * same list objects, so edits made through either show up when the object is serialized.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The Sync Leads List holds the leads and the qualifiers
 * serialized to JSON for synchronization.
 */
public class SyncLeadsList {

    @JsonProperty("leads")
    @SerializedName("leads")
    List<SyncLeads> syncLeadsList = new ArrayList<>();
    @JsonProperty("qualifiers")
    @SerializedName("qualifiers")
    List<SyncLeadsQualifiers> syncLeadsQualifiersList = new ArrayList<>();

    /**
     * Stores the given lists directly, so the caller shares them; a null argument leaves that list
     * null, and later add or delete calls on it throw NullPointerException.
     */
    public SyncLeadsList(ArrayList<SyncLeads> syncLeadsList, ArrayList<SyncLeadsQualifiers> syncLeadsQualifiersList) {
        this.syncLeadsList = syncLeadsList;
        this.syncLeadsQualifiersList = syncLeadsQualifiersList;
    }

    /**
     * Jackson creates instances through this constructor, which starts both lists empty.
     */
    @JsonCreator
    public SyncLeadsList() {
        this(new ArrayList<SyncLeads>(), new ArrayList<SyncLeadsQualifiers>());
    }

    /**
     * Get SyncLeadsList
     * SyncLeadsList of the SyncLeads
     *
     * @return syncLeadsList
     */
    public List<SyncLeads> getSyncLeadsList() {
        return syncLeadsList;
    }

    public void addSyncLeads(SyncLeads sl) {
        this.syncLeadsList.add(sl);
    }

    public void deleteSyncLeads(SyncLeads sl) {
        // Removes only the first element equal to sl, and does nothing if none matches.
        this.syncLeadsList.remove(sl);
    }

    public void deleteSyncLeadsByIndex(int index) {
        // Removes by position; an index below 0 or not less than the list size throws
        // IndexOutOfBoundsException.
        this.syncLeadsList.remove(index);
    }

    public List<SyncLeadsQualifiers> getSyncLeadsQualifiersList() {
        return this.syncLeadsQualifiersList;
    }

    public void addSyncLeadsQualifiers(SyncLeadsQualifiers slq) {
        this.syncLeadsQualifiersList.add(slq);
    }

    public void deleteSyncLeadsQualifiers(SyncLeadsQualifiers slq) {
        this.syncLeadsQualifiersList.remove(slq);
    }

    public void deleteSyncLeadsQualifiersByIndex(int index) {
        this.syncLeadsQualifiersList.remove(index);
    }
}
