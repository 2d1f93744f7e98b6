/*
 * Concrete agenda model: its constructors forward to MyAgendaBase, and it overrides
 * describeContents and writeToParcel, the two methods Android's Parcel serialization calls.
 */
package com.alsadex.models;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyAgenda extends MyAgendaBase {


    public MyAgenda() {
        super();
    }

    public MyAgenda(Long id) {
        super(id);
    }

    public MyAgenda(Long id, String driver, String help, Boolean raz) {
        super(id, driver, help, raz);
    }

    /**
     * Zero declares that the contents hold no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
