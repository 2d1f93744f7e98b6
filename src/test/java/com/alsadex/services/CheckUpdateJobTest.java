package com.alsadex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.common.dto.update.UpdateBatch;
import com.alsadex.common.dto.update.UpdateCounter;
import com.alsadex.start.AppHost;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

/** The update check: the server's data version of the event against the one the app holds. */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aNewerVersionOnTheServerIsAnnouncedAndNoneIsNot() throws Exception {
        FragmentActivity main = (FragmentActivity) host.start(new Intent());
        Application app = Application.getInstance();
        long eventId = app.getCurrentEventId();
        // the first start's check found the server's data newer than the first version it holds
        assertNotNull(EventBus.getDefault().removeStickyEvent(UpdateBatch.class));
        // the user chose to be asked before an update is downloaded
        app.getDefaultPrefs().edit().putString("prefs_sync", "0").commit();

        // the app holds the server's version: nothing to tell
        CheckUpdateService.start(main, eventId);
        host.runUntil(null, 3000);
        assertNull(EventBus.getDefault().getStickyEvent(UpdateBatch.class));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("update_dialog"));

        // the server holds a newer version than the app's
        app.setVersion(eventId, app.getVersionForEvent(eventId) - 1);
        CheckUpdateService.start(main, eventId);
        host.runUntil(null, 3000);
        assertNotNull(EventBus.getDefault().getStickyEvent(UpdateBatch.class));
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("update_dialog");
        assertNotNull(dialog);
        String text = AppHost.describe(main) + describeDialog(dialog);
        assertTrue(text, text.contains("New content is available for Event Hub Expo 2026."));
    }

    /** The init and update service, asked to stop (an intent without an event) while idle, stops. */
    @Test
    public void theIdleInitServiceStopsWhenAsked() {
        MultipleInitUpdateIntentService service = Robolectric.buildService(MultipleInitUpdateIntentService.class, new Intent())
                .create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Asked to load more events than its 5 threads run and its queue held (20), it loads them all. */
    @Test
    public void manyEventsAskedAtOnceAreAllLoaded() throws Exception {
        AppHost.server();
        HeldStart held = new HeldStart();
        EventBus.getDefault().register(held);
        try {
            MultipleInitUpdateIntentService service = Robolectric.buildService(MultipleInitUpdateIntentService.class, new Intent())
                    .create().get();
            for (long eventId = 1; eventId <= 30; eventId++) {
                service.onStartCommand(MultipleInitUpdateIntentService.createIntent(service, eventId, true), 0, (int) eventId);
            }
        } finally {
            held.release.countDown();
        }
        for (long end = System.currentTimeMillis() + 30000; held.started.size() < 30 && System.currentTimeMillis() < end; ) {
            host.runUntil(null, 200);
        }
        EventBus.getDefault().unregister(held);
        assertEquals(30, held.started.size());
    }

    /** Holds each event's load at its start until released, so that all the events wait at once. */
    public static class HeldStart {
        final java.util.Set<Long> started = java.util.Collections.synchronizedSet(new java.util.HashSet<Long>());
        final java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);

        public void onEvent(UpdateCounter counter) throws InterruptedException {
            started.add(counter.getId());
            release.await();
        }
    }

    private static String describeDialog(DialogFragment dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getDialog() != null ? dialog.getDialog().getWindow().getDecorView() : dialog.getView(), out);
        return out.toString();
    }

    private static void collect(android.view.View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
