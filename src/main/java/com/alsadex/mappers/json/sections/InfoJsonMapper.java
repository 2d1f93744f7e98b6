/*
 * Rebuilds the info page and partner list of one event by streaming the section token by token.
 * parse deletes the event's existing Info rows and copies the known text fields into one Info
 * object. It hands the partners array to parsePartners, which replaces the event's partners. The
 * Info row is written once the section's closing brace is reached.
 */
package com.alsadex.mappers.json.sections;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.InfoDao;
import com.alsadex.dao.PartnerDao;
import com.alsadex.models.Info;
import com.alsadex.models.Partner;

import java.io.IOException;

public class InfoJsonMapper extends BaseJsonMapper {

    public InfoJsonMapper(ObjectMapper mapper, long evtId, DaoSession session, boolean replace, long totalSize) {
        super(mapper, evtId, session, replace, totalSize, null);
    }

    public void parse(JsonParser jp) throws IOException {
        Info info = new Info();
        info.setEvt_id(this.evtId);

        // Get the dao
        InfoDao infoDao = session.getInfoDao();

        // delete all previous entities
        infoDao.queryBuilder().where(InfoDao.Properties.Evt_id.eq(evtId)).buildDelete().executeDeleteWithoutDetachingEntities();

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            // Comparing from the literal side keeps a null current name from throwing.
            if ("desc".equals(jp.getCurrentName())) {
                jp.nextToken();
                info.setDesc(jp.getText());
            } else if ("descname".equals(jp.getCurrentName())) {
                jp.nextToken();
                info.setDescname(jp.getText());
            } else if ("access".equals(jp.getCurrentName())) {
                jp.nextToken();
                info.setAccess(jp.getText());
            } else if ("accessname".equals(jp.getCurrentName())) {
                jp.nextToken();
                info.setAccessname(jp.getText());
            } else if ("partnersname".equals(jp.getCurrentName())) {
                jp.nextToken();
                info.setPartnersname(jp.getText());
            } else if ("partners".equals(jp.getCurrentName())) {
                // nextToken moves onto the array start, which is the position parsePartners
                // expects.
                jp.nextToken();
                parsePartners(jp);
            }
        }

        // Always insert-or-replace, whatever the replace flag is.
        infoDao.insertOrReplace(info);
    }

    private void parsePartners(JsonParser jp) throws IOException {
        PartnerDao partnerDao = session.getPartnerDao();
        // This event's partners are deleted only when a partners key is present, so a section
        // without one leaves the stored partners in place.
        partnerDao.queryBuilder().where(PartnerDao.Properties.Evt_id.eq(evtId)).buildDelete().executeDeleteWithoutDetachingEntities();

        // Each iteration starts on an element's START_OBJECT, and the inner loop reads its fields
        // up to the matching END_OBJECT.
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            Partner partner = new Partner();
            partner.setEvt_id(this.evtId);

            while (jp.nextToken() != JsonToken.END_OBJECT) {
                if ("name".equals(jp.getCurrentName())) {
                    jp.nextToken();
                    partner.setName(jp.getText());
                } else if ("icon".equals(jp.getCurrentName())) {
                    jp.nextToken();
                    partner.setIcon(jp.getText());
                } else if ("desc".equals(jp.getCurrentName())) {
                    jp.nextToken();
                    partner.setDesc(jp.getText());
                } else if ("tel".equals(jp.getCurrentName())) {
                    jp.nextToken();
                    partner.setTel(jp.getText());
                } else if ("mail".equals(jp.getCurrentName())) {
                    jp.nextToken();
                    partner.setMail(jp.getText());
                } else if ("web".equals(jp.getCurrentName())) {
                    jp.nextToken();
                    partner.setWeb(jp.getText());
                }
            }

            // Each partner gets the event id and is written as soon as its object is complete.
            partnerDao.insertOrReplace(partner);
        }
    }
}
