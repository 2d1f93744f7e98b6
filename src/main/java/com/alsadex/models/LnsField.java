/*
 * Adds display helpers and Android Parcel support to a field value record whose columns and
 * relations come from LnsFieldBase. The name helpers read the related LnsFieldDescription and
 * LnsEntity and fall back from one to the other. writeToParcel and the Parcel constructor must
 * handle the same values in the same order, and CREATOR is how Android rebuilds instances.
 */
package com.alsadex.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LnsField extends LnsFieldBase implements Parcelable {

    public LnsField() {
    }

    public LnsField(Long id) {
        super(id);
    }

    public LnsField(Long id, String idEntity, String idFieldDescription, Date date,
                    String value, String value_array, Integer value_int, Double value_double,
                    Boolean value_boolean, String dup_value, String dup_cat_value) {
        super(id, idEntity, idFieldDescription, date, value, value_array, value_int, value_double,
                value_boolean, dup_value, dup_cat_value);
    }

    /**
     * Returns the description's section name, and falls back to the entity title when there is no
     * description or its section name is null or empty; the fallback itself may still yield null.
     */
    public String getSectionName(){
        LnsFieldDescription fieldDescription = getLnsFieldDescription();
        if(fieldDescription == null){
            return getEntityName();
        }else {
            String sectionName = fieldDescription.getSectionName();
            if (TextUtils.isEmpty(sectionName)) {
                return getEntityName();
            }
            return sectionName;
        }
    }

    public String getEntityName(){
        LnsEntity entity = getLnsEntity();
        if(entity==null)
            return null;
        else
            return entity.getTitle();
    }

    /**
     * Unlike getSectionName there is no fallback: a missing description gives null.
     */
    public String getSectionAbbreviation(){
        LnsFieldDescription fieldDescription = getLnsFieldDescription();
        if(fieldDescription == null){
            return null;
        }
        else
            return fieldDescription.getSectionAbbreviation();
    }

    /**
     * Passes the source's values, read through its getters, into the full constructor in that
     * constructor's parameter order.
     */
    public LnsField(LnsField source) {
        this(source.getId(), source.getIdEntity(), source.getIdFieldDescription(),
                source.getDateValue(), source.getStringValue(), source.getStringArrayValue(),
                source.getIntValue(), source.getDoubleValue(), source.getBooleanValue(),
                source.getDupValue(), source.getDupCatValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        // -1 encodes a null date, so a Date at exactly -1 ms also reads back as null.
        long tmpTime = dateValue != null ? dateValue.getTime() : -1;
        dest.writeLong(tmpTime);
        dest.writeString(stringValue);
        dest.writeString(stringArrayValue);
        dest.writeValue(intValue);
        dest.writeValue(doubleValue);
        // The boolean is written as a value so that null is kept.
        dest.writeValue(booleanValue);
        dest.writeString(idEntity);
        dest.writeString(idFieldDescription);
    }

    protected LnsField(Parcel source) {
        // Reads in exactly the order writeToParcel wrote, so adding or moving a value on one side
        // needs the same change on the other.
        id = (Long) source.readValue(Long.class.getClassLoader());
        long tmpTime = source.readLong();
        dateValue = tmpTime != -1 ? new Date(tmpTime) : null;
        stringValue = source.readString();
        stringArrayValue = source.readString();
        intValue = (Integer) source.readValue(Integer.class.getClassLoader());
        doubleValue = (Double) source.readValue(Double.class.getClassLoader());
        booleanValue = (Boolean) source.readValue(Boolean.class.getClassLoader());
        idEntity = source.readString();
        idFieldDescription = source.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild LnsField objects from a
     * Parcel.
     */
    public static final Parcelable.Creator<LnsField> CREATOR = new Parcelable.Creator<LnsField>() {
        @Override
        public LnsField createFromParcel(Parcel source) {
            return new LnsField(source);
        }

        @Override
        public LnsField[] newArray(int size) {
            return new LnsField[size];
        }
    };
}
