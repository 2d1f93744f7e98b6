/*
 * Runs photobooth processing jobs one after another on a dedicated foreground-priority thread and
 * forwards their results over EventBus. start puts the params in an intent. onStartCommand wraps
 * them in a PhotoProcessor numbered from requestCounter, records it in pendingTasks and posts it
 * to the background handler. Each PhotoProcessor gets resultHandler, whose messages are handled on
 * the main thread: what 1 removes the numbered task, and what 2 posts msg.obj to the bus and stops
 * the service once no task is pending.
 */
package com.alsadex.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.util.SparseArray;

import de.greenrobot.event.EventBus;
import com.alsadex.modules.photobooth.PhotoProcessor;
import com.alsadex.modules.photobooth.PhotoboothParams;

import java.util.concurrent.atomic.AtomicInteger;

public class PhotoboothProcessingService
        extends Service
        implements Handler.Callback {

    public static class PhotoResult {
        public Uri uri;
        public boolean success;
        public String message;

        public PhotoResult(Uri uri, boolean success, String message) {
            this.uri = uri;
            this.success = success;
            this.message = message;
        }
    }

    public static void start(Context context, PhotoboothParams params) {
        Intent intent = new Intent(context, PhotoboothProcessingService.class);
        intent.putExtra("bundle_params", params);
        context.startService(intent);
    }

    private HandlerThread handlerThread;
    private Handler handler;

    private AtomicInteger requestCounter = new AtomicInteger();
    /** Start ID of the most recent start request, set on the main thread. */
    private int lastStartId;
    /**
     * Keyed by request number; read and written only on the main thread (onStartCommand and
     * resultHandler), so it needs no lock.
     */
    private final SparseArray<Runnable> pendingTasks = new SparseArray<>();

    /**
     * Created with the no-argument constructor while the service is built, so it is bound to the
     * main looper and its messages never run alongside onStartCommand.
     */
    private final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    pendingTasks.remove(msg.arg1);
                    break;
                case 2:
                    EventBus.getDefault().post(msg.obj);

                    if (pendingTasks.size() == 0) {
                        stopIfIdle();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        handlerThread = new HandlerThread("PhotoboothProcessingHandlerThread", Process.THREAD_PRIORITY_FOREGROUND);
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper(), this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        if (intent != null) {
            PhotoboothParams params = intent.getParcelableExtra("bundle_params");

            if (params != null) {
                PhotoProcessor photoProcessor = new PhotoProcessor(this, resultHandler, params, requestCounter.incrementAndGet());
                // intValue reads the number just given to the processor, since the counter only
                // changes on this thread. Example: the third request is numbered 3 and stored
                // under key 3.
                pendingTasks.put(requestCounter.intValue(), photoProcessor);
                handler.post(photoProcessor);
            }
        }

        // Redeliver: if the process dies before stopSelf, the same intent is delivered again and
        // the job reruns.
        return START_REDELIVER_INTENT;
    }

    public void stopIfIdle() {
        // Stopping with the latest start ID keeps the service alive if a newer start request has
        // arrived.
        stopSelf(lastStartId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends the worker looper; runnables still queued on handler are dropped.
        handlerThread.quit();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false hands messages on to the handler's own handleMessage; runnables posted
        // with handler.post bypass this callback and run directly.
        return false;
    }

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
    }

}
