/*
 * Reads one JSON object describing a map download module, field by field, into a MapHDMobilModule,
 * stores it through the session's DAO and prepares MapDataManager. In replace mode it first clears
 * every stored module of this type and posts the module name on the default EventBus.
 */
package com.alsadex.mappers.leads;

import android.os.Build;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.alsadex.common.dto.update.ModuleEvent;
import com.alsadex.dao.DaoSession;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.sync.BaseMapper;
import com.alsadex.models.MapHDMobilModule;
import com.alsadex.modules.maphdm.util.MapDataManager;
import com.alsadex.utils.BooleanUtils;
import logging.core.Logger;

import java.io.IOException;

public class MapHDMobilMapper extends BaseMapper {

    /**
     * Entry point for the sync framework; returns the parsed module, or null when the object had
     * no id.
     */
    @Override
    public Object parse(JsonParser jsonParser) throws MapperException {
        return parseMapHDMobil(jsonParser);
    }

    public MapHDMobilMapper(long totalBytes, DaoSession session, long visitId, boolean replaceExisting) {
        super(totalBytes, session, visitId, replaceExisting);
    }

    /**
     * Because nextValue is used, each loop pass lands on a value token or on an object or array
     * start, and getCurrentName reports the field that value belongs to; the loop ends at the
     * first END_OBJECT it reaches at its own level.
     */
    public MapHDMobilModule parseMapHDMobil(JsonParser parser) throws MapperException {
        Logger.debug("Parsing MapHDMobil...");
        if (replaceExisting) {
            // The delete has no where clause, so replace mode removes every stored module of this
            // type, not only one with a matching id.
            session.getMapHDMobilModuleDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        }

        try {
            MapHDMobilModule module = new MapHDMobilModule();
            String fieldName;

            while (parser.nextValue() != JsonToken.END_OBJECT) {
                fieldName = parser.getCurrentName();

                // The opening START_OBJECT token carries no field name, so it is passed over here.
                if (fieldName == null) {
                    continue;
                }

                switch (fieldName) {
                    case "id":
                        module.setId(parser.getValueAsString());
                        break;
                    case "tp":
                        module.setType(parser.getValueAsString());
                        break;
                    case "name":
                        module.setName(parser.getValueAsString());

                        if (replaceExisting) {
                            // Posted as soon as the name is read, before the id is checked or the
                            // row saved, so listeners see it even for a module that is later
                            // discarded.
                            EventBus.getDefault().post(new ModuleEvent(visitId, module.getName(), false));
                        }

                        break;
                    case "isAvailable":
                        module.setIsAvailable(parser.getValueAsBoolean());
                        break;
                    case "url":
                        module.setUrl(parser.getValueAsString());
                        // Only a non-empty url marks the module ready; an empty or missing url
                        // leaves the flag as it was rather than setting it false.
                        if (!TextUtils.isEmpty(parser.getValueAsString())) {
                            module.setReadyToDownload(true);
                        }
                        break;
                    case "list":
                        module.setList(parser.getValueAsString());
                        break;
                    case "zoom":
                        module.setZoom(parser.getValueAsInt());
                        break;
                    case "floor":
                        module.setFloor(parser.getValueAsInt());
                        break;
                    case "route":
                        module.setRoute(parser.getValueAsBoolean());
                        break;
                    case "startGeoId":
                        module.setStartGeoId(parser.getValueAsString());
                        break;
                    // skipChildren consumes a nested object or array value whole; on a scalar it
                    // does nothing, which suffices because nextValue already read it.
                    default:
                        // Skip any unknown field
                        parser.skipChildren();
                        break;
                }
            }

            // A module without id is logged and discarded: null is returned and nothing is
            // inserted, although the replace-mode delete above has already run.
            if (module.getId() == null) {
                Logger.e("Found a MapHDMobil Module without ID");
                module = null;
            } else {
                // Before Android M the map data is initialised at once, and only for modules
                // flagged ready (nullToFalse turns a null flag into false); from M on the manager
                // is only marked for reload.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (BooleanUtils.nullToFalse(module.getReadyToDownload())) {
                        MapDataManager.init(visitId, module.getId(), module.getUrl(), false);
                    }
                }
                else {
                    MapDataManager.setNeedsReload(true);
                }

                if (replaceExisting) {
                    session.getMapHDMobilModuleDao().insertOrReplace(module);
                } else {
                    session.getMapHDMobilModuleDao().insert(module);
                }

                Logger.debug("MapHDMobil module parsed successfully");
            }

            return module;
        } catch (IOException e) {
            // Read errors from the parser surface as MapperException, the one checked exception
            // this method declares.
            throw new MapperException(e);
        }
    }
}
