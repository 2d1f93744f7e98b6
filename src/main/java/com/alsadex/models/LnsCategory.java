/*
 * Extends the category columns of LnsCategoryBase with a target string and makes the whole record
 * Parcelable, so it can be passed between Android components. The protected Parcel constructor and
 * writeToParcel must read and write the same fields in the same order, with a presence byte before
 * each nullable number. CREATOR is the entry point Android uses to rebuild instances through that
 * constructor. The other constructors only forward their values to the base class.
 */
package com.alsadex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LnsCategory extends LnsCategoryBase implements Parcelable {
    /**
     * TYPE_DATE and DISPLAY_DATE hold the same text, so a value of "date" on its own does not tell
     * which of the two groups it came from.
     */
    public static final String TYPE_DAY = "day";
    public static final String TYPE_NORMAL = "custom";
    public static final String TYPE_DATE = "date";
    public static final String TYPE_WHATS_NOW = "now";
    public static final String TYPE_FIELDS = "field";
    public static final String TYPE_FIELD_LEAF = "fieldLeaf";
    public static final String TYPE_VISIT = "visit";
    public static final String TYPE_ALL = "all";
    public static final String TYPE_HIGHLIGHT = "highlight";

    public static final String DISPLAY_LOCK = "lock";
    public static final String DISPLAY_DATE = "date";

    private String target;

    public LnsCategory() {
    }

    public LnsCategory(String id) {
        super(id);
    }

    public LnsCategory(String id, String defaultSortId, String idModule,
                       String idCategoryParent, String idFieldDescription, String name,
                       String icon, Integer color, Long prio, Integer count, String type, String display) {
        super(id, defaultSortId, idModule, idCategoryParent,
                idFieldDescription, name, icon, color, prio, count,
                type, display);
    }

    /**
     * Copies the twelve base columns through the full constructor by reading the other instance's
     * fields directly; the session and relation caches are not carried over, so the copy starts
     * detached.
     */
    public LnsCategory(LnsCategory category) {
        this(category.id, category.defaultSortId, category.idModule,
                category.idCategoryParent, category.idFieldDescription,
                category.name, category.icon, category.color, category.prio,
                category.count, category.type, category.display);
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change on one side must be
     * mirrored on the other, or every later field is read from the wrong offset.
     */
    protected LnsCategory(Parcel in) {
        id = in.readString();
        defaultSortId = in.readString();
        idModule = in.readString();
        idCategoryParent = in.readString();
        idFieldDescription = in.readString();
        name = in.readString();
        icon = in.readString();
        // Example: a color written as byte 1 then int 255 comes back as Integer 255; a byte 0
        // leaves color null, and the next read is prio's flag byte.
        if (in.readByte() == 0) {
            color = null;
        } else {
            color = in.readInt();
        }
        if (in.readByte() == 0) {
            prio = null;
        } else {
            prio = in.readLong();
        }
        if (in.readByte() == 0) {
            count = null;
        } else {
            count = in.readInt();
        }
        type = in.readString();
        // target sits between type and display here and in writeToParcel.
        target = in.readString();
        display = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(defaultSortId);
        dest.writeString(idModule);
        dest.writeString(idCategoryParent);
        dest.writeString(idFieldDescription);
        dest.writeString(name);
        dest.writeString(icon);
        // Integer and Long cannot be written as null directly, so a 0/1 flag byte records
        // presence, and a null value writes only the flag.
        if (color == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(color);
        }
        if (prio == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(prio);
        }
        if (count == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(count);
        }
        dest.writeString(type);
        dest.writeString(target);
        dest.writeString(display);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<LnsCategory> CREATOR = new Parcelable.Creator<LnsCategory>() {
        @Override
        public LnsCategory createFromParcel(Parcel in) {
            return new LnsCategory(in);
        }

        @Override
        public LnsCategory[] newArray(int size) {
            return new LnsCategory[size];
        }
    };
}
