/*
 * Keeps a persistent queue of BackgroundTask objects, stored as JSON in shared preferences, and
 * runs them one at a time under retry rules. A single instance is created lazily, and its
 * constructor loads the saved list. Adds made through addTaskFirst and enqueueTask are posted to a
 * shared high-priority handler thread, which also runs uploadWithCallback jobs. uploadNextTask and
 * uploadNextAvailableTask pick a task, run it, and map the returned state to removal, a requeue
 * with a counted try, a requeue plus an alarm in one hour, or an abort, saving the list after each
 * of these changes. The list is a synchronized wrapper, and loops over it lock on it explicitly.
 */
package com.alsadex.common.leads;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.Application;
import com.alsadex.services.UploadTaskService;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.JsonUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import logging.core.Logger;

public class UploadTaskManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile UploadTaskManager instance = null;

    /**
     * One thread, started when the class loads, so the handler field below already has a looper
     * when an instance is built.
     */
    private final static HandlerThread tasksManagerThread =
            new HandlerThread("tasksManager", Thread.MAX_PRIORITY);
    static {
        tasksManagerThread.start();
    }

    private ObjectMapper mapper = JsonUtils.getMapper();
    /**
     * Runnables posted here run one after another on tasksManagerThread, so queued adds and
     * callback uploads never overlap each other.
     */
    private Handler handler = new Handler(tasksManagerThread.getLooper());
    /**
     * Null only until the constructor's loadTasks runs; after that it holds a synchronized list.
     */
    private List<BackgroundTask> tasks = null;

    private UploadTaskManager() {
        loadTasks();
    }

    public static UploadTaskManager getInstance() {
        if (instance == null) {
            synchronized (UploadTaskManager.class) {
                if (instance == null) {
                    instance = new UploadTaskManager();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private void loadTasks() {
        String tasksAsJson = Application.getInstance().getPrefs().getString("preferences_upload_tasks", null);
        List<BackgroundTask> uploadTasks;
        if (tasks != null) {
            tasks.clear();
        }
        // A missing or empty preference is read as an empty JSON array, which gives an empty
        // queue.
        if (TextUtils.isEmpty(tasksAsJson)) {
            tasksAsJson = "[]";
        }
        try {
            uploadTasks = mapper.readValue(tasksAsJson,
                    mapper.getTypeFactory().constructCollectionType(LinkedList.class, BackgroundTask.class));

            if (uploadTasks == null) {
                uploadTasks = new LinkedList<>();
            }
            tasks = Collections.synchronizedList(uploadTasks);
        } catch (Exception e) {
            Logger.warn(e, "Cannot read %s into JSON", tasksAsJson);
            tasks = Collections.synchronizedList(new LinkedList<BackgroundTask>());
        }
    }

    private void saveTasks() {
        try {
            String json;
            // Serializing under the list's lock stops other threads from changing the list
            // mid-write; the writer is given a List of BackgroundTask so each element is written
            // against the base type that loadTasks reads back.
            synchronized (tasks) {
                json = mapper
                        .writerWithType(mapper.getTypeFactory().constructCollectionType(List.class, BackgroundTask.class))
                        .writeValueAsString(tasks);
            }
            // apply() writes the preferences asynchronously, so the call does not wait for the
            // disk.
            Application.getInstance().getPrefs().edit().putString("preferences_upload_tasks", json).apply();
        } catch (Exception e) {
            Logger.warn(e, "Unable to write uploadTasks as JSON");
        }
    }

    /**
     * Every queued copy equal to task is removed before it is put at the head, so it ends up there
     * exactly once and is the next task uploadNextTask runs.
     */
    public void addTaskFirst(final BackgroundTask task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                while (tasks.remove(task)) ;
                tasks.add(0, task);
                saveTasks();
            }
        });
    }

    public void addTask(final BackgroundTask task) {
        // if task already added, don't replace
        enqueueTask(task, false);
    }

    /**
     * An equal task already queued stays in place unless replace is true; then it is moved to the
     * tail as the new object and the list is saved.
     */
    public void enqueueTask(final BackgroundTask task, final boolean replace) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("Adding task %s", task);

                if (tasks == null) {
                    tasks = new LinkedList<>();
                }

                if (!tasks.contains(task)) {
                    tasks.add(task);
                    saveTasks();
                } else if (replace) {
                    tasks.remove(task);
                    tasks.add(task);
                    saveTasks();
                }
            }
        });
    }

    /**
     * Picks the first task that does not need wifi and calls its onPostRun; the queue itself is
     * not changed.
     */
    public void runNextTask(final Context context) {
        BackgroundTask task = null;
        synchronized (tasks) {
            for (Iterator<BackgroundTask> iterator = tasks.iterator(); iterator.hasNext(); ) {
                task = iterator.next();
                if (!task.isNeedWifi()) {
                    break;
                }
                task = null;
            }
        }

        if (task != null) {
            task.onPostRun(context);
        }
    }

    /**
     * Launch next {@link BackgroundTask} in {@link #tasks}
     *
     * @param context the context in which to launch task
     * @return true if next task is a success
     */
    public boolean uploadNextTask(Context context) {
        return uploadTask(context, false);
    }

    /**
     * Launch next {@link BackgroundTask} in {@link #tasks}
     *
     * @param context the context in which to launch task
     * @return true if next task is a success
     */
    public boolean uploadNextAvailableTask(Context context) {
        return uploadTask(context, true);
    }

    /**
     * With checkWifi the first task that does not need wifi is taken, otherwise the head. Example:
     * for a queue [A needs wifi, B does not], uploadNextTask runs A while uploadNextAvailableTask
     * runs B. Only state 1 makes this return true.
     */
    private boolean uploadTask(Context context, boolean checkWifi) {
        if (hasRunnableTask()) {
            BackgroundTask task = null;

            if (checkWifi) {
                synchronized (tasks) {
                    for (Iterator<BackgroundTask> iterator = tasks.iterator(); iterator.hasNext(); ) {
                        task = iterator.next();
                        if (!task.isNeedWifi()) {
                            break;
                        }
                        task = null;
                    }
                }
            } else {
                task = tasks.get(0);
            }

            if (task == null) {
                return false;
            }
            // A task whose shouldRetry is false is moved to the tail without running, so the next
            // call can reach another task.
            if (task.shouldRetry()) {
                int state = task.run(context);
                switch (state) {
                    case 1: // success
                        removeCompletedTask(task);
                        return true;
                    // State 2 counts a try before requeueing, so repeated failures end with the
                    // task dropped once isMaxTriesReached holds; state 3 requeues without counting
                    // a try and sets the alarm.
                    case 2: // failed, keep for another try
                        retryTask(task);
                        break;
                    case 3: // retry later
                        scheduleRetry(context, task);
                        break;
                    case 4: // abort
                        removeTask(task);
                        break;
                    default:
                        break;
                }
            } else {
                requeueTask(task);
            }
        }
        return false;
    }

    private void removeTask(BackgroundTask task) {
        tasks.remove(task);
        saveTasks();
    }

    /**
     * Remove completed task
     *
     * @param task Completed {@link BackgroundTask}
     */
    private void removeCompletedTask(BackgroundTask task) {
        tasks.remove(task);
        saveTasks();
    }

    /**
     * Enqueue task for retrying
     */
    private void retryTask(BackgroundTask task) {
        task.incrementTriesCount();
        requeueTask(task);
    }

    /**
     * Requeue the current task and set a one hour {@link AlarmManager}
     *
     * @param context Current {@link Context}
     * @param task    Task which failed
     */
    private void scheduleRetry(Context context, BackgroundTask task) {
        requeueTask(task);
        scheduleAlarm(context);
    }

    /**
     * Schedule an {@link UploadTaskService} to be run in about one hour
     *
     * @param context Place context
     */
    private void scheduleAlarm(Context context) {
        Logger.debug("Setting alarm manager, launching Uploads in about one hour...");
        Intent intent = UploadTaskService.createIntent(context);
        // Request code 0 with FLAG_ONE_SHOT makes the pending intent usable for one send.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake a sleeping device, so the service can start later than
        // one hour after this call.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + DateUtils.HOUR_IN_MILLIS, pendingIntent);
    }

    /**
     * Remove and add task so it fall to the end of {@link #tasks}
     *
     * @param task Task to requeue
     */
    private void requeueTask(BackgroundTask task) {
        // A task whose tries are used up is dropped rather than re-added; the list is saved in
        // both cases.
        tasks.remove(task);
        if (!task.isMaxTriesReached()) {
            tasks.add(task);
        } else {
            Logger.debug("Failed to upload task %s, aborting", task.toString());
        }
        saveTasks();
    }

    /**
     * Check if {@link #tasks} contains runnable task
     *
     * @return true if any task is runnable
     */
    public boolean hasRunnableTask() {
        // True as soon as any queued task reports shouldRetry; an empty queue gives false.
        if (!CollectionUtils.isEmpty(tasks)) {
            synchronized (tasks) {
                for (BackgroundTask task : tasks) {
                    if (task.shouldRetry()) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Checks if {@link #tasks} is empty
     *
     * @return true if {@link #tasks} has no tasks to run
     */
    public boolean hasNoTasks() {
        return CollectionUtils.isEmpty(tasks);
    }

    /**
     * Checks if a task can run without wifi.
     *
     * @return true if at least one task does not need wifi, false otherwise
     */
    public boolean hasTaskWithoutWifi() {
        if (!hasNoTasks()) {
            synchronized (tasks) {
                for (BackgroundTask task : tasks) {
                    if (!task.isNeedWifi()) {
                        // if at least one task is available, it's enough
                        return true;
                    }
                }
            }

            return false;
        }

        return false;
    }

    public void addTasks(List<? extends BackgroundTask> uploadTasks) {
        // Appends each task not already present (by equals), in order, on the calling thread
        // rather than the handler; the list is not saved here, so these tasks reach preferences
        // with the next save.
        for (BackgroundTask task : uploadTasks) {
            if (!tasks.contains(task)) {
                tasks.add(task);
            }
        }
    }

    /**
     * Runs the task at the front of the handler queue, ahead of pending adds, using the
     * application context; the queued list is not touched, so the result leads to no removal or
     * retry. The callbacks run on tasksManagerThread, and any state other than 1 goes to onError.
     */
    public void uploadWithCallback(Context context, final BackgroundTask task,
            final UploadCallback callback) {
        final Context appContext = context.getApplicationContext();
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                callback.onStart();

                int result = task.run(appContext);

                if (result == 1) {
                    callback.onSuccess();
                } else {
                    callback.onError(result);
                }
            }
        });
    }

    public interface UploadCallback {
        void onStart();
        void onError(int state);
        void onSuccess();
    }
}
