/*
 * Checks that once the event's general design (the design row with module id 0) is deleted, the
 * theme's header background and header text colours equal the shared header style's.
 */
package com.alsadex.colors;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;

import com.alsadex.Application;
import com.alsadex.dao.DesignDao;
import com.alsadex.start.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The general design's header colours, and the shared style's when the event stores no general design. */
@RunWith(RobolectricTestRunner.class)
public class DesignColorThemeTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void withoutAGeneralDesignTheHeaderColoursComeFromTheSharedStyle() throws Exception {
        host.start(new Intent());
        // Deleting every design row whose Mod_id is 0 leaves the event without a general design,
        // so the theme must take its header colours from the shared style.
        Application.getInstance().getCurrentSession().getDesignDao().queryBuilder()
                .where(DesignDao.Properties.Mod_id.eq(0L)).buildDelete().executeDeleteWithoutDetachingEntities();
        HeaderStyle.reset();

        DesignColorTheme theme = DesignColorTheme.getInstance();
        // The theme gives its colours as hex digits without a leading '#'. One is prepended before
        // parsing so the result can be compared with the style's int colours.
        assertEquals(HeaderStyle.getInstance().getHeaderAverageColor(), Color.parseColor("#" + theme.getHeaderBgColor()));
        assertEquals(HeaderStyle.getInstance().getHeaderTextColor(), Color.parseColor("#" + theme.getHeaderTextColor2()));
    }
}
