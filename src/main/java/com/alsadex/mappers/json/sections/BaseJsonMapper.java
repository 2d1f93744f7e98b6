/*
 * Holds the state shared by the section mappers and reports parsing progress. Subclasses read the
 * protected mapper, session, evtId and replace fields, and call reportProgress while walking large
 * lists. reportProgress posts a progress event on the default EventBus whenever the whole-percent
 * value changes.
 */
package com.alsadex.mappers.json.sections;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.common.dto.update.UpdateCounter;
import com.alsadex.dao.DaoSession;
import de.greenrobot.event.EventBus;

import java.util.TimeZone;

public abstract class BaseJsonMapper {
    protected ObjectMapper mapper;

    protected long evtId;

    protected DaoSession session;

    protected boolean replace;

    protected TimeZone timeZone;

    /**
     * Total byte size of the input; zero or less turns progress reporting off.
     */
    private long totalSize;

    private long lastProgress;

    private UpdateCounter progressEvent;

    public BaseJsonMapper(ObjectMapper mapper, long evtId, DaoSession session, boolean replace, long totalSize, TimeZone timeZone) {
        this.mapper = mapper;
        this.evtId = evtId;
        this.session = session;
        this.replace = replace;

        this.totalSize = totalSize;

        lastProgress = 0;

        // The same event object is reused for every post; only its count changes.
        this.progressEvent = new UpdateCounter(evtId, totalSize > 0, 0);

        this.timeZone = timeZone;
    }

    protected void reportProgress(JsonParser jp) {
        if (this.totalSize > 0) {
            // report progression based on the bytes read
            Object is = jp.getInputSource();

            long offset;
            // For a counting input source the byte count comes from it instead of the parser's own
            // location.
            if (is instanceof org.apache.commons.compress.utils.CountingInputStream) {
                offset = ((org.apache.commons.compress.utils.CountingInputStream) is).getBytesRead();
            } else {
                offset = jp.getCurrentLocation().getByteOffset();
            }

            // Percent of bytes read, truncated: an offset of 2500 with a totalSize of 10000 gives
            // 25.
            long newProgress = (long) (((float) offset / (float) this.totalSize) * 100);

            // Posting only on a change limits events to one per whole-percent step.
            if (newProgress != this.lastProgress) {
                this.lastProgress = (int) newProgress;
                progressEvent.setCount((int) newProgress);
                EventBus.getDefault().post(progressEvent);
            }
        }
    }
}
