/*
 * Checks adverts from the home screen's start. In the first test, the top advert view must become
 * visible with an image and the event's advert version must become 1. In the second, once the
 * sample's single advert is stored, an update with version 2 that deletes "ad-1" is parsed through
 * the JSON advert mapper, and the advert table must end up empty with the stored version raised to
 * 2.
 */
package com.alsadex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.views.imageviews.AdvertImageView;
import com.alsadex.dao.DaoSession;
import com.alsadex.mappers.adverts.MapperFactory;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

/** The adverts: fetched from the v3 advert route, then shown in the home screen's advert slot. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAdvertsJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void theEventsAdvertShowsOnTheHomeScreen() throws Exception {
        Activity main = host.start(new Intent());
        AdvertImageView top = (AdvertImageView) main.findViewById(R.id.imageView_adv_top);
        // Steps the host at most 100 times and stops as soon as the view is visible; if it never
        // becomes visible, the assertions below fail.
        for (int i = 0; i < 100 && top.getVisibility() != View.VISIBLE; i++) {
            host.step();
        }

        // GEMainActivity started UpdateAdvertsService, which stored the event's advert version
        assertEquals(1, Application.getInstance().getAdvVersion((int) Application.getInstance().getCurrentEventId()));
        assertEquals(View.VISIBLE, top.getVisibility());
        assertNotNull(top.getDrawable());
    }

    @Test
    public void aCampaignThatTheServerDeletesTakesItsAdvertAlong() throws Exception {
        host.start(new Intent());
        long eventId = Application.getInstance().getCurrentEventId();
        DaoSession session = Application.getInstance().getSession(eventId);
        // Waits the same way for the advert download to store its row, then requires exactly one
        // row.
        for (int i = 0; i < 100 && session.getAdvertDao().count() == 0; i++) {
            host.step();
        }
        assertEquals(1, session.getAdvertDao().count());

        // the next advert update deletes the sample's campaign
        new MapperFactory().createMapper("json", MapperFactory.RequestType.ADVERTS, 0l)
                .parse(new ByteArrayInputStream("{\"version\":2,\"delete\":[\"ad-1\"]}".getBytes("UTF-8")), eventId, true);

        // The mapper's parse writes to the session directly, so the deletion and the new version
        // can be checked right after it with no host steps.
        assertEquals(0, session.getAdvertDao().count());
        assertEquals(2, Application.getInstance().getAdvVersion((int) eventId));
    }
}
