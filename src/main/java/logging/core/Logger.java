/*
 * Static entry point for logging: every public method funnels into dispatch with a fixed
 * android.util.Log priority, and the methods differ only in name and in whether a throwable is
 * passed. dispatch formats the message once and hands the same text to each registered adapter in
 * registration order, on the caller's thread. With no adapter registered, messages are dropped.
 */
package logging.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's logger. Every call formats its message (String.format when arguments are given) and
 * hands it, with its priority (android.util.Log levels) and throwable, to each registered adapter.
 */
public final class Logger {

    /** Receives every logged message; Application registers com.alsadex.utils.LogAdapter. */
    public interface Adapter {
        /**
         * Called on whichever thread logged; message is never null here, while throwable may be.
         */
        void log(int priority, String message, Throwable throwable);
    }

    /**
     * Copy-on-write lets an adapter be added while another thread loops in dispatch; each loop
     * sees the list as it stood when the loop began.
     */
    private static final List<Adapter> adapters = new CopyOnWriteArrayList<>();

    private Logger() {
    }

    public static void addAdapter(Adapter adapter) {
        // Duplicates are kept, so an adapter added twice receives each message twice.
        adapters.add(adapter);
    }

    // Verbose

    public static void verbose(String message, Object... args) {
        dispatch(Log.VERBOSE, null, message, args);
    }

    // Debug

    public static void debug(String message, Object... args) {
        dispatch(Log.DEBUG, null, message, args);
    }

    /**
     * Java picks this over debug(String, Object...) when the second argument is a Throwable, so it
     * goes on as the throwable and not as a format argument; the message is not formatted, so a
     * '%' in it stays as written.
     */
    public static void debug(String message, Throwable throwable) {
        dispatch(Log.DEBUG, throwable, message);
    }

    public static void debug(Throwable throwable, String message, Object... args) {
        dispatch(Log.DEBUG, throwable, message, args);
    }

    public static void d(String message, Throwable throwable) {
        dispatch(Log.DEBUG, throwable, message);
    }

    public static void d(Throwable throwable, String message, Object... args) {
        dispatch(Log.DEBUG, throwable, message, args);
    }

    public static void log(String message, Object... args) {
        dispatch(Log.DEBUG, null, message, args);
    }

    public static void logDebug(String message, Object... args) {
        dispatch(Log.DEBUG, null, message, args);
    }

    // Info

    public static void info(String message, Object... args) {
        dispatch(Log.INFO, null, message, args);
    }

    public static void info(Throwable throwable, String message, Object... args) {
        dispatch(Log.INFO, throwable, message, args);
    }

    // Warning

    public static void warn(String message, Object... args) {
        dispatch(Log.WARN, null, message, args);
    }

    public static void warn(Throwable throwable, String message, Object... args) {
        dispatch(Log.WARN, throwable, message, args);
    }

    public static void warning(Throwable throwable, String message, Object... args) {
        dispatch(Log.WARN, throwable, message, args);
    }

    public static void logWarning(Throwable throwable, String message, Object... args) {
        dispatch(Log.WARN, throwable, message, args);
    }

    // Error

    public static void error(String message, Object... args) {
        dispatch(Log.ERROR, null, message, args);
    }

    public static void error(String message, Throwable throwable) {
        dispatch(Log.ERROR, throwable, message);
    }

    public static void error(Throwable throwable, String message, Object... args) {
        dispatch(Log.ERROR, throwable, message, args);
    }

    public static void e(String message, Object... args) {
        dispatch(Log.ERROR, null, message, args);
    }

    public static void e(String message, Throwable throwable) {
        dispatch(Log.ERROR, throwable, message);
    }

    public static void severe(String message, Object... args) {
        dispatch(Log.ERROR, null, message, args);
    }

    public static void logError(String message, Object... args) {
        dispatch(Log.ERROR, null, message, args);
    }

    public static void logError(Throwable throwable, String message, Object... args) {
        dispatch(Log.ERROR, throwable, message, args);
    }

    public static void errorWithException(Throwable throwable, String message, Object... args) {
        dispatch(Log.ERROR, throwable, message, args);
    }

    public static void logException(Throwable throwable, String message, Object... args) {
        dispatch(Log.ERROR, throwable, message, args);
    }

    public static void reportException(Throwable throwable, String message, Object... args) {
        dispatch(Log.ERROR, throwable, message, args);
    }

    public static void report(Throwable throwable, String message, Object... args) {
        dispatch(Log.ERROR, throwable, message, args);
    }

    private static void dispatch(int priority, Throwable throwable, String message, Object... args) {
        // A null message becomes empty text, and its arguments are ignored.
        if (message == null) {
            message = "";
        } else if (args != null && args.length > 0) {
            message = String.format(message, args);
        }
        // An adapter that throws ends the loop, so the adapters after it miss that message.
        for (Adapter adapter : adapters) {
            adapter.log(priority, message, throwable);
        }
    }
}
