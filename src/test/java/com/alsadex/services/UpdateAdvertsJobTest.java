package com.alsadex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.views.imageviews.AdvertImageView;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The adverts: fetched from the v3 advert route, then shown in the home screen's advert slot. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAdvertsJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void theEventsAdvertShowsOnTheHomeScreen() throws Exception {
        Activity main = host.start(new Intent());
        AdvertImageView top = (AdvertImageView) main.findViewById(R.id.imageView_adv_top);
        for (int i = 0; i < 100 && top.getVisibility() != View.VISIBLE; i++) {
            host.step();
        }

        // GEMainActivity started UpdateAdvertsService, which stored the event's advert version
        assertEquals(1, Application.getInstance().getAdvVersion((int) Application.getInstance().getCurrentEventId()));
        assertEquals(View.VISIBLE, top.getVisibility());
        assertNotNull(top.getDrawable());
    }
}
