/*
 * Checks under Robolectric that MyAgendaFragmentFactory.create picks its fragment from the stored
 * agenda groups: the login fragment while the current session holds none, and the calendar
 * fragment once one group exists.
 */
package com.alsadex.modules.myagenda;

import static org.junit.Assert.assertTrue;

import com.alsadex.Application;
import com.alsadex.models.MyAgendaGroup;
import com.alsadex.modules.myagenda.calendar.MyAgendaCalendarFragment;
import com.alsadex.modules.myagenda.login.MyAgendaLoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The agenda module: its login form until the agenda is downloaded, then its calendar. */
@RunWith(RobolectricTestRunner.class)
public class MyAgendaFragmentFactoryTest {

    @Test
    public void theCalendarShowsOnceTheAgendaIsDownloaded() {
        assertTrue(MyAgendaFragmentFactory.create() instanceof MyAgendaLoginFragment);

        // A single group inserted through the current session's DAO between the two create calls
        // is what turns the login fragment into the calendar.
        Application.getInstance().getCurrentSession().getMyAgendaGroupDao().insert(new MyAgendaGroup(null, "Day 1"));
        assertTrue(MyAgendaFragmentFactory.create() instanceof MyAgendaCalendarFragment);
    }
}
