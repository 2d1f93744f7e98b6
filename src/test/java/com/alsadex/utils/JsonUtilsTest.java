/*
 * Writes an InfoEvent to JSON with the mapper from JsonUtils.getMapper() and reads it back,
 * checking that the id, name, start and languages survive the round trip.
 */
package com.alsadex.utils;

import static org.junit.Assert.assertEquals;

import com.alsadex.models.InfoEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;

/** The app's models go to JSON and come back through the one shared mapper. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void aModelWrittenAsJsonIsReadBack() throws Exception {
        InfoEvent event = new InfoEvent();
        event.setId(42L);
        event.setName("Congrès");
        // 1420416000000 ms is Jan 5, 2015 00:00 UTC; Dates compare by milliseconds, so the round
        // trip must keep the exact instant.
        event.setStart(new Date(1420416000000L));
        event.setLangs(Arrays.asList("fr", "en"));

        String json = JsonUtils.getMapper().writeValueAsString(event);
        InfoEvent read = JsonUtils.getMapper().readValue(json, InfoEvent.class);

        assertEquals(Long.valueOf(42L), read.getId());
        assertEquals("Congrès", read.getName());
        assertEquals(event.getStart(), read.getStart());
        assertEquals(Arrays.asList("fr", "en"), read.getLangs());
    }
}
