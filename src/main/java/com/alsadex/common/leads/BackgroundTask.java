/*
 * Holds the shared state and retry rules for queued jobs that are saved and restored as JSON,
 * where the "@class" property selects the concrete subtype. A subclass supplies execute, which
 * returns an int result code. run calls execute and stamps the finish time, and shouldRetry then
 * checks that time against getRetryInterval and the tries limit. run never increments triesCount,
 * so whoever drives the task must call incrementTriesCount for maxTries to take effect.
 */
package com.alsadex.common.leads;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "@class")
@JsonSubTypes({
        @JsonSubTypes.Type(name = "sendmyvisit", value = SendMyVisitTask.class),
        @JsonSubTypes.Type(name = "photobooth", value = PhotoboothUploadTask.class),
        @JsonSubTypes.Type(name = "syncLeads", value = LeadsSyncTask.class),
        @JsonSubTypes.Type(name = "uploadNote", value = UploadNoteTask.class),
        @JsonSubTypes.Type(name = "downloadNote", value = DownloadNoteTask.class)
})
public abstract class BackgroundTask implements Serializable {
    @JsonProperty("eventId")
    private long eventId;

    // Persisted with the task, so a task read back from storage keeps the attempts it has already
    // used.
    @JsonProperty("triesCount")
    private int triesCount = 0;

    @JsonProperty("maxTries")
    private int maxTries = 5;

    @JsonProperty("needWifi")
    private boolean needWifi;

    // Zero until the first run, so for a new task now minus 0 always exceeds the interval and
    // shouldRetry depends only on the tries count.
    @JsonProperty("timestamp")
    private long timestamp;

    protected BackgroundTask() {
    }

    protected BackgroundTask(long eventId, boolean needWifi) {
        this.eventId = eventId;
        this.needWifi = needWifi;
    }

    public long getEventId() {
        return eventId;
    }

    public boolean isNeedWifi() {
        return needWifi;
    }

    public long getTimestamp()
    {
        return timestamp;
    }
    // Not called by run; without this call isMaxTriesReached never becomes true.
    public void incrementTriesCount()
    {
        triesCount++;
    }

    // The timestamp is set after execute returns, so the retry interval counts from the end of
    // the last attempt, not its start.
    public final int run(Context ctx)
    {
        int result = execute(ctx);
        timestamp = System.currentTimeMillis();

        return result;
    }

    // Default no-op; run does not call it.
    protected void onPostRun(Context ctx) {}

    protected abstract int execute(Context context);

    public boolean shouldRetry()
    {
        long now = System.currentTimeMillis();
        // Both conditions must hold: with the one-hour default and a run that finished at 10:00,
        // the result is false at 10:30 and true from 11:00, and it is false whenever triesCount
        // has reached maxTries (5 of 5).
        return now - getTimestamp() >= getRetryInterval() && triesCount < maxTries;
    }

    /**
     * Override if need in subclasses
     * @return - time to wait before retry in millisec
     */
    protected long getRetryInterval()
    {
        return TimeUnit.HOURS.toMillis(1);
    }

    public boolean isMaxTriesReached() {
        return triesCount >= maxTries;
    }

    @Override
    public String toString() {
        // Only base-class fields are printed, so subclasses show no blob or note id here.
        return "GEUploadTask{" +
                "mEventId=" + eventId +
                ", mTriesCount=" + triesCount +
                ", mMaxTries=" + maxTries +
                ", mNeedWifi=" + needWifi +
                ", mTimestamp=" + timestamp +
                '}';
    }
}
