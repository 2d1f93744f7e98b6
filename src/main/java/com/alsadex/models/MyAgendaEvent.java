/*
 * Agenda event entity that adds Android parcel support and a cached duration to the fields of
 * MyAgendaEventBase. writeToParcel and the private Parcel constructor move the same eleven fields
 * in the same order, and CREATOR sends unparcelling to that constructor. getNbHours works out the
 * event length in hours from startDate and endDate and keeps the result in nbHour.
 */
package com.alsadex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * Plain Old Java Object for MyAgendaEvent
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyAgendaEvent extends MyAgendaEventBase {

    /**
     * Cached duration in hours, where -1 means "not yet computed"; getNbHours returns any value of
     * zero or more as is, without reading the dates again.
     */
    float nbHour = -1;

    /**
     * Creator that Android uses to rebuild events from a Parcel; newArray gives a sized array of
     * nulls for typed array reads.
     */
    public static final Parcelable.Creator<MyAgendaEvent> CREATOR = new Parcelable.Creator<MyAgendaEvent>() {
        public MyAgendaEvent createFromParcel(Parcel in) {
            return new MyAgendaEvent(in);
        }

        public MyAgendaEvent[] newArray(int size) {
            return new MyAgendaEvent[size];
        }
    };

    public MyAgendaEvent() {
    }

    public MyAgendaEvent(Long id) {
        super(id);
    }

    public MyAgendaEvent(Long id, String name, Date startdate, Date enddate, String location, String target, String targettype, String company, String desc, String user, Long MyAgenda_id) {
        super(id, name, startdate, enddate, location, target, targettype, company, desc, user, MyAgenda_id);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * writeValue stores a type tag with each value, so null fields survive; this order must stay
     * the same as the read order in the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.name);
        dest.writeValue(this.startDate);
        dest.writeValue(this.endDate);

        dest.writeValue(this.location);
        dest.writeValue(this.target);
        dest.writeValue(this.targettype);
        dest.writeValue(this.company);
        dest.writeValue(this.desc);

        dest.writeValue(this.user);
        dest.writeValue(this.nameId);
    }

    private MyAgendaEvent(Parcel in) {
        // Reads in exactly the order writeToParcel wrote; adding or moving a field on only one
        // side shifts every later value into the wrong field or fails a cast.
        ClassLoader loader = getClass().getClassLoader();

        this.id = (Long) in.readValue(loader);
        this.name = (String) in.readValue(loader);
        this.startDate = (Date) in.readValue(loader);
        this.endDate = (Date) in.readValue(loader);

        this.location = (String) in.readValue(loader);
        this.target = (String) in.readValue(loader);
        this.targettype = (String) in.readValue(loader);
        this.company = (String) in.readValue(loader);
        this.desc = (String) in.readValue(loader);

        this.user = (String) in.readValue(loader);
        this.nameId = (Long) in.readValue(loader);
    }

    public float getNbHours() {
        if (nbHour < 0) {
            // Each timestamp is cut to whole seconds before subtracting; for example, 10:00:00 to
            // 11:30:00 gives 5400 seconds, which the division below turns into 1.5 hours.
            float nbSec = (endDate.getTime() / 1000) - (startDate.getTime() / 1000);
            // An end at or before the start gives 0, and since 0 is not below the sentinel it also
            // stays cached.
            if (nbSec <= 0) {
                nbHour = 0;
            } else {
                nbHour = nbSec / 3600;
            }
        }
        return nbHour;
    }
}
