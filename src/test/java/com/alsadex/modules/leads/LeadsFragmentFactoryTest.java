/*
 * Calls LeadsFragmentFactory directly, without any screen flow, after inserting settings rows
 * through the current event's DAO session; the fragment it returns depends on those rows. The
 * first test stores online settings only, asks for a module id that was never inserted, and
 * listens on the default EventBus for the error event. The second chains an ask-for-id row to
 * settings to a module, so the name is asked for before the leads show.
 */
package com.alsadex.modules.leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.models.LeadsModule;
import com.alsadex.models.LeadsSettings;
import com.alsadex.models.LeadsSettingsAskForId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The leads screen: login while online without an account, the name while asked, then the leads. */
@RunWith(RobolectricTestRunner.class)
public class LeadsFragmentFactoryTest {

    /**
     * Subscriber for the default EventBus: each LeadsErrorEvent posted while it is registered
     * reaches onEvent and is kept in order in seen.
     */
    public static class Errors {
        public final List<LeadsFragmentFactory.LeadsErrorEvent> seen = new ArrayList<>();

        public void onEvent(LeadsFragmentFactory.LeadsErrorEvent event) {
            seen.add(event);
        }
    }

    /**
     * setup() runs the activity through its creation so the factory gets a live context; JUnit
     * makes a new test instance, and so a new activity, for each test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final DaoSession session = Application.getInstance().getCurrentSession();

    @Test
    public void onlineWithoutAccountAsksForLoginAndAnUnknownModuleIsReported() {
        LeadsSettings settings = new LeadsSettings();
        settings.setIsOnline(true);
        session.getLeadsSettingsDao().insert(settings);
        Errors errors = new Errors();
        EventBus.getDefault().register(errors);
        // Unregistering in finally keeps a failing assertion from leaving this subscriber on the
        // shared default bus for later tests.
        try {
            assertTrue(LeadsFragmentFactory.create(activity, "nowhere") instanceof LeadsAskForLoginFragment);
        } finally {
            EventBus.getDefault().unregister(errors);
        }
        // Exactly one report is expected for the unknown "nowhere" module, and it must carry the
        // current event's id.
        assertEquals(1, errors.seen.size());
        assertEquals(Application.getInstance().getCurrentEventId(), errors.seen.get(0).eventId);
    }

    @Test
    public void theNameIsAskedOnceThenTheLeadsShow() {
        LeadsSettingsAskForId askForId = new LeadsSettingsAskForId(null, null, "Your name", true);
        // Rows go in from the inner one outward, so each generated id exists before it is set on
        // the row that refers to it.
        session.getLeadsSettingsAskForIdDao().insert(askForId);
        LeadsSettings settings = new LeadsSettings();
        settings.setIsOnline(false);
        settings.setIdAskForIdSettings(askForId.getId());
        session.getLeadsSettingsDao().insert(settings);
        LeadsModule module = new LeadsModule("lm1");
        module.setIdSettings(settings.getId());
        session.getLeadsModuleDao().insert(module);

        assertTrue(LeadsFragmentFactory.create(activity, "lm1") instanceof LeadsAskForNameFragment);
        // Creating the fragment for "lm1" also made it the default module.
        assertEquals("lm1", LeadsFragmentFactory.getDefaultModule());
        // An empty name gives no fragment. "Ana" gives the leads, and afterwards createFragment
        // goes straight to them without asking again.
        assertNull(LeadsFragmentFactory.registerNameAndCreateFragment(activity, "lm1", ""));
        assertTrue(LeadsFragmentFactory.registerNameAndCreateFragment(activity, "lm1", "Ana") instanceof LeadsModuleFragment);
        assertTrue(LeadsFragmentFactory.createFragment(activity, "lm1") instanceof LeadsModuleFragment);
    }
}
