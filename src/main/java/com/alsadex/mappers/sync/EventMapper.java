/*
 * Streams the top-level event payload and hands each named field to the matching mapper, all
 * inside one database transaction opened by session.callInTx. The loop expects the parser inside
 * the root object and runs until its END_OBJECT. Most branches advance to the value token before
 * handing the parser over. The cacheId and forceClearCache fields are collected in a RootData row
 * written after the loop. Any failure resets the event database for visitId and is rethrown. On
 * success, the stored event version is raised when the payload's version is higher.
 */
package com.alsadex.mappers.sync;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.alsadex.Application;
import com.alsadex.common.dto.status.TimedEvent;
import com.alsadex.common.dto.update.FlagHolder;
import com.alsadex.dao.DaoSession;
import com.alsadex.eventdata.EventDataLoader;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.exception.V4ServerException;
import com.alsadex.mappers.leads.ModulesMapper;
import com.alsadex.models.RootData;
import logging.core.Logger;

import java.util.concurrent.Callable;

public class EventMapper extends BaseMapper {

    public EventMapper(long totalBytes, DaoSession session, long visitId, final boolean replaceExisting) {
        super(totalBytes, session, visitId, replaceExisting);
    }

    @Override
    public Object parse(final JsonParser parser) throws MapperException {
        int version = 0;
        try {
            // Running inside callInTx means an exception from any nested mapper rolls back
            // everything written during this pass.
            version = session.callInTx(new Callable<Integer>() {

                @Override
                public Integer call() throws Exception {
                    final RootData rootData = new RootData();
                    Logger.debug("Parsing Event...");
                    int version = 0;
                    boolean forceClearCache = false;
                    // Nested mappers must consume their whole value, so that the next nextToken
                    // reaches the following field name or the closing brace.
                    while (parser.nextToken() != JsonToken.END_OBJECT) {

                        String currentName = parser.getCurrentName();
                        // Tokens that carry no current name are passed over without any handling.
                        if (!TextUtils.isEmpty(currentName)) {
                            if ("modules".equals(currentName)) {
                                parser.nextToken();
                                ModulesMapper modulesMapper = new ModulesMapper(totalBytes, session, visitId, replaceExisting);
                                modulesMapper.parse(parser);
                            } else if ("version".equals(currentName)) {
                                parser.nextToken();
                                version = parser.getIntValue();
                            } else if ("forceClearCache".equals(currentName)) {
                                parser.nextToken();
                                forceClearCache = parser.getValueAsBoolean(false);
                                rootData.setForceClearCache(forceClearCache);

                                // Only an update with forceClearCache true resets the event now.
                                // Listeners receive FlagHolder(true) and then STARTED and ENDED
                                // events around resetEvent; FlagHolder(false) is posted after the
                                // loop.
                                if (replaceExisting & forceClearCache) {
                                    EventBus.getDefault().post(new FlagHolder(true));
                                    EventBus.getDefault().post(
                                        new TimedEvent(Application.getInstance().getCurrentEventId(), TimedEvent.EventState.STARTED)
                                    );
                                    EventDataLoader.getInstance().resetEvent(Application.getInstance().getCurrentEventId(), session);
                                    EventBus.getDefault().post(
                                        new TimedEvent(Application.getInstance().getCurrentEventId(), TimedEvent.EventState.ENDED)
                                    );
                                }
                            } else if ("cacheId".equals(currentName)) {
                                rootData.setCacheId(parser.getValueAsString());

                            } else if ("startup".equals(currentName)) {
                                parser.nextToken();
                                StartupMapper startupParser = new StartupMapper(totalBytes, session, visitId, replaceExisting);
                                startupParser.parseStartup(parser);

                            } else if ("design".equals(currentName)) {
                                parser.nextToken();
                                DesignMapper designMapper = new DesignMapper(totalBytes, session, visitId, replaceExisting);
                                designMapper.parse(parser);
                            } else if ("infos".equals(currentName)) {
                                parser.nextToken();
                                InfoMapper infoMapper = new InfoMapper(totalBytes, session, visitId, replaceExisting);
                                infoMapper.parseInfo(parser);
                            } else if ("resources".equals(currentName)) {
                                parser.nextToken();
                                DownloadMapper downloadMapper = new DownloadMapper(totalBytes, session, visitId, replaceExisting);
                                downloadMapper.parse(parser);
                            } else if ("advert".equals(currentName)) {
                                parser.nextToken();
                                AdvertMapper advertMapper = new AdvertMapper(totalBytes, session, visitId, replaceExisting);
                                advertMapper.parse(parser);
                            }else if("credits".equals(currentName)){
                                parser.nextToken();
                                CreditsMapper creditMapper = new CreditsMapper(totalBytes, session, visitId, replaceExisting);
                                creditMapper.parseCredits(parser);
                            } else if ("error".equals(currentName)) {
                                parser.nextToken();
                                ErrorMapper errorMapper = new ErrorMapper();
                                // An "error" field becomes a thrown V4ServerException, which
                                // aborts the transaction and is caught by the first handler below.
                                throw errorMapper.parseError(parser);

                            } else if ("lists".equals(currentName)) {
                                parser.nextToken();
                                final ListMapper listMapper = new ListMapper(totalBytes, session, visitId, replaceExisting);
                                listMapper.parse(parser);
                            } else {
                                // no importer for this key, skip it
                                parser.skipChildren();
                            }
                            // Progress is reported once after each top-level field that has a
                            // name.
                            reportProgress(parser);
                        }
                    }

                    // The root row is rewritten only when a cacheId arrived; all existing rows are
                    // deleted first, so a single row remains.
                    if (!TextUtils.isEmpty(rootData.getCacheId())) {
                        session.getRootDataDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
                        session.getRootDataDao().insertOrReplaceInTx(new RootData[]{rootData});
                    }

                    if (replaceExisting & forceClearCache) {
                        EventBus.getDefault().post(new FlagHolder(false));
                    }

                    return version;
                }
            }).intValue();
        } catch (V4ServerException e) {
            Logger.warn(e, "Error while " + ((replaceExisting) ? "updating" : "initializing") + " event "
                    + visitId + "\n" +
                    "Code " + e.getCode() + "\n" +
                    "Dev Message " + e.getDevMessage() + "\n" +
                    "User Message " + e.getUserMessage());
            EventDataLoader.getInstance().resetEventDatabase(visitId);
            throw e;
        } catch (MapperException e) {
            EventDataLoader.getInstance().resetEventDatabase(visitId);
            Logger.error(e, "Error while " + ((replaceExisting) ? "updating" : "initializing"));
            throw e;
        } catch (Exception e) {
            EventDataLoader.getInstance().resetEventDatabase(visitId);
            Logger.error(e, "Error while " + ((replaceExisting) ? "updating" : "initializing"));
            throw new MapperException(e);
        }

        // The stored version only moves forward; an equal or older payload version, or 0 when
        // "version" was absent, leaves it unchanged.
        if (version > Application.getInstance().getVersionV4ForEvent(visitId)) {
            Application.getInstance().setVersionV4(visitId, version);
        }
        return null;
    }
}
