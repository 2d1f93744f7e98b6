/*
 * Holds one notification's data and passes it through an Android Parcel: an id, a title and a text
 * each in two variants, a local action string and a trigger date. Instances come from the
 * field-by-field constructor, a copy of another instance, a GeoMessage, or a Parcel. The Parcel
 * form writes all seven values as strings in a fixed order, with the date second. formatDate turns
 * the date into "dd/MM/yyyy HH:mm:ss" text and parseDate turns it back, so both must keep the same
 * pattern. writeToParcel must also match the Parcel constructor's read order.
 */
package com.renvotia.MyPISServicesManager.Bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.GeoMessage;

public class PISNotificationExt implements Parcelable {




    private String actionNotifLocal;
    private Date declenchement;
    private String idNotif;
    private String textNotif;
    private String textNotifLocal;
    private String titreNotif;
    private String titreNotifLocal;


    /**
     * Sets every field to null, the value new fields already hold; the GeoMessage constructor does
     * not call this method.
     */
    private void resetFields() {

        this.actionNotifLocal = null;
        this.declenchement = null;
        this.idNotif = null;
        this.textNotif = null;
        this.textNotifLocal = null;
        this.titreNotif = null;
        this.titreNotifLocal = null;
    }


    public PISNotificationExt() {

        resetFields();
    }


    public PISNotificationExt(String _actionNotifLocal, Date _declenchement, String _idNotif, String _textNotif, String _textNotifLocal, String _titreNotif, String _titreNotifLocal) {

        resetFields();


        this.actionNotifLocal = _actionNotifLocal;
        this.declenchement = _declenchement;
        this.idNotif = _idNotif;
        this.textNotif = _textNotif;
        this.textNotifLocal = _textNotifLocal;
        this.titreNotif = _titreNotif;
        this.titreNotifLocal = _titreNotifLocal;

    }


    /**
     * The source must not be null. The Date object is shared with the source rather than
     * duplicated, so changing it through one instance shows in the other.
     */
    public PISNotificationExt(PISNotificationExt pPISNotificationExt) {
        resetFields();

        this.actionNotifLocal = pPISNotificationExt.get_actionNotifLocal();
        this.declenchement = pPISNotificationExt.get_declenchement();
        this.idNotif = pPISNotificationExt.get_idNotif();
        this.textNotif = pPISNotificationExt.get_textNotif();
        this.textNotifLocal = pPISNotificationExt.get_textNotifLocal();
        this.titreNotif = pPISNotificationExt.get_titreNotif();
        this.titreNotifLocal = pPISNotificationExt.get_titreNotifLocal();

    }

    /**
     * Contructeur provenant d'un objet GeoMessage
     * @param geoMessage  Message de géofencing
     */
    public PISNotificationExt(GeoMessage geoMessage) {

        // The geoMessage must not be null; each value is taken through its getter as it is.
        this.set_actionNotifLocal(geoMessage.getLocalUrl());
        this.set_declenchement(geoMessage.getTriggerDate());
        this.set_idNotif(geoMessage.getNotificationId());
        this.set_textNotif(geoMessage.getText());
        this.set_textNotifLocal(geoMessage.getLocalText());
        this.set_titreNotif(geoMessage.getTitle());
        this.set_titreNotifLocal(geoMessage.getLocalTitle());


    }

    //Parcelables

    public static final Parcelable.Creator<PISNotificationExt> CREATOR = new Parcelable.Creator<PISNotificationExt>() {
        @Override
        public PISNotificationExt createFromParcel(Parcel in) {
            return new PISNotificationExt(in);
        }

        @Override
        public PISNotificationExt[] newArray(int size) {
            return new PISNotificationExt[size];
        }
    };

    public PISNotificationExt(Parcel parcelin) {
        resetFields();

        this.set_actionNotifLocal(parcelin.readString());
        // The date comes back through parseDate, so an empty, null or unparsable string gives a
        // null date.
        this.set_declenchement(parseDate(parcelin.readString()));
        this.set_idNotif(parcelin.readString());
        this.set_textNotif(parcelin.readString());
        this.set_textNotifLocal(parcelin.readString());
        this.set_titreNotif(parcelin.readString());
        this.set_titreNotifLocal(parcelin.readString());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.get_actionNotifLocal());
        // Only whole seconds are kept, so any milliseconds of the date are lost on the round trip.
        // A null date is written as a null string.
        dest.writeString(formatDate(this.get_declenchement()));
        dest.writeString(this.get_idNotif());
        dest.writeString(this.get_textNotif());
        dest.writeString(this.get_textNotifLocal());
        dest.writeString(this.get_titreNotif());
        dest.writeString(this.get_titreNotifLocal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the current time, not the trigger date, in the same pattern formatDate uses.
     */
    public String getDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return sdf.format(date);
    }

    private String formatDate(Date pDate){
        if(pDate==null)return null;
        // The pattern must stay identical to the one in parseDate; both use the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return sdf.format(pDate);
    }
    private Date parseDate(String pStrDate)
    {
        Date date = null;
        // Null or empty input returns null without attempting a parse.
        if(pStrDate==null || pStrDate.contentEquals("") || pStrDate.length() == 0){return null;}
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        try {
            // Parsing is lenient by default, so an out-of-range field such as day 32 rolls over
            // into the next month instead of failing.
            date = sdf.parse(pStrDate);
        } catch (ParseException e) {
            // On text that does not match, the stack trace is printed and null is returned, so a
            // bad date never throws to the caller.
            e.printStackTrace();
        }
        return date;
    }

//GETTER & SETTER
    public String get_actionNotifLocal() {
        return actionNotifLocal;
    }

    public void set_actionNotifLocal(String actionNotifLocal) {
        this.actionNotifLocal = actionNotifLocal;
    }

    public Date get_declenchement() {
        return declenchement;
    }

    public void set_declenchement(Date declenchement) {
        this.declenchement = declenchement;
    }

    public String get_idNotif() {
        return idNotif;
    }

    public void set_idNotif(String idNotif) {
        this.idNotif = idNotif;
    }

    public String get_textNotif() {
        return textNotif;
    }

    public void set_textNotif(String textNotif) {
        this.textNotif = textNotif;
    }

    public String get_textNotifLocal() {
        return textNotifLocal;
    }

    public void set_textNotifLocal(String textNotifLocal) {
        this.textNotifLocal = textNotifLocal;
    }

    public String get_titreNotif() {
        return titreNotif;
    }

    public void set_titreNotif(String titreNotif) {
        this.titreNotif = titreNotif;
    }

    public String get_titreNotifLocal() {
        return titreNotifLocal;
    }

    public void set_titreNotifLocal(String titreNotifLocal) {
        this.titreNotifLocal = titreNotifLocal;
    }
}
