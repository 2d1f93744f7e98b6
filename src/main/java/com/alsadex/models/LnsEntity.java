/*
 * Extends the entity columns of LnsEntityBase with Parcelable transport of a subset of its fields,
 * schedule display values through ScheduleInfo, and helpers that attach photo and video notes to
 * the entity's visit. addPhoto and addVideo first get a visit from createVisitIfNeeded, which
 * creates and inserts one when none exists. They then insert a note linked to that visit through
 * the session's DAOs, so the instance must be attached to a DaoSession. The title is built lazily
 * from name and name2 and cached, and refresh, both name setters and updateNotNull clear that
 * cache.
 */
package com.alsadex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.Application;
import com.alsadex.entities.ScheduleInfo;
import com.alsadex.modules.lns.LnsNoteUtils;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.DateRangeFormatter;
import com.alsadex.utils.StringUtils;

import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
public class LnsEntity extends LnsEntityBase implements Parcelable, ScheduleInfo {

    public static final String STATUS_PUBLIC = "public";
    public static final String STATUS_PRIVATE = "private";
    public static final String STATUS_ABSENT = "absent";
    public static final String STATUS_AVAILABLE = "available";
    public static final String STATUS_UNAVAILABLE = "unavailable";
    public static final String STATUS_INVISIBLE = "invisible";
    public static final String MY_PROFILE_ID = "myProfileId";

    private String title = null;

    public LnsEntity() {
    }

    /**
     * Reads only the nine fields that writeToParcel writes, in the same order; every other column
     * of the rebuilt entity keeps its default, and no session is attached.
     */
    protected LnsEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        description2 = in.readString();
        icon = in.readString();
        // -1 marks a missing date: a null startDate is written as -1 and read back as null, and
        // any other value becomes a Date with that many milliseconds.
        long l = in.readLong();
        startDate = l != -1 ? new Date(l) : null;
        l = in.readLong();
        endDate = l != -1 ? new Date(l) : null;
        highlighted = in.readByte() != 0;
        idModule = in.readString();
    }

    public LnsEntity(String id) {
        super(id);
    }

    public LnsEntity(String id, String name, String description,
                     Boolean isPrivate, String description2, String icon,
                     String status, String statusLabel, Date startDate, Date endDate,
                     Boolean highlighted, String idModule, Integer prio, Integer objSharedId,
                     Integer endDate2, List<String> tags, String misdevices, String url, String email,
                     Boolean hasPhoto, String phone, String website, String address,
                     String city, String country, String zip, String latitude,
                     String longitude, Long updateTime) {
        super(id, name, description, isPrivate, description2, icon,
                status, statusLabel, startDate, endDate, highlighted,
                idModule, prio, objSharedId, endDate2, tags, misdevices, url,
                email, hasPhoto, phone, website, address, city, country, zip,
                latitude, longitude, updateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(description2);
        dest.writeString(icon);
        dest.writeLong(startDate != null ? startDate.getTime() : -1);
        dest.writeLong(endDate != null ? endDate.getTime() : -1);
        // highlighted travels as one byte, 1 for true and 0 for false, matching the != 0 check on
        // read.
        dest.writeByte((byte) (highlighted ? 1 : 0));
        dest.writeString(idModule);
    }

    public MvLns createVisitIfNeeded() {
        // Reuses the first visit in the list when there is one. Otherwise it builds a visit linked
        // to this entity, inserts it, writes this entity with update(), and calls resetVisit so
        // that the next getVisit queries again and sees the new visit.
        List<MvLns> visits = getVisit();

        MvLns visit;
        if (!CollectionUtils.isEmpty(visits)) {
            visit = visits.get(0);
        } else {
            visit = new MvLns();
            visit.setLnsEntity(this);
            daoSession.getMvLnsDao().insert(visit);
            update();
            resetVisit();
        }
        return visit;
    }

    public void addPhoto(String photoPath) {
        MvLns visit = createVisitIfNeeded();

        MvLnsPhotoNote photo = new MvLnsPhotoNote(LnsNoteUtils.newUuid());
        photo.setUri(photoPath);
        photo.setVisit(visit);
        photo.setTimestamp(System.currentTimeMillis());
        // If the first insert throws, the note gets a new id and is inserted once more; a second
        // failure propagates to the caller.
        try {
            daoSession.getMvLnsPhotoNoteDao().insert(photo);
        } catch (Exception e) {
            // retry once with a fresh id
            photo.setId(LnsNoteUtils.newUuid());
            daoSession.getMvLnsPhotoNoteDao().insert(photo);
        }

        // Clears the visit's cached photo list so the next read includes the new note.
        visit.resetPhotos();
    }

    public void addVideo(String videoPath) {
        MvLns visit = createVisitIfNeeded();

        MvLnsVideoNote newVideo = new MvLnsVideoNote(LnsNoteUtils.newUuid());
        newVideo.setUri(videoPath);
        newVideo.setVisit(visit);
        newVideo.setTimestamp(System.currentTimeMillis());
        try {
            daoSession.getMvLnsVideoNoteDao().insert(newVideo);
        } catch (Exception e) {
            // retry once with a fresh id
            newVideo.setId(LnsNoteUtils.newUuid());
            daoSession.getMvLnsVideoNoteDao().insert(newVideo);
        }

        // Same step for the video list.
        visit.resetVideos();
    }

    /**
     * Returns null when CollectionUtils.isEmpty reports no visits; unlike createVisitIfNeeded, it
     * never creates one.
     */
    public MvLns getSingleVisit() {
        List<MvLns> visits = getVisit();
        if (CollectionUtils.isEmpty(visits)) {
            return null;
        }

        return visits.get(0);
    }

    @Override
    public String getTitle() {
        if (title == null) {
            // Built once from name and name2 joined with a space separator, then reused until one
            // of the overrides below sets title back to null.
            title = StringUtils.joinWithChar(' ', new String[]{name, name2});
        }
        return title;
    }

    @Override
    public String[] getDescriptions() {
        return new String[]{description, description2};
    }

    @Override
    public String getDates() {
        // Null unless both dates are set; the range is formatted in the application's event time
        // zone, and a new formatter is built on every call.
        return startDate != null && endDate != null ?
                new DateRangeFormatter.DateRangeFormatterBuilder()
                        .setTimeZone(Application.getInstance().getEventTimeZone())
                        .build()
                        .formatRange(startDate, endDate) : null;
    }

    public static final Parcelable.Creator<LnsEntity> CREATOR = new Parcelable.Creator<LnsEntity>() {
        @Override
        public LnsEntity createFromParcel(Parcel in) {
            return new LnsEntity(in);
        }

        @Override
        public LnsEntity[] newArray(int size) {
            return new LnsEntity[size];
        }
    };

    @Override
    public void refresh() {
        // A reload can change name or name2, so the cached title is dropped and rebuilt on the
        // next getTitle.
        super.refresh();
        title = null;
    }

    @Override
    public void setName(String name) {
        // Clearing the title keeps getTitle in step with the new name.
        super.setName(name);
        title = null;
    }

    @Override
    public void setName2(String name2) {
        super.setName2(name2);
        title = null;
    }

    @Override
    public void updateNotNull(LnsEntity entity) {
        // The merge may replace name or name2, so the cached title is cleared afterwards.
        super.updateNotNull(entity);
        title = null;
    }
}
