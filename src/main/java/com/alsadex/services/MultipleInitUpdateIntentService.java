/*
 * Runs the init or update work for events on a fixed pool of five threads, with at most one task
 * per event at a time. Callers build start intents with createIntent. onStart drops a request
 * whose event is still in runningIds; otherwise it marks the event and hands an InitUpdateTask to
 * the executor. Each task reports over EventBus: UpdateCounter and UpdateDetail for an init,
 * UpdateIdHolder after a verified update. It unmarks its event when it finishes or returns early.
 * An intent without a positive event ID shuts the pool down and stops the service, but only while
 * no event is marked.
 */
package com.alsadex.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.SparseBooleanArray;

import com.alsadex.Application;
import com.alsadex.auth.ProfileAccountHelper;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.update.UpdateCounter;
import com.alsadex.common.dto.update.UpdateDetail;
import com.alsadex.common.dto.update.UpdateIdHolder;
import com.alsadex.common.requests.PendingActivityResult;
import com.alsadex.eventdata.EventDataLoader;
import com.alsadex.eventdata.SchemaMigrator;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.exceptions.ExpiredTokenException;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.exceptions.MissingTokenException;
import com.alsadex.exceptions.UnknownEventException;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.V4ServerException;
import com.alsadex.requesters.exceptions.NetworkException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;
import retrofit.RetrofitError;

/**
 * Works like an IntentService, but runs the init / update tasks of several events
 * concurrently. The running event IDs are tracked so that a task is never launched
 * twice at the same time for the same event.
 */
public class MultipleInitUpdateIntentService extends Service {
    /**
     * Event IDs currently being processed; an ID is put before its task is queued and deleted when
     * the task ends, so duplicate start requests for it are dropped meanwhile. Read and written
     * only under the service's lock (onStart, removeRunningId).
     */
    private volatile SparseBooleanArray runningIds;
    /**
     * Built in onCreate over the shared static queue; a stop request shuts it down, and a later
     * onCreate builds a new one.
     */
    private volatile ThreadPoolExecutor executor;

    /**
     * Static and unbounded: with all 5 threads busy, every further task waits here, as an
     * IntentService's intents do. Being static, the queue outlives the service instance.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    /**
     * Names pool threads "IntentService #1", "#2" and so on; the counter is static, so the numbers
     * keep rising across service instances instead of restarting at 1.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "IntentService #" + threadNumber.getAndIncrement());

        }
    };

    /**
     * Builds the start intent for one event; isInit true selects the init path and false the
     * update path. An eventId of 0 or less makes the intent a stop request (see onStart).
     */
    public static Intent createIntent(Context context, long eventId, boolean isInit) {
        Intent intent = new Intent(context, MultipleInitUpdateIntentService.class);
        intent.putExtra("key_event_id", eventId);
        intent.putExtra("key_isinit", isInit);
        return intent;
    }

    @Override
    public void onCreate() {
        if (Application.isTestMode()) Timber.d("Service created");
        super.onCreate();
        runningIds = new SparseBooleanArray();
        // Core and maximum size are both 5, so the pool never grows past five threads. The
        // one-hour keep-alive only applies to threads above the core size, and there are none
        // here.
        executor = new ThreadPoolExecutor(5, 5, 1, TimeUnit.HOURS, workQueue, threadFactory);
    }

    @Override
    public synchronized void onStart(Intent intent, int startId) {
        // The long ID is narrowed to int because SparseBooleanArray keys are ints; a missing extra
        // gives 0, which is handled as a stop request below.
        int eventId = (int) intent.getLongExtra("key_event_id", 0);
        // createIntent does not set this extra, so intents built there read false here.
        boolean isSessionExpired = intent.getBooleanExtra("key_is_session_expired", false);
        Timber.d("Service started with ID " + eventId);
        if (eventId > 0) {
            if (!runningIds.get(eventId, false) && !isSessionExpired) { // do not launch the init task
                // if it's still running or if the session has expired
                runningIds.put(eventId, true);
                executor.execute(new InitUpdateTask(eventId, intent.getBooleanExtra("key_isinit", true)));
            }
        } else {
            // An intent without a positive event ID acts as a stop request, which only takes
            // effect when no event's task is running.
            if (runningIds.size() == 0) {
                executor.shutdown();
                // stopSelf(startId) only stops the service if this is the newest start request it
                // has received.
                stopSelf(startId);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // Not sticky: after the process is killed the service is not recreated with a null intent,
        // so onStart only sees intents that callers sent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Timber.d("Service shutdown");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    /**
     * Used when no access token is available. It wraps an intent that would rerun the same event
     * and mode in a PendingActivityResult for bus subscribers, instead of reporting a result.
     */
    private void postEvent(long eventId, boolean isInit) {
        Intent intent = createIntent(this, eventId, isInit);
        PendingActivityResult activityResult = new PendingActivityResult(eventId, intent);
        EventBus.getDefault().post(activityResult);
    }


    /**
     * Called from pool threads while onStart reads and writes the same array on the main thread;
     * SparseBooleanArray does no locking of its own, so both hold the service's lock.
     */
    private synchronized void removeRunningId(long id) {
        runningIds.delete((int) id);
    }

    /**
     * Does one event's init or update on a pool thread; the event ID stays in runningIds until run
     * removes it.
     */
    private class InitUpdateTask implements Runnable {
        private long eventId;
        private boolean isInit;

        public InitUpdateTask(long eventId, boolean isInit) {
            this.eventId = eventId;
            this.isInit = isInit;
        }

        @Override
        public void run() {
            boolean launch = true;
            boolean success = false;
            String message = null;
            Timber.d("Init for event " + eventId + " running");
            // Read before any branch so the expired-token handlers can invalidate this exact
            // token.
            String token = Application.getInstance().getAccessToken(eventId);
            if (isInit) { // INIT CASE
                // Posts an UpdateCounter carrying false and 0, then wipes the event's database so
                // initialisation starts from an empty state.
                EventBus.getDefault().post(new UpdateCounter(eventId, false, 0));
                try {
                    EventDataLoader.getInstance().resetEventDatabase(eventId);
                    try {
                        try {
                            // The database is filled right away unless fetchPrelaunch returns true
                            // for a user with neither a profile nor guest status. In that case
                            // initDatabase is skipped, but launch stays true, so initAndLaunch
                            // still runs below.
                            if (!EventDataLoader.getInstance().fetchPrelaunch(eventId) || ProfileModule.getInstance(eventId).hasProfile() || ProfileModule.getInstance(eventId).isGuest()) {
                                EventDataLoader.getInstance().initDatabase(eventId);
                            } else {
                                Timber.d("Has prelaunch !");
                            }
                        } catch (RetrofitError error) {
                            // Only a response with a 4xx status keeps launch true. Example: a 404
                            // leaves launch true and initAndLaunch runs. A 503 or a missing
                            // response sets it false, so success stays false and the database is
                            // reset below.
                            if (error.getResponse() == null || error.getResponse().getStatus() < 400 || error.getResponse().getStatus() >= 500) {
                                launch = false;
                            }
                            // A network error with no response still fills the database, although
                            // the check above has already set launch to false.
                            if (error.isNetworkError() && error.getResponse() == null) {
                                EventDataLoader.getInstance().initDatabase(eventId);
                            }
                        }
                    } catch (V4ServerException | UnknownEventException e) {
                        // the launch is still attempted
                    } catch (RetrofitError error) {
                        // Reached only when the inner catch itself throws a RetrofitError. Outside
                        // the 4xx range, launch takes the result of a fresh initDatabase call.
                        if (error.getResponse() == null || error.getResponse().getStatus() < 400 || error.getResponse().getStatus() >= 500) {
                            launch = EventDataLoader.getInstance().initDatabase(eventId);
                        }
                        if (error.isNetworkError() && error.getResponse() == null) {
                            message = getString(R.string.error_network_small);
                        }
                    } catch (MissingTokenException e) {
                        // Without a token the task hands back a restart intent and ends early: no
                        // UpdateDetail is posted, and the database stays as it was reset above.
                        postEvent(eventId, isInit);
                        removeRunningId(eventId);
                        return;
                    } catch (ExpiredTokenException e) {
                        // The stale token is invalidated and the database filled; launch keeps its
                        // value, so initAndLaunch still runs.
                        ProfileAccountHelper.invalidateToken(MultipleInitUpdateIntentService.this, token);
                        EventDataLoader.getInstance().initDatabase(eventId);
                    }

                    if (launch) {
                        success = EventDataLoader.getInstance().initAndLaunch(eventId);
                    }
                } catch (GoomeoException e) {
                    message = e.getMessage();
                    success = false;
                } catch (NetworkException e) {
                    message = getString(R.string.error_network_small);
                    success = false;
                } catch (Exception e) { // Fatal crash.
                    success = false;
                }

                // A failed init wipes any partial data, so the event is not left half-initialised.
                if (!success) {
                    EventDataLoader.getInstance().resetEventDatabase(eventId);
                }
                // message stays null unless one of the handlers above set it; a fatal Exception
                // leaves it null.
                EventBus.getDefault().post(new UpdateDetail(eventId, success, message, false));
            } else { // UPDATE CASE

                try {
                    // Clears the ready flag and calls revertDatabaseUpdate before migrating, so
                    // the flag is only set again at the end, after verify succeeds.
                    Application.getInstance().setUpdateReady(eventId, false);
                    Application.getInstance().revertDatabaseUpdate(eventId);
                    success = true;
                    try {
                        SchemaMigrator.forEvent(eventId).migrate(eventId);
                    } catch (V4ServerException | UnknownEventException e) {
                        // the verification is still attempted
                    } catch (RetrofitError error) {
                        // Same rule as init: a 4xx response keeps success true and verification
                        // still runs, while a 5xx, a missing response or any other status fails
                        // the update. Example: a timeout with no response gives success false plus
                        // the network message.
                        success = false;
                        if (error.getResponse() != null && error.getResponse().getStatus() >= 400 && error.getResponse().getStatus() < 500) {
                            success = true;
                        }
                        if (error.isNetworkError() && error.getResponse() == null) {
                            message = getString(R.string.error_network_small);
                        }
                    } catch (MissingTokenException e) {
                        postEvent(eventId, isInit);
                        removeRunningId(eventId);
                        return;
                    } catch (ExpiredTokenException e) {
                        ProfileAccountHelper.invalidateToken(MultipleInitUpdateIntentService.this, token);
                        // After an expired token the database is filled and success is forced
                        // true, so verify decides the outcome.
                        EventDataLoader.getInstance().initDatabase(eventId);
                        success = true;
                    }
                    if (success) {
                        // verify has the last word; a migrate that threw a handled error can still
                        // pass here.
                        success = SchemaMigrator.forEvent(eventId).verify(eventId);
                    }
                } catch (GoomeoException e) {
                    success = false;
                    message = e.getMessage();
                } catch (NetworkException e) {
                    message = getString(R.string.error_network_small);
                    success = false;
                } catch (Exception e) { // Fatal crash.
                    success = false;
                }
                // Only a verified update is marked ready and announced with UpdateIdHolder; a
                // failed update posts nothing.
                if (success) {
                    Application.getInstance().setUpdateReady(eventId, true);
                    EventBus.getDefault().post(new UpdateIdHolder(eventId));
                }
            }
            Timber.d((isInit ? "Init " : "Update ") + (success ? "SUCCEEDED" : "FAILED") + " with id " + eventId);
            // Unmarks the event so the next start request for it is accepted.
            removeRunningId(eventId);
        }

    }


}
