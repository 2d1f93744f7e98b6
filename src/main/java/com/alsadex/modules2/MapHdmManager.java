/*
 * Serves the HD map module of an event: module settings such as availability, zoom, floor, route
 * and list, the LNS entities and fields that tie entities to map booths through fields whose
 * description type is geoid, and booth lookups against the map view's own geo-object database. A
 * geoid field's string value holds one or more booth ids separated by commas, which the methods
 * split before matching or looking up each id. Database reads go through the inherited getSession,
 * and the module row is keyed by language. One shared instance is handed out, and each getForEvent
 * call first rewrites the static eventId it answers for.
 */
package com.alsadex.modules2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.dao.HomeButtonDao;
import com.alsadex.dao.ListItemDao;
import com.alsadex.dao.LnsEntityDao;
import com.alsadex.dao.LnsFieldDao;
import com.alsadex.dao.LnsFieldDescriptionDao;
import com.alsadex.models.HomeButton;
import com.alsadex.models.ListElement;
import com.alsadex.models.ListItem;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.models.MapHDMobilModule;
import com.alsadex.models.MvLns;
import com.alsadex.modules.maphdm.map.MapView;
import com.alsadex.modules.maphdm.map.data.model.Booth;
import com.alsadex.modules.maphdm.map.data.model.MapLocation2;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.CollectionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * HDM map module manager
 */
public class MapHdmManager extends EventLanguage {
    public MapHdmManager() {
        super();
    }

    public MapHdmManager(long eventId, String language) {
        super(eventId, language);
    }

    public static MapHdmManager getForCurrentEvent() {
        return getForEvent(Application.getInstance().getCurrentEventId());
    }

    public static MapHdmManager getForEvent(long eventId) {
        // Sets the static event id on every call, even when the instance already exists, so the
        // shared instance then answers for the most recently requested event.
        MapHdmManager.eventId = eventId;
        // instantiate singleton
        if (isNull(instance)) {
            synchronized (MapHdmManager.class) {
                if (isNull(instance)) {
                    instance = new MapHdmManager();
                }
            }
        }
        // return singleton object
        return instance;
    }

    public static String getModuleKey() {
        return "maphdmobil";
    }

    /**
     * @return Module type
     */
    @Override
    public String getModuleType() {
        return getModuleKey();
    }

    @Override
    public String getModuleId() {
        // The module row's key is the language, so the language also serves as the module id.
        return language;
    }

    private static MapHdmManager instance = null;

    public MapHDMobilModule getModule() {
        return loadModule(language);
    }

    public MapHDMobilModule loadModule(String id) {
        return getSession().getMapHDMobilModuleDao().load(id);
    }

    public boolean isAvailable() {
        List<MapHDMobilModule> module = getSession().getMapHDMobilModuleDao().queryBuilder().build().list();
        // Reads only the first row's flag; an empty table gives false.
        return !CollectionUtils.isEmpty(module) ? module.get(0).getIsAvailable() : false;
    }

    /**
     * Whether the current event is event 5555 or event 5578.
     */
    public boolean isSpecialEvent() {
        return eventId == 5555 || eventId == 5578;
    }

    /**
     * Whether the current event is event 5555.
     */
    public boolean isPrimaryEvent() {
        return eventId == 5555;
    }

    /**
     * The key with which the indoor map vendor's SDK opens the map data. It belongs to the vendor's
     * licence and is not part of this code base; none is made here, so the map opens without one.
     */
    public String getMapDataKey() {
        return null;
    }

    public Float getZoomFactor() {
        // Zoom is a percentage added to 1: zoom 50 gives 1 + 50 / 100.0 = 1.5 and zoom 0 gives
        // 1.0. The float divisor keeps 50 / 100 from truncating to 0, and the result is null when
        // there is no module or no zoom.
        return (getModule() != null && getModule().getZoom() != null) ? Float.valueOf((float) 1.0 + (getModule().getZoom().intValue() / (float) 100.0)) : null;
    }

    public Integer getFloor() {
        return (getModule() == null) ? null : getModule().getFloor();
    }

    public boolean hasRoute() {
        // A null route flag counts as false; unlike the zoom and floor getters, this one needs the
        // module to exist.
        return BooleanUtils.nullToFalse(getModule().getRoute());
    }

    public List<ListElement> getListElements() {
        // Resolves the module's list id to a ListItem, removes elements whose S text is null or
        // empty from that item's element list in place, and returns that list; any missing step
        // gives a new empty list.
        if (getModule() != null && getModule().getList() != null) {
            ListItem item = getSession().getListItemDao().queryBuilder().where(ListItemDao.Properties.Id.eq(getModule().getList())).unique();
            if (item != null) {
                Iterator<ListElement> iterator = item.getListElementList().iterator();
                while (iterator.hasNext()) {
                    if (TextUtils.isEmpty(iterator.next().getS())) {
                        iterator.remove();
                    }
                }
                return item.getListElementList();
            }
        }
        return new ArrayList<ListElement>();
    }

    /**
     * Fields whose description is of type geoid
     *
     * @return list of those LnsFields
     */
    public List<LnsField> getGeoFields() {
        List<LnsField> lnsFields = new ArrayList<LnsField>();
        // One field query per geoid description, with fields appended in description order.
        List<LnsFieldDescription> lnsFieldDescriptions = getSession().getLnsFieldDescriptionDao().queryBuilder().where(LnsFieldDescriptionDao.Properties.Type.eq("geoid")).build().list();
        for (LnsFieldDescription descr : lnsFieldDescriptions)
            lnsFields.addAll(getSession().getLnsFieldDao().queryBuilder()
                    .where(LnsFieldDao.Properties.IdFieldDescription.eq(descr.getId()))
                    .build().list());
        return lnsFields;
    }

    public List<LnsEntity> getEntitiesForFields(List<LnsField> lnsFields) {
        List<LnsEntity> entities = new ArrayList<LnsEntity>();
        // One entity lookup per field, in field order; a field whose entity is absent adds null,
        // and an entity shared by several fields appears once per field.
        for (LnsField i : lnsFields)
            entities.add(getSession().getLnsEntityDao().queryBuilder().where(LnsEntityDao.Properties.Id.eq(i.getIdEntity())).unique());
        return entities;
    }

    public List<LnsEntity> findEntitiesByValue(List<LnsField> lnsFields, String value) {
        List<LnsEntity> entities = new ArrayList<LnsEntity>();
        LnsEntity mainEntity = null;
        for (LnsField field : lnsFields) {
            // Each field value is a comma-separated list of booth ids, and each id is trimmed
            // before it is compared with value: "12, 14" matches value "14".
            String[] boothIds = field.getStringValue().split(",");
            for (String id : boothIds) {
                if (id.trim().equals(value)) {
                    LnsEntity entity = getSession().getLnsEntityDao().queryBuilder().where(LnsEntityDao.Properties.Id.eq(field.getIdEntity())).unique();
                    if (entity != null) {
                        // A principal entity is held apart, a later principal match replacing an
                        // earlier one; every other match is collected for sorting.
                        if (BooleanUtils.nullToFalse(entity.getPrincipal())) {
                            mainEntity = entity;
                        } else {
                            entities.add(entity);

                        }
                    }
                }
            }
        }
        // Non-principal entities are ordered by name ignoring case, then the principal one, if
        // any, is placed at index 0.
        Collections.sort(entities, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareNames((LnsEntity) lhs, (LnsEntity) rhs);
            }

            public int compareNames(LnsEntity p1, LnsEntity p2) {
                return p1.getName().compareToIgnoreCase(p2.getName());
            }
        });
        if (mainEntity != null) entities.add(0, mainEntity);
        return entities;
    }

    /**
     * Get all possible ids of location geoid fields
     *
     * @return ArrayList<String> ids
     */
    public ArrayList<String> getGeoIds() {
        ArrayList<String> geoIds = new ArrayList<String>();

        // Ids of every geoid field description, used below to pick the location fields of each
        // entity.
        List<LnsFieldDescription> fieldDescriptions = getSession().getLnsFieldDescriptionDao().queryBuilder().where(LnsFieldDescriptionDao.Properties.Type.eq("geoid")).list();
        ArrayList<String> ids = new ArrayList<String>();
        for (LnsFieldDescription fieldDescription : fieldDescriptions) {
            ids.add(fieldDescription.getId());
        }

        List<MvLns> mvLnses = getSession().getMvLnsDao().queryBuilder().build().list();
        List<LnsEntity> entities = new ArrayList<LnsEntity>();
        // Entities referenced by MvLns rows, each kept once by equals; ids with no stored entity
        // are skipped.
        for (MvLns mvLns : mvLnses) {
            LnsEntity entity = getSession().getLnsEntityDao().queryBuilder().where(LnsEntityDao.Properties.Id.eq(mvLns.getEntId())).unique();
            if (entity != null && !entities.contains(entity))
                entities.add(entity);
        }

        for (LnsEntity entity : entities)
            for (LnsField field : entity.getLnsFieldList())
                for (String id : ids)
                    if (field.getIdFieldDescription().equals(id)) {
                        // Splits a comma-separated value into separate codes and keeps each code
                        // once; the break moves on to the next field after its first matching
                        // description id.
                        String geoid = field.getStringValue();
                        if (geoid.contains(",")) {
                            String[] codes = geoid.split(",");
                            for (String code : codes)
                                if (!geoIds.contains(code)) geoIds.add(code);
                        } else {
                            if (!geoIds.contains(geoid)) geoIds.add(geoid);
                        }
                        break;
                    }
        return geoIds;
    }

    public String getBoothLabelById(MapView map, long boothId) {
        return getBoothLabel(map, String.valueOf(boothId));
    }

    public String getBoothLabel(MapView map, String boothStringId) {
        // Stays empty when the booth is not on the map, when its title is "background", or when
        // splitting the title yields no parts.
        String boothData = "";
        MapLocation2 booth = findBooth(map, boothStringId);
        if (booth == null) return boothData;
        // Titles are either hall@booth or a bare hall name, with underscores for spaces. Example:
        // "A@12_B" gives the booth string, " A ", the hall string and " 12 B"; "Hall_3" gives the
        // hall string followed by " Hall 3".
        String[] ret = booth.title.split("@");
        if (ret.length == 1 && !booth.title.equals("background")) {
            String hall = " " + booth.title.replaceAll("_", " ");
            boothData = map.getResources().getString(R.string.hall) + hall;
        } else if (ret.length > 1) {
            String hall = ret[0];
            String booth2 = " " + ret[1].replaceAll("_", " ");
            boothData = map.getResources().getString(R.string.map_booth) + " " + hall + " " + map.getResources().getString(R.string.hall) + booth2;
        }
        return boothData;
    }

    public String getEntityLabel(LnsEntity entity) {
        // Prefers the description and falls back to the name when the description is null or
        // empty; a null entity gives null.
        if (entity != null)
            if (!TextUtils.isEmpty(entity.getDescription())) {
                return entity.getDescription();
            } else {
                return entity.getName();
            }
        return null;
    }

    public List<Booth> getMapBooths(MapView map) {
        List<Booth> boothItems = new ArrayList<Booth>();
        // Walks each geoid description, its fields and each comma-separated booth id, keeping only
        // ids the map view can find; the entity is looked up again for every id.
        List<LnsFieldDescription> fieldDescriptions = getSession().getLnsFieldDescriptionDao().queryBuilder().where(LnsFieldDescriptionDao.Properties.Type.eq("geoid")).build().list();
        for (LnsFieldDescription fd : fieldDescriptions) {
            List<LnsField> lnsFields = getSession().getLnsFieldDao().queryBuilder().where(LnsFieldDao.Properties.IdFieldDescription.eq(fd.getId())).build().list();
            for (LnsField field : lnsFields) {
                for (String boothStrintId : field.getStringValue().split(",")) {
                    LnsEntity entity = getSession().getLnsEntityDao().queryBuilder().where(LnsEntityDao.Properties.Id.eq(field.getIdEntity())).unique();
                    if (entity != null) {
                        if (findBooth(map, boothStrintId) != null) {
                            // The last argument is the booth's level as text, taken from
                            // getBoothNumber.
                            Booth item = new Booth(entity.getId(),
                                    boothStrintId,
                                    entity.getName(),
                                    getEntityLabel(entity),
                                    getBoothNumber(map, boothStrintId)
                            );
                            // Removes duplicates using Booth equality.
                            if (!boothItems.contains(item))
                                boothItems.add(item);
                        }
                    }
                }
            }
        }
        return boothItems;
    }

    public MapLocation2 findBooth(MapView map, String id) {
        // Trims the id and parses it as a long, so a non-numeric id throws NumberFormatException
        // before the map view's geo-object DAO is queried.
        return map.getDatabaseHelper().geoObjectDao.findById(Long.parseLong(id.trim()));
    }

    public String getBoothNumber(MapView map, String id) {
        MapLocation2 booth = findBooth(map, id);
        // The booth's level as text, or an empty string when the map has no such booth.
        return (booth != null) ? String.valueOf(booth.level) : "";
    }

    public Bitmap loadHomeButtonIcon(Context ctx, String moduleId) {
        HomeButton homeButton = getSession().getHomeButtonDao().queryBuilder().where(HomeButtonDao.Properties.ModuleId.eq(moduleId)).unique();
        Bitmap homeButtonIcon = null;
        try {
            // Picasso's get loads synchronously and refuses to run on the main thread, so callers
            // must be on a background thread; the image is resized to 100 by 100 pixels, and an
            // IOException leaves the result null.
            homeButtonIcon = ImageLoader.getPicasso(ctx).load(homeButton.getIcon()).resize(100, 100).get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return homeButtonIcon;
    }
}
