/*
 * Reads one timeline object from the JSON stream as a tree, binds it to a Timeline, keeps the
 * node's full JSON text on the entity, and stores it through the session's timeline DAO. With
 * replaceExisting, a ModuleEvent carrying the timeline's name is posted on the default EventBus
 * and then the row is upserted. Otherwise the row is inserted and no event is posted.
 */
package com.alsadex.mappers.leads;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.dao.DaoSession;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.sync.BaseMapper;
import com.alsadex.models.Timeline;
import com.alsadex.modules2.TimelineModule;
import com.alsadex.common.dto.update.ModuleEvent;

import java.io.IOException;

public class TimelineMapper extends BaseMapper {
    public static final String TAG = TimelineModule.getModuleKey();

    public TimelineMapper(long totalBytes, DaoSession session, long visitId, boolean replaceExisting) {
        super(totalBytes, session, visitId, replaceExisting);
    }

    @Override
    public Object parse(JsonParser jp) throws MapperException {
        try {
            // A null tree, meaning the parser has no further value, skips the import; IO and
            // binding errors are wrapped as MapperException below.
            JsonNode node = jp.readValueAsTree();
            if (node != null) {
                importTimeline(node);
            }
        } catch (IOException e) {
            throw new MapperException(e);
        }
        // parse returns null in every case; the Timeline built by importTimeline is discarded
        // here.
        return null;
    }

    private Timeline importTimeline(JsonNode node) throws IOException {
        Timeline timeline = objectMapper.treeToValue(node, Timeline.class);
        // node.toString() serialises the whole received object, so keys that Timeline does not
        // bind are still kept in the stored string.
        timeline.setStringifiedModuleInfo(node.toString());
        if (replaceExisting) {
            EventBus.getDefault().post(new ModuleEvent(visitId, timeline.getName(),
                    false));
        }

        // The same flag is checked twice, so the event always goes out before the DAO write, and a
        // plain insert is used when the flag is off.
        if (replaceExisting) {
            session.getTimelineDao().insertOrReplace(timeline);
        } else {
            session.getTimelineDao().insert(timeline);
        }
        return timeline;
    }

}
