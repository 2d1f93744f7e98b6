/*
 * Read-only view of a schedule entry: title, dates text and descriptions.
 */
package com.alsadex.entities;

public interface ScheduleInfo {

    public String getTitle();
    public String getDates();
    public String[] getDescriptions();
}
