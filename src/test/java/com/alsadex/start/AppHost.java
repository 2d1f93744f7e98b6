package com.alsadex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import de.greenrobot.event.EventBus;

import eventserver.EventServer;

/**
 * What Android does around the app on a phone, done here by Robolectric, its host: it starts the
 * activities and services that the app asks for, runs the main looper, and lets the app's own
 * background work finish. The app's code does everything else. Tests and the start command use it.
 * A test holds it as a rule ({@code @Rule public final AppHost host = new AppHost();}), which ends
 * the test as a user leaving the app: see {@link #leave()}.
 */
public final class AppHost implements TestRule {

    private static EventServer server;
    private static messagingserver.MessagingServer messaging;

    /**
     * The running event server's replacement (stubs/server), with the app pointed at it, and the
     * event's directory settings at the messaging server's replacement beside it.
     */
    public static synchronized EventServer server() throws IOException {
        if (server == null) {
            server = EventServer.start(0, EventServer.defaultDataDir());
            messaging = messagingserver.MessagingServer.start(0);
            server.serveMessagingAt(messaging.getUrl());
        }
        server.pointAppHere();
        // the indoor positioning library's uploads (unnamed.EngineConfig's preferences) too
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName() + ".pisCoreEngineConfigPreferencesKey", 0).edit()
                .putString("pisServerBaseURLKey", server.getUrl()).commit();
        return server;
    }

    /** The running messaging server's replacement of the attendee directory (stubs/server). */
    public static synchronized messagingserver.MessagingServer messaging() throws IOException {
        server();
        return messaging;
    }

    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** The activities started with startActivityForResult, whose result goes to their caller. */
    private final List<Activity> startedForResult = new ArrayList<>();

    public AppHost() {
        // This phone has no Google Play services: binding to their advertising-id service fails,
        // as it does on a phone without them (Robolectric would connect it with no binder).
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /** As a rule: runs the test, then {@link #leave()}, whether the test passed or not. */
    @Override
    public Statement apply(final Statement test, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    test.evaluate();
                } catch (Throwable failure) {
                    try {
                        leave();
                    } catch (Throwable alsoFailed) {
                        failure.addSuppressed(alsoFailed);
                    }
                    throw failure;
                }
                leave();
            }
        };
    }

    /**
     * Ends the test as a user leaving the app and its process ending: waits until the app's own
     * background work is done (at most 10 s), then ends every activity, and the app's event bus
     * forgets the app and its sticky events. On a phone the process goes with all that; in this
     * JVM the next tests' app would meet what is left: EventBus.getDefault() outlives one test, so
     * activities still resumed and the Application stay its subscribers and take the next test's
     * events (a fragment posted to be shown is added to them too), and a sticky event (an update
     * announced) reaches the next test's screens; work still running ends in the next test's app,
     * whose CrashHandler ends the JVM on an uncaught exception (a timer's task too: pending ones are
     * given their time). The indoor positioning services
     * that GEMainActivity started scan on in their singletons until the process ends: they stop, and
     * GEMainActivity's static manager is forgotten, so the next test's app starts them anew.
     */
    public void leave() {
        long end = System.currentTimeMillis() + 10000;
        long timers = System.currentTimeMillis() + 3000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            boolean busy = step();
            quiet = busy || appWorking() || (timerPending() && System.currentTimeMillis() < timers) ? 0 : quiet + 1;
        }
        finishAll();
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(RuntimeEnvironment.getApplication())) {
            bus.unregister(RuntimeEnvironment.getApplication());
        }
        bus.removeAllStickyEvents();
        com.renvotia.MyPISServicesManager.MyPISLocatorServicesManager.getInstance()
                .stop_AllServices(RuntimeEnvironment.getApplication());
        com.alsadex.modules.basic.GEMainActivity.myPISLocatorServicesManager = null;
        // the app's Picasso, its memory cache and its downloader hold the ended app's context
        org.robolectric.util.ReflectionHelpers.setStaticField(com.alsadex.common.imageeffects.ImageLoader.class, "picasso", null);
        // Their process-wide singletons (and the app's local broadcasts and beacon manager) hold the
        // ended app, its context, files and databases: they are made anew, as in the next process.
        for (String type : new String[]{"com.renvotia.MyPISServicesManager.MyPISLocatorServicesManager",
                "com.renvotia.CoreEngine.ScanIBeacon.PISScanIBeaconClass", "unnamed.PositionFusion",
                "com.renvotia.CoreEngine.GeoCoreNotification.PISGeoCoreNotificationSingleton",
                "com.renvotia.pisapplication.UpdateManager.PISUpdateManagerClass",
                "com.renvotia.CoreEngine.DataManager.ba.PISTrackingDB", "com.renvotia.CoreEngine.PhoneManager.PISPhoneManager",
                "unnamed.SyncService", "unnamed.PositionCollector", "unnamed.UploadManager", "unnamed.BeaconNotifier",
                "unnamed.SystemDbHelper", "unnamed.TrackingDbHelper", "unnamed.NotificationDbHelper",
                "android.support.v4.content.LocalBroadcastManager", "org.altbeacon.beacon.BeaconManager"}) {
            try {
                Class<?> singleton = Class.forName(type);
                for (java.lang.reflect.Field field : singleton.getDeclaredFields()) {
                    if (field.getType() == singleton && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                        // the helpers, broadcasts and beacon manager are made on first use, the
                        // others at class load
                        boolean lazy = type.endsWith("DbHelper") || type.endsWith("LocalBroadcastManager")
                                || type.endsWith("BeaconManager");
                        org.robolectric.util.ReflectionHelpers.setStaticField(field, lazy ? null
                                : org.robolectric.util.ReflectionHelpers.callConstructor(singleton));
                    }
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * True while a java.util.Timer holds a task not yet run (its thread waits with a timeout): the
     * app's one-shot timers (the positioning start 2 s after the main screen, a click throttle) fire
     * within 2 s; leave() gives them 3 s, so that none fires into the next test's app.
     */
    private static boolean timerPending() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getState() == Thread.State.TIMED_WAITING) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().equals("java.util.TimerThread")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True while the app's own background work runs: an AsyncTask queued or running, or another
     * thread running (not waiting) in the app's code.
     */
    private static boolean appWorking() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        if (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) {
            return true;
        }
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = thread.getKey().getState();
            if (thread.getKey() == Thread.currentThread()
                    || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.alsadex.") || frame.getClassName().startsWith("com.renvotia.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Creates, starts and resumes an activity from an intent, as the launcher would. */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /**
     * Starts the app as the launcher does (SplashActivity with the given intent's extras and data)
     * against the event server's replacement, and runs it until the main screen shows; a first
     * launch's disclaimer is accepted as the user would. Gives the activity on top then.
     */
    public Activity start(Intent intent) throws IOException {
        server();
        intent.setClass(RuntimeEnvironment.getApplication(), com.alsadex.modules.start.splash.SplashActivity.class);
        if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_MAIN);
        }
        launch(com.alsadex.modules.start.splash.SplashActivity.class, intent);
        Class<? extends Activity> main = com.alsadex.modules.basic.GEMainActivity.class;
        Activity shown = runUntil(main, 60000);
        while (!main.isInstance(shown) && dialog() != null) {
            System.out.println(describe(shown));
            System.out.println("pressing the dialog's positive button");
            press(android.content.DialogInterface.BUTTON_POSITIVE);
            shown = runUntil(main, 60000);
        }
        return runUntil(null, 5000);
    }

    /**
     * Ends every activity, top first, as when the user leaves the app: their fragments leave the
     * app's event bus (EventBus.getDefault(), which outlives one test in this JVM) as on a phone,
     * so that a next test's events don't reach them.
     */
    public void finishAll() {
        while (!activities.isEmpty()) {
            ActivityController<? extends Activity> top = activities.remove(activities.size() - 1);
            try {
                top.pause().stop().destroy();
            } catch (RuntimeException alreadyEnded) {
                // a paused or stopped one ends from where it is
                top.destroy();
            }
        }
    }

    /** The activity on top. */
    public Activity current() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /**
     * Runs the host until the activity on top is of the given type, or a dialog waits for the user
     * (type null: until nothing is pending any more), at most timeoutMillis: the main looper, with
     * its clock; the services and activities that the app starts; and real time for the app's own
     * threads.
     */
    public Activity runUntil(Class<? extends Activity> type, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        int quiet = 0;
        while (System.currentTimeMillis() < end) {
            quiet = step() ? 0 : quiet + 1;
            Activity top = current();
            boolean arrived = type == null || (top != null && type.isInstance(top)) || dialog() != null;
            if (arrived && quiet >= 3) {
                return top;
            }
        }
        return current();
    }

    /** The dialog that shows, if any. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE ...) of the dialog that shows, as a user would. */
    public static void press(int which) {
        ((android.support.v7.app.AlertDialog) dialog()).getButton(which).performClick();
    }

    /**
     * Taps the shown view whose (first line of) text is this (its row, when it's in a list), as a
     * user does, and runs the host until the screen settles.
     */
    public void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown\n" + describe(activity));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof ViewGroup
                && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        runUntil(null, 3000);
    }

    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().split("\n")[0].equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** One turn of the host; true while it found work. */
    public boolean step() {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent service;
        while ((service = app.getNextStartedService()) != null) {
            runService(service);
            busy = true;
        }
        Activity top = current();
        if (top != null && top.isFinishing() && activities.size() > 1) {
            returnToCaller();
            busy = true;
        }
        Intent started = app.getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            ShadowActivity.IntentForResult asked = current() == null ? null
                    : shadowOf(current()).getNextStartedActivityForResult();
            if (!toRunningInstance(started)) {
                pauseTop();
                Activity launched = launch(activityClass(started), started);
                if (asked != null && asked.intent.filterEquals(started)) {
                    startedForResult.add(launched);
                }
            }
            busy = true;
        }
        busy |= playGlThreads();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return busy;
    }

    /** The GL threads whose surface the host made, with the size last given to their renderer. */
    private final java.util.Map<Object, android.graphics.Point> glSurfaces = new java.util.WeakHashMap<>();

    /**
     * Plays what Android's GL thread does once a GLSurfaceView's surface exists, for each one that
     * the activity on top shows (Robolectric makes no EGL surface: the view's own GL thread, which
     * setRenderer starts, only runs the events queued to it). On that thread, the renderer's surface
     * is created (anew with a new GL thread, and after the activity was paused, its GL context then
     * lost) and changed at the view's size (again when the size changes or the view shows again),
     * then a frame is drawn for each render asked for (every turn when it renders continuously).
     * The host waits for them; their failure is the host's. The app's renderer draws through
     * GLES11's static calls and reads neither the GL10 nor the EGLConfig that it is given (null
     * here). True when a surface was made or changed, or the app's events run or wait on a GL thread
     * (a frame is no work that ends: an animation, such as a route's, asks for one after each).
     */
    private boolean playGlThreads() {
        List<android.opengl.GLSurfaceView> views = new ArrayList<>();
        if (current() != null) {
            findGlViews(current().getWindow().getDecorView(), views);
        }
        java.util.Set<Object> threads = new java.util.HashSet<>();
        boolean busy = false;
        for (android.opengl.GLSurfaceView view : views) {
            final android.opengl.GLSurfaceView.Renderer renderer =
                    org.robolectric.util.ReflectionHelpers.getField(view, "mRenderer");
            Object thread = org.robolectric.util.ReflectionHelpers.getField(view, "mGLThread");
            if (renderer == null || thread == null) {
                continue;
            }
            threads.add(thread);
            if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
                if (glSurfaces.containsKey(thread)) {
                    glSurfaces.put(thread, null);
                }
                continue;
            }
            final boolean create = !glSurfaces.containsKey(thread);
            final android.graphics.Point size = new android.graphics.Point(view.getWidth(), view.getHeight());
            final boolean change = !size.equals(glSurfaces.get(thread));
            // the GL thread runs the app's work queued to it (it waits when it has none)
            busy |= ((Thread) thread).getState() != Thread.State.WAITING;
            boolean frame;
            synchronized (org.robolectric.util.ReflectionHelpers.getStaticField(
                    android.opengl.GLSurfaceView.class, "sGLThreadManager")) {
                frame = change || view.getRenderMode() == android.opengl.GLSurfaceView.RENDERMODE_CONTINUOUSLY
                        || org.robolectric.util.ReflectionHelpers.<Boolean>getField(thread, "mRequestRender");
                org.robolectric.util.ReflectionHelpers.setField(thread, "mRequestRender", false);
                busy |= !org.robolectric.util.ReflectionHelpers.<List<?>>getField(thread, "mEventQueue").isEmpty();
            }
            if (!frame) {
                continue;
            }
            glSurfaces.put(thread, size);
            busy |= change;
            final Throwable[] failed = new Throwable[1];
            final java.util.concurrent.CountDownLatch drawn = new java.util.concurrent.CountDownLatch(1);
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (create) {
                            renderer.onSurfaceCreated(null, null);
                        }
                        if (change) {
                            renderer.onSurfaceChanged(null, size.x, size.y);
                        }
                        renderer.onDrawFrame(null);
                    } catch (RuntimeException | Error e) {
                        failed[0] = e;
                    } finally {
                        drawn.countDown();
                    }
                }
            });
            long end = System.currentTimeMillis() + 10000;
            while (drawn.getCount() > 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    drawn.await(10, java.util.concurrent.TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            if (failed[0] instanceof Error) {
                throw (Error) failed[0];
            } else if (failed[0] != null) {
                throw (RuntimeException) failed[0];
            }
        }
        glSurfaces.keySet().retainAll(threads);
        return busy;
    }

    /** The first view of the given type in the given view or under it, else null. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void findGlViews(View view, List<android.opengl.GLSurfaceView> found) {
        if (view instanceof android.opengl.GLSurfaceView) {
            found.add((android.opengl.GLSurfaceView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findGlViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * The activity on top finished: it goes, and the one below it comes back (restarted, given
     * the result when it had asked for one, then resumed), as on a phone.
     */
    private void returnToCaller() {
        ActivityController<? extends Activity> done = activities.remove(activities.size() - 1);
        Activity finished = done.get();
        done.pause().stop().destroy();
        ActivityController<? extends Activity> caller = activities.get(activities.size() - 1);
        caller.restart();
        if (startedForResult.remove(finished)) {
            shadowOf(caller.get()).receiveResult(finished.getIntent(),
                    shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        caller.resume();
    }

    /**
     * Hands an intent to a running instance of its activity where Android does (onNewIntent): to
     * the one on top when its launch mode (the manifest's) isn't standard or the intent has
     * FLAG_ACTIVITY_SINGLE_TOP; to the one in the stack when its launch mode is singleTask or
     * singleInstance or the intent has FLAG_ACTIVITY_CLEAR_TOP, the activities above it finishing
     * (a standard one without FLAG_ACTIVITY_SINGLE_TOP finishes as well, and a new one starts).
     * False when the intent starts a new instance as usual.
     */
    private boolean toRunningInstance(Intent intent) {
        int mode = android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
        try {
            mode = RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (android.content.pm.PackageManager.NameNotFoundException notInManifest) {
            // started as a standard activity
        }
        boolean singleTop = mode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean clearTop = mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
                || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        int index = activities.size() - 1;
        while (index >= 0 && (activities.get(index).get().isFinishing()
                || !activities.get(index).get().getClass().getName().equals(intent.getComponent().getClassName()))) {
            index--;
        }
        boolean onTop = index == activities.size() - 1;
        if (index < 0 || !(clearTop || (singleTop && onTop))) {
            return false;
        }
        ActivityController<? extends Activity> running = activities.get(index);
        Activity result = null;
        boolean resumed = true;
        while (activities.size() > (singleTop ? index + 1 : index)) {
            ActivityController<? extends Activity> ended = activities.remove(activities.size() - 1);
            ended.get().finish();
            if (resumed) {
                ended.pause().stop();
                resumed = false;
            }
            ended.destroy();
            if (startedForResult.remove(ended.get()) && activities.size() == index + 1) {
                result = ended.get();
            }
        }
        if (!singleTop) {
            launch(activityClass(intent), intent);
            return true;
        }
        if (onTop) {
            running.pause();
        }
        running.newIntent(intent);
        if (!onTop) {
            running.restart();
        }
        if (result != null) {
            shadowOf(running.get()).receiveResult(result.getIntent(),
                    shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        }
        running.resume();
        return true;
    }

    private void pauseTop() {
        if (!activities.isEmpty()) {
            ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
            if (top.get().isFinishing()) {
                top.pause().stop().destroy();
                activities.remove(top);
            } else {
                top.pause().stop();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void runService(Intent intent) {
        if (intent.getComponent() == null) {
            return;
        }
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                // As on a phone, onHandleIntent runs on a worker thread, not the main one (code there
                // may refuse the main thread, as Picasso's get() does); the host waits for it,
                // running the main looper meanwhile, and its failure is the host's.
                final org.robolectric.android.controller.IntentServiceController<? extends IntentService> service =
                        Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create();
                final Intent work = intent;
                final Throwable[] failed = new Throwable[1];
                Thread worker = new Thread("IntentService[" + type.getSimpleName() + "]") {
                    @Override
                    public void run() {
                        try {
                            org.robolectric.util.ReflectionHelpers.callInstanceMethod(service.get(), "onHandleIntent",
                                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, work));
                        } catch (RuntimeException | Error e) {
                            failed[0] = e;
                        }
                    }
                };
                worker.start();
                while (worker.isAlive()) {
                    shadowOf(Looper.getMainLooper()).idle();
                    try {
                        worker.join(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                service.destroy();
                if (failed[0] instanceof Error) {
                    throw (Error) failed[0];
                } else if (failed[0] != null) {
                    throw (RuntimeException) failed[0];
                }
            } else {
                Robolectric.buildService((Class<? extends android.app.Service>) type, intent)
                        .create().startCommand(0, 1);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the screen shows: one line a visible view, its type, id and text or state. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getName()).append('\n');
        describe(activity.getWindow().getDecorView(), 0, out);
        if (dialog() != null) {
            out.append("dialog:\n");
            describe(dialog().getWindow().getDecorView(), 1, out);
        }
        return out.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append('"').append(((TextView) view).getText()).append('"');
        }
        if (view instanceof Checkable) {
            line.append(((Checkable) view).isChecked() ? " [checked]" : " [unchecked]");
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            line.append(" [image]");
        }
        if (!view.isEnabled()) {
            line.append(" [disabled]");
        }
        if (line.length() > 0 || view.getId() != View.NO_ID) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID && view.getId() > 0) {
                try {
                    out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
                } catch (RuntimeException unnamed) {
                    // an id made at run time has no name
                }
            }
            out.append(' ').append(line.toString().trim()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    /** Writes a PNG of the activity's window. */
    public static void snapshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
