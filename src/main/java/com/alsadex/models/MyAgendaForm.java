/*
 * Concrete agenda form entity: its constructors forward to MyAgendaFormBase, and it supplies the
 * parcel hooks describeContents and writeToParcel.
 */
package com.alsadex.models;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Plain Old Java Object for MyAgendaForm
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyAgendaForm extends MyAgendaFormBase {

    public MyAgendaForm() {
    }

    public MyAgendaForm(Long id) {
        super(id);
    }

    public MyAgendaForm(Long id, String type, String name, String field_id, Boolean secure, Long MyAgenda_id) {
        super(id, type, name, field_id, secure, MyAgenda_id);
    }

    /**
     * Returns 0, so it declares no special contents such as file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
