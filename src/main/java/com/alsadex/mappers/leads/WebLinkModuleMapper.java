/*
 * Binds one web link module directly from the stream into a WebLinkModule, with no intermediate
 * tree, and saves it through the session's DAO. parse delegates to readWebLinkModule, which
 * returns the stored entity. With replaceExisting, a ModuleEvent with the module's name is posted
 * on the default EventBus and the row is upserted. Otherwise the row is plainly inserted.
 */
package com.alsadex.mappers.leads;

import com.fasterxml.jackson.core.JsonParser;
import com.alsadex.dao.DaoSession;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.sync.BaseMapper;
import com.alsadex.models.WebLinkModule;
import com.alsadex.modules2.WebLinkUrl;
import com.alsadex.common.dto.update.ModuleEvent;

import java.io.IOException;

public class WebLinkModuleMapper extends BaseMapper {
    public static final String TAG = WebLinkUrl.getModuleKey();

    public WebLinkModuleMapper(long totalBytes, DaoSession session, long visitId, boolean replaceExisting) {
        super(totalBytes, session, visitId, replaceExisting);
    }

    @Override
    public Object parse(JsonParser jp) throws MapperException {
        return readWebLinkModule(jp);
    }

    public WebLinkModule readWebLinkModule(JsonParser jsonParser) throws MapperException {
        try {
            // The parser must be positioned at the module object; readValueAs consumes that whole
            // value.
            WebLinkModule webLinkModule = jsonParser.readValueAs(WebLinkModule.class);
            // The event is posted before insertOrReplace runs, so it goes out even if the write
            // then throws.
            if (replaceExisting) {
                EventBus.getDefault().post(new ModuleEvent(visitId, webLinkModule.getName(),
                        false));
                session.getWebLinkModuleDao().insertOrReplace(webLinkModule);
            } else {
                session.getWebLinkModuleDao().insert(webLinkModule);
            }

            return webLinkModule;
        } catch (IOException e) {
            // Only IO and JSON binding errors are wrapped here; exceptions from the DAO are
            // unchecked and pass through unchanged.
            throw new MapperException("Cannot parse this as a WebLinkModule, sorry", e);
        }
    }
}
