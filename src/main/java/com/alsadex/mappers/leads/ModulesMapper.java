/*
 * Walks the modules object and hands each entry to the mapper that its key selects from a static
 * factory map. An entry's value may be a single module object or an array of them. Every module
 * object gets a freshly created mapper, which reads it from the same parser and must leave the
 * parser at that object's end. Keys with no factory are skipped whole. After each entry, a
 * ModuleEvent is posted when replaceExisting is set, and progress is reported.
 */
package com.alsadex.mappers.leads;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.JsonTokenId;
import com.alsadex.common.dto.update.ModuleEvent;
import com.alsadex.dao.DaoSession;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.sync.BaseMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import logging.core.Logger;

/**
 * Define the way to handle all module section of the JSON with a Parser.
 */
public class ModulesMapper extends BaseMapper {

    /**
     * Gives factories an empty prepare, so most of them only need to implement create.
     */
    static abstract class BaseMapperFactory implements MapperFactory {
        @Override
        public void prepare(long total, DaoSession session, long visitId, boolean replaceExisting) {

        }
    }
    /**
     * create must return a new mapper for each module object; prepare is called once per array
     * entry, before its elements, and never for a single-object entry.
     */
    interface MapperFactory {
        public BaseMapper create(long total, DaoSession session, long visitId, boolean replaceExisting);

        void prepare(long total, DaoSession session, long visitId, boolean replaceExisting);
    }

    /**
     * Filled once when the class loads; keys must match the module names in the JSON exactly, and
     * several come from constants of the mapper classes themselves.
     */
    static final Map<String, MapperFactory> factories = new HashMap<String, MapperFactory>() {{
        put("lns", new BaseMapperFactory() {
            @Override
            public BaseMapper create(long total, DaoSession session, long visitId, boolean replaceExisting) {
               return new LnsModuleMapper(total, session, visitId, replaceExisting);
            }
        });
        put("menu", new BaseMapperFactory() {
            @Override
            public BaseMapper create(long total, DaoSession session, long visitId, boolean replaceExisting) {
                return new MenuMapper(total, session, visitId, replaceExisting);
            }
        });
        put(ExternalEventMapper.TAG, new BaseMapperFactory() {

            @Override
            public BaseMapper create(long total, DaoSession session, long visitId, boolean replaceExisting) {
                return new ExternalEventMapper(total, session, visitId, replaceExisting);
            }

            @Override
            public void prepare(long total, DaoSession session, long visitId, boolean replaceExisting){
            }
        });
        put(PhotoboothMapper.TAG, new BaseMapperFactory() {
            @Override
            public BaseMapper create(long total, DaoSession session, long visitId, boolean replaceExisting) {
                return new PhotoboothMapper(total, session, visitId, replaceExisting);
            }
        });
        put("map", new BaseMapperFactory() {
            @Override
            public BaseMapper create(long total, DaoSession session, long visitId, boolean replaceExisting) {
                return new MapModuleMapper(total, session, visitId, replaceExisting);
            }

        });
        put(MyVisitMapper.TAG, new BaseMapperFactory() {
            @Override
            public BaseMapper create(long total, DaoSession session, long visitId, boolean replaceExisting) {
                return new MyVisitMapper(total, session, visitId, replaceExisting);
            }

        });
        put("beacon", new BaseMapperFactory() {
            @Override
            public BaseMapper create(long total, DaoSession session, long visitId, boolean replaceExisting) {
                return new BeaconMapper(total, session, visitId, replaceExisting);
            }

        });
        put(WebLinkModuleMapper.TAG, new BaseMapperFactory() {

            @Override
            public void prepare(long total, DaoSession session, long visitId, boolean replaceExisting){
            }

            @Override
            public BaseMapper create(long total, DaoSession session, long visitId, boolean replaceExisting) {
                return new WebLinkModuleMapper(total, session, visitId, replaceExisting);
            }
        });
        put(MediaLegacyMapper.KEY, new BaseMapperFactory() {

            @Override
            public BaseMapper create(long total, DaoSession session, long visitId, boolean replaceExisting) {
                return new MediaLegacyMapper(total, session, visitId, replaceExisting);
            }
        });
        put("leads", new BaseMapperFactory() {
            @Override
            public BaseMapper create(long total, DaoSession session, long visitId, boolean replaceExisting) {
                return new LeadsModuleMapper(total, session, visitId, replaceExisting);
            }
        });

        put("my-agenda", new BaseMapperFactory() {
            @Override
            public BaseMapper create(long totalBytes, DaoSession session, long visitId, boolean replaceExisting) {
                return new MyAgendaMapper(totalBytes, session, visitId, replaceExisting);
            }
        });

        put("attendee-directory", new BaseMapperFactory() {
            @Override
            public BaseMapper create(long totalBytes, DaoSession session, long visitId, boolean replaceExisting) {
                return new AttendeeDirectoryMapper(totalBytes, session, visitId, replaceExisting);
            }
        });

        put("maphdmobil", new BaseMapperFactory() {
            @Override
            public BaseMapper create(long totalBytes, DaoSession session, long visitId, boolean replaceExisting) {
                return new MapHDMobilMapper(totalBytes, session, visitId, replaceExisting);
            }
        });

        put(TimelineMapper.TAG, new BaseMapperFactory() {
            @Override
            public BaseMapper create(long totalBytes, DaoSession session, long visitId, boolean replaceExisting) {
                return new TimelineMapper(totalBytes, session, visitId, replaceExisting);
            }
        });
    }};

    public ModulesMapper(long totalBytes, DaoSession session, long visitId, boolean replaceExisting) {
        super(totalBytes, session, visitId, replaceExisting);
    }

    @Override
    public Object parse(JsonParser parser) throws MapperException {
        Logger.info("Parsing modules...");
        String currentName;

        try {
            JsonToken jsonToken;
            // nextValue lands on each entry's value with its key as the current name; the loop
            // ends at the closing brace of the modules object.
            while((jsonToken = parser.nextValue()) != JsonToken.END_OBJECT){
                currentName = parser.getCurrentName();

                //no null text value
                if(TextUtils.isEmpty(currentName))
                    continue;

                // modules without a known mapper are skipped
                MapperFactory mapperFactory = factories.get(currentName);

                // An unknown module is skipped whole, so the next nextValue starts at the
                // following key.
                if(mapperFactory == null){
                    parser.skipChildren();
                }
                else {
                    // Known modules with a scalar value are left alone; a scalar needs no
                    // skipping.
                    switch (jsonToken.id()) {
                        case JsonTokenId.ID_START_ARRAY:
                            parseArray(parser, mapperFactory);
                            break;
                        case JsonTokenId.ID_START_OBJECT:
                            parseObject(parser, mapperFactory);
                            break;
                        default:
                            break;
                    }
                }

                // Posted for every entry reached, including unknown and scalar ones, with no
                // module name.
                if (replaceExisting) {
                    // inform that a module has been inserted
                    EventBus.getDefault().post(new ModuleEvent(visitId, null, true));
                }

                // Reported once per entry, after its value has been fully consumed.
                reportProgress(parser);
            }
        } catch (IOException e) {
            throw new MapperException(e);
        }
        Logger.info("Modules parsed");
        return null;
    }

    /**
     * Calls prepare before the array check, then parses each object element in turn.
     */
    void parseArray(JsonParser parser, MapperFactory mapper) throws MapperException, IOException {
        mapper.prepare(totalBytes, session, visitId, replaceExisting);
        if(parser.getCurrentToken() != JsonToken.START_ARRAY){
            parser.skipChildren();
            return;
        }

        // Each call to parseObject consumes an element up to its END_OBJECT, so nextToken then
        // moves to the next element or to the array's end.
        while(parser.nextToken() != JsonToken.END_ARRAY){
            if(parser.getCurrentToken() != JsonToken.START_OBJECT) continue;

            parseObject(parser, mapper);
        }
    }

    void parseObject(JsonParser parser, MapperFactory mapper) throws MapperException, IOException {
        if(parser.getCurrentToken() != JsonToken.START_OBJECT) {
            parser.skipChildren();
            return;
        }

        // A new mapper per object keeps no state across modules; the value returned by parse is
        // ignored.
        mapper.create(totalBytes, session, visitId, replaceExisting).parse(parser);
    }
}
