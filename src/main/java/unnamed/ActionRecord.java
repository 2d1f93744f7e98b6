/*
 * Holds one logged action (its type, write time, object and target ids and types, plus a record id
 * and an action code) and turns it into Android ContentValues keyed by column name for storage.
 * The write time goes out as text in the pattern dd/MM/yyyy HH:mm:ss, and parseDate reads text in
 * that same pattern back into a Date.
 */
package unnamed;

import android.content.ContentValues;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Class représentant un enregistrement d'une action
 */
public class ActionRecord {

    private int recordId;
    private String actionType;
    private Date writeTime;
    private int actionCode;
    private String idObject;
    private String typeObject;
    private String idTarget;
    private String typeTarget;


    public String getIdObject() {
        return idObject;
    }

    public void setIdObject(String idObject) {
        this.idObject = idObject;
    }

    public String getIdTarget() {
        return idTarget;
    }

    public void setIdTarget(String idTarget) {
        this.idTarget = idTarget;
    }

    public String getTypeObject() {
        return typeObject;
    }

    public void setTypeObject(String typeObject) {
        this.typeObject = typeObject;
    }

    public String getTypeTarget() {
        return typeTarget;
    }

    public void setTypeTarget(String typeTarget) {
        this.typeTarget = typeTarget;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public Date getWriteTime() {
        return writeTime;
    }

    public void setWriteTime(Date writeTime) {
        this.writeTime = writeTime;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * Puts the record into its empty state: -1 for the two int fields and null for every reference
     * field. The constructor calls it, so a new record starts with nothing set.
     */
    private void resetFields() {
        setRecordId(-1);
        setActionType(null);
        setWriteTime(null);
        setIdObject(null);
        setTypeObject(null);
        setIdTarget(null);
        setTypeTarget(null);
        setActionCode(-1);
    }

    /**
     * Constructor
     */
    public ActionRecord() {
        resetFields();
    }

    private String formatDate(Date date) {
        // A null date gives null, though toContentValues only calls this when writeTime is set.
        if(date == null) {
            return null;
        }
        // Uses the device's default locale and time zone, so the same Date can give different text
        // on differently configured devices.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        Date dateTime = new Date();
        return format.format(date);
    }

    public Date parseDate(String str) {
        Date date = null;
        Date dateTime = new Date();
        // Null or empty text returns null before any parsing. Unparsable text also returns null,
        // after its stack trace is printed, so a caller cannot tell the two cases apart.
        if(str == null || str.contentEquals("") || str.length() == 0) return null;
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        try {
            date = format.parse(str);
        } catch (ParseException err) {
            err.printStackTrace();
            date = null;
        }
        return date;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // A null actionType or writeTime leaves its key out of the values entirely, while the four
        // id and type fields below are written as empty strings when null. Only these six columns
        // are ever put; recordId and actionCode do not appear in the values.
        if(actionType != null ) values.put("type_action", getActionType());
        if(writeTime != null) values.put("tm_ecriture", formatDate(getWriteTime()));
        if(idObject != null) values.put("id_object", getIdObject());
        else {
            values.put("id_object", "");
        }
        if(typeObject != null) values.put("type_object", getTypeObject());
        else {
            values.put("type_object", "");
        }
        if(idTarget != null) values.put("id_target", getIdTarget());
        else {
            values.put("id_target", "");
        }
        if(typeTarget != null) values.put("type_target", getTypeTarget());
        else {
            values.put("type_target", "");
        }

        return values;
    }

}
