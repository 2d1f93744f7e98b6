/*
 * Looks up a class by name, returning null instead of throwing when the name is null, empty or not
 * found.
 */
package com.googlecode.cydelor.a;

import android.text.TextUtils;

public class a_2 {
    private static final String TAG = a_2.class.getSimpleName();
    public static boolean debug = false;

    /**
     * Class.forName loads through the caller's class loader and initializes the class.
     */
    public static Class<?> classForName(String className) {
        Class<?> ret = null;
        if (!TextUtils.isEmpty(className)) {
            try {
                ret = Class.forName(className);
            } catch (ClassNotFoundException exception) {
                // The stack trace is printed only when the debug flag is set.
                if (debug) {
                    exception.printStackTrace();
                }
            }
        }
        return ret;
    }

    private a_2() {
    }
}
