/*
 * Wraps Android logging behind one static switch. error and infoWithTag log under a tag the caller
 * gives, while info builds its tag from the calling frame's class, method and line number.
 */
package com.alsadex.modules.maphdm.util;

import android.text.TextUtils;
import android.util.Log;

public class AppLog {

    private static boolean enabled = true;

    public final static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    private static String getClassTag(Class<?> _class) {
        if (_class != null) {
            // Anonymous classes have an empty simple name, so the lookup climbs to the enclosing
            // class; a class with no named enclosing class yields an empty string.
            return (!TextUtils.isEmpty(_class.getSimpleName())) ? _class.getSimpleName() : getClassTag(_class.getEnclosingClass());
        } else {
            return "";
        }
    }

    private static String callerTag() {
        StackTraceElement elem[] = Thread.currentThread().getStackTrace();
        int level = 1;
        try {
            // Skips the frames of AppLog itself and of Thread.getStackTrace, so the first frame
            // left is the caller; if the stack runs out, level steps back to the last frame.
            while (AppLog.class.getName().equals(elem[level].getClassName())
                    || Thread.class.getName().equals(elem[level].getClassName()))
                level++;
        } catch(ArrayIndexOutOfBoundsException e) {
            level--;
        }
        int line = elem[level].getLineNumber();
        String classLocator = elem[level].getClassName();
        String methodLocator = elem[level].getMethodName();

        Class<?> _class;
        String tag = "";

        try {
            _class = Class.forName(classLocator);
            // Produces a tag such as "[MapView:onDraw:42]: "; if the class can't be loaded, the
            // tag stays empty.
            tag = "[" + getClassTag(_class) + ":" + methodLocator + ":" + line + "]: ";
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return tag;
    }


    public final static void info(String message) {
        if (enabled) {
            Log.i(callerTag(), message);
        }
    }

    public final static void infoWithTag(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }
}
