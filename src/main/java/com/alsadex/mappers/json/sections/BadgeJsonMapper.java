/*
 * Replaces the stored badge with the single badge object read from the update, tagged with the
 * current event id. The delete before saving removes every badge row, not only rows for this
 * event, so at most one badge remains after each call.
 */
package com.alsadex.mappers.json.sections;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.dao.BadgeDao;
import com.alsadex.dao.DaoSession;
import com.alsadex.models.Badge;

import java.io.IOException;

public class BadgeJsonMapper extends BaseJsonMapper {

    private BadgeDao badgeDao;

    public BadgeJsonMapper(ObjectMapper mapper, long evtId, DaoSession session, boolean replace, long totalSize) {
        super(mapper, evtId, session, replace, totalSize, null);
    }

    public void parse(JsonParser jp) throws IOException {
        // Get the dao
        badgeDao = session.getBadgeDao();

        // readValue binds the current JSON value directly into a Badge.
        Badge badge = mapper.readValue(jp, Badge.class);

        // set event ID
        badge.setEvt_id(evtId);

        //  delete old badge
        badgeDao.queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();

        // then, save the new one
        if (this.replace) {
            badgeDao.insertOrReplaceInTx(badge);
        } else {
            badgeDao.insertInTx(badge);
        }
    }
}
