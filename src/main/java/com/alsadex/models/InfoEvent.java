/*
 * Describes an event and carries it across Android Parcels, adding demo mode, address formatting
 * and a flag check to the fields inherited from InfoEventBase. writeToParcel uses typed writes, so
 * the Parcel constructor must read the same types in the same order. Null Integer, Float and
 * Boolean values are written as 0 or false and come back that way rather than null, and id must
 * not be null or writeLong fails on unboxing. Constructor values such as languages, sponsorName,
 * hasSponsors, sponsorUrl, mapUrl, isPublic and parentId, as well as isDemo, are not parcelled.
 */
package com.alsadex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.entities.AuthSettings;

import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InfoEvent extends InfoEventBase implements AuthSettings {

    /**
     * Bit mask for bit 0 of flags, tested by isMooBoxActivated.
     */
    private static final int FLAG_MOOBOX = 1 << 0;

    public static final Parcelable.Creator<InfoEvent> CREATOR = new Parcelable.Creator<InfoEvent>() {
        @Override
        public InfoEvent createFromParcel(Parcel source) {
            return new InfoEvent(source);
        }

        @Override
        public InfoEvent[] newArray(int size) {
            return new InfoEvent[size];
        }
    };

    public static final String ORDER_RANDOM = "random";
    public static final String ORDER_ORDER = "order";
    public static final String ORDER_RANDOM_ORDER = "randomOrder";

    /**
     * Set only through setDemo; it is neither parcelled nor passed to the constructors.
     */
    private boolean isDemo;

    public InfoEvent() {
    }

    public InfoEvent(Long id) {
        super(id);
    }

    public InfoEvent(Long id, String lang, String type, String icon, String splash, String spimg, List<String> languages, String splink, Integer sptime, String timezone, Boolean spreload, String name, String password, Date start, Date end, String distitle, String discontent, String venue, String address, String country, String city, String splashSponsorOrder, Float lat, Float lgt, Integer flags, String sponsorName, Boolean splashSponsorReload, Boolean hasSponsors, String sponsorUrl, String mapUrl, Boolean isPublic, Long parentId) {
        super(id, lang, type, icon, splash, spimg, languages, splink, sptime, timezone, spreload, name, password, start, end, distitle, discontent, venue, address, country, city, splashSponsorOrder, lat, lgt, flags, sponsorName, splashSponsorReload, hasSponsors, sponsorUrl, mapUrl, isPublic, parentId);
    }

    /**
     * Reads are positional: each one must mirror the write of the same type at the same step in
     * writeToParcel, or every later field is misread.
     */
    protected InfoEvent(Parcel in){
        id = in.readLong();
        lang = in.readString();
        type = in.readString();

        icon = in.readString();
        splash = in.readString();
        spimg = in.readString();
        sptime = in.readInt();
        splink = in.readString();
        spreload = in.readByte() != 0;
        timezone = in.readString();
        name = in.readString();
        password = in.readString();

        distitle = in.readString();
        discontent = in.readString();
        venue = in.readString();
        address = in.readString();
        country = in.readString();
        city = in.readString();

        lat = in.readFloat();
        lgt = in.readFloat();

        flags = in.readInt();

        // Dates go through readValue and writeValue, so a null start or end is restored as null,
        // unlike the numeric fields.
        start = (Date) in.readValue(getClass().getClassLoader());
        end = (Date) in.readValue(getClass().getClassLoader());

        splashSponsorOrder = in.readString();
        splashSponsorReload = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(lang);
        dest.writeString(type);

        dest.writeString(icon);
        dest.writeString(splash);
        dest.writeString(spimg);
        // A null sptime is written as 0 and read back as 0, so null and 0 cannot be told apart
        // after unparcelling.
        dest.writeInt(sptime == null ? 0 : sptime);
        dest.writeString(splink);
        dest.writeByte((byte) (Boolean.TRUE.equals(spreload) ? 1 : 0));
        dest.writeString(timezone);
        dest.writeString(name);
        dest.writeString(password);

        dest.writeString(distitle);
        dest.writeString(discontent);
        dest.writeString(venue);
        dest.writeString(address);
        dest.writeString(country);
        dest.writeString(city);

        dest.writeFloat(lat == null ? 0 : lat);
        dest.writeFloat(lgt == null ? 0 : lgt);

        // this.flags is needed because the flags parameter of this method shadows the field.
        dest.writeInt(this.flags == null ? 0 : this.flags);

        dest.writeValue(start);
        dest.writeValue(end);

        dest.writeString(splashSponsorOrder);
        dest.writeByte((byte) (Boolean.TRUE.equals(splashSponsorReload) ? 1 : 0));
    }

    public boolean isDemo() {
        return isDemo;
    }

    public void setDemo(boolean demo) {
        isDemo = demo;
    }


    /**
     * Joins city and country, treating null and empty strings as absent: "Paris" and "France" give
     * "Paris (France)", only "Paris" gives "Paris", only "France" gives "France", and neither
     * gives "".
     */
    public String getPlacesScreen() {
        String places = "";
        if (getCity() != null && getCity().length() > 0) places += getCity();
        if (getCity() != null && getCity().length() > 0 && getCountry() != null && getCountry().length() > 0)
            places += " (";
        if (getCountry() != null && getCountry().length() > 0) places += getCountry();
        if (getCity() != null && getCity().length() > 0 && getCountry() != null && getCountry().length() > 0)
            places += ")";
        return places;
    }

    /**
     * Appends venue and address, each followed by a space, so "Hall" and "Main St" give "Hall Main
     * St " with a trailing space; only null is skipped, so an empty string still adds a space.
     */
    public String getCompleteAddress() {
        String address = "";
        if (getVenue() != null) address += getVenue() + " ";
        if (getAddress() != null) address += getAddress() + " ";
        return address;
    }

    /**
     * Tests bit 0 of flags: flags 3 gives true, 2 gives false, and null gives false without
     * unboxing.
     */
    public boolean isMooBoxActivated() {
        return flags != null && (flags & FLAG_MOOBOX) != 0;
    }

}
