/*
 * Holds the shared setup for the sync mappers: the constructor stores the byte total, DAO session,
 * visit id and replace flag, and builds one reusable progress event. parseStream opens a Jackson
 * parser on the given stream and hands it to the subclass's parse. Subclasses can call
 * reportProgress while reading to post percentage events on the default EventBus.
 */
package com.alsadex.mappers.sync;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.common.dto.update.UpdateCounter;
import com.alsadex.dao.DaoSession;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.utils.JsonUtils;

import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;

public abstract class BaseMapper {

    protected ObjectMapper objectMapper;
    protected DaoSession session;
    protected long totalBytes;
    /**
     * The same instance is posted for every progress step; only its count changes.
     */
    private UpdateCounter progressEvent;
    protected long lastPercent;
    protected long visitId;
    protected String currentName;
    protected boolean replaceExisting;

    public BaseMapper(long totalBytes, DaoSession session, long visitId,
                      boolean replaceExisting) {
        this.totalBytes = totalBytes;
        this.session = session;
        this.visitId = visitId;
        this.progressEvent = new UpdateCounter(visitId, totalBytes > 0, 0);
        this.replaceExisting = replaceExisting;
        objectMapper = JsonUtils.getObjectMapper();
    }

    /**
     * Lombok's SneakyThrows lets the checked MapperException leave this method without a throws
     * clause. The codec is set before parse so that readValueAs and readValueAsTree can bind
     * values.
     */
    @SneakyThrows
    public Object parseStream(InputStream gzip) {
        try {
            JsonFactory factory = new JsonFactory();
            final JsonParser jp = factory.createParser(gzip);
            jp.setCodec(objectMapper);
            return parse(jp);
        } catch (IOException e) {
            throw new MapperException(e);
        }
    }

    public void reportProgress(JsonParser jp) {
        if (totalBytes > 0) {
            long offset = jp.getCurrentLocation().getByteOffset();
            // Example: an offset of 512 with a total of 2048 bytes gives 25. An event is posted
            // only when the whole percentage changes. Nothing is posted when the total is zero or
            // negative.
            long percent = (long) (100f * ((float) offset / (float) totalBytes));
            if (percent != lastPercent) {
                lastPercent = (int) percent;
                progressEvent.setCount((int) percent);
                EventBus.getDefault().post(progressEvent);
            }
        }
    }

    public abstract Object parse(JsonParser jp) throws MapperException;

}
