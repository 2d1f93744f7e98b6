/*
 * Runs the loader against the test server for the sample event, then reads the event database
 * directly. It checks the event row, the home buttons, one module with its entities, and one
 * entity's field. The assertions follow fetchEventData at once, so the data is expected to be
 * written by the time the call returns.
 */
package com.alsadex.eventdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.HomeButtonDao;
import com.alsadex.dao.LnsEntityDao;
import com.alsadex.models.HomeButton;
import com.alsadex.models.InfoEvent;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsModule;
import com.alsadex.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import eventserver.EventServer;

/** The event's data, fetched from the server (here its replacement) and stored in the event database. */
@RunWith(RobolectricTestRunner.class)
public class EventDataLoaderTest {

    @Test
    public void theSampleEventLoadsFromTheServerIntoItsDatabase() throws Exception {
        // The server reference is kept so that icon URLs can be compared with its base URL.
        EventServer server = AppHost.server();

        EventDataLoader.getInstance().fetchEventData(6070, false);

        DaoSession session = Application.getInstance().getSession(6070);
        // unique() expects exactly one InfoEvent row in this database.
        InfoEvent event = session.getInfoEventDao().queryBuilder().unique();
        assertEquals(Long.valueOf(6070), event.getId());
        assertEquals("Event Hub Expo 2026", event.getName());
        assertEquals("Europe/Paris", event.getTimezone());

        assertEquals(17, session.getHomeButtonDao().count());
        HomeButton exhibitorsButton = session.getHomeButtonDao().queryBuilder()
                .where(HomeButtonDao.Properties.ModuleId.eq("lns-exhibitors")).unique();
        assertEquals("Exhibitors", exhibitorsButton.getTitle());
        assertEquals("lns", exhibitorsButton.getModule());
        // The icon is stored as a full URL under the server's address rather than as a bare path.
        assertTrue(exhibitorsButton.getIcon().startsWith(server.getUrl()));

        LnsModule exhibitors = session.getLnsModuleDao().load("lns-exhibitors");
        assertEquals("exhibitor", exhibitors.getType());
        List<String> names = new ArrayList<String>();
        // Ordering by id fixes the order of the name list, whatever order the rows were inserted
        // in.
        for (LnsEntity entity : session.getLnsEntityDao().queryBuilder()
                .where(LnsEntityDao.Properties.IdModule.eq("lns-exhibitors"))
                .orderAsc(LnsEntityDao.Properties.Id).list()) {
            names.add(entity.getName());
        }
        assertEquals("[Northwind Robotics, Blue Harbor Coffee, Quanta Sensors]", names.toString());
        // The module's relation list sees the same three entities that the filtered query found.
        assertEquals(3, exhibitors.getLnsEntityList().size());
        String booth = null;
        // Fields are picked by their description id; if several matched, the last value would win.
        for (LnsField field : session.getLnsEntityDao().load("ex-1").getLnsFieldList()) {
            if ("fd-ex-booth".equals(field.getIdFieldDescription())) {
                booth = field.getStringValue();
            }
        }
        assertEquals("A1", booth);
    }
}
