/*
 * Reads the visit object as a whole tree, binds it to a Visit through the inherited objectMapper,
 * and saves it. The module ids listed under "modulesEnabled" are collected separately onto the
 * visit. When replaceExisting is set, all stored visits are removed first and a ModuleEvent
 * carrying the visit's name is posted. Any failure while reading or saving becomes a
 * MapperException.
 */
package com.alsadex.mappers.leads;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.common.dto.update.ModuleEvent;
import com.alsadex.modules2.VisitProvider;
import com.alsadex.dao.DaoSession;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.sync.BaseMapper;
import com.alsadex.models.Visit;
import com.alsadex.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import logging.core.Logger;

/**
 * Parses the My Visit module.
 */
public class MyVisitMapper extends BaseMapper {

    /**
     * Key under which ModulesMapper's factory map routes an entry to this mapper.
     */
    static final String TAG = VisitProvider.getKeyName();

    public MyVisitMapper(long totalBytes, DaoSession session, long visitId, boolean replaceExisting) {
        super(totalBytes, session, visitId, replaceExisting);
    }

    @Override
    public Object parse(JsonParser parser) throws MapperException {
        Logger.info("Parsing My Visit module...");

        if (replaceExisting) {
            // The table is cleared before parsing starts, so a failure afterwards leaves no visit
            // row.
            session.getVisitDao().deleteAll();
        }

        try {
            // a classic JsonNode to get all the data
            JsonNode node = parser.readValueAsTree();
            Visit visit = objectMapper.treeToValue(node, Visit.class);

            if (replaceExisting) {
                // Since there is a visit here, inform that a module has been inserted
                EventBus.getDefault().post(new ModuleEvent(visitId, visit.getName(), false));
            }

            // For [{"moduleId":"a"},{"moduleId":""},{}] only "a" is kept; when the field is absent
            // or null, the list set by treeToValue is left unchanged.
            if(node.hasNonNull("modulesEnabled")){
                List<String> moduleIds = new ArrayList<>();

                for(JsonNode activated: CollectionUtils.toIterable(node.get("modulesEnabled").elements())){
                    if(activated.hasNonNull("moduleId")) {
                        String moduleId = activated.get("moduleId").asText();

                        if(!TextUtils.isEmpty(moduleId))
                            moduleIds.add(moduleId);
                    }
                }

                visit.setLnsModulesEnabled(moduleIds);
            }

            // Stored with a plain insert, whatever replaceExisting says.
            session.insert(visit);

            Logger.info("My Visit module parsed: %s", visit);
            return visit;
        } catch (Exception e) {
            // Catches every exception, including database errors from the insert.
            throw new MapperException("Cannot parse MyVisit V4 json");
        }
    }
}
