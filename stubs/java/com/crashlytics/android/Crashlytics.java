// Stand-in for com.crashlytics.android.Crashlytics (Fabric's crash-reporting kit), which no
// registry serves here. It keeps the keys and the user it is given in memory and sends nothing.
package com.crashlytics.android;

import java.util.LinkedHashMap;
import java.util.Map;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final Map<String, String> keys = new LinkedHashMap<String, String>();
    private static String userIdentifier;
    private static String userName;

    /**
     * Kept in memory only; Crashlytics itself sends these keys with its crash reports.
     */
    public static void setString(String key, String value) {
        synchronized (keys) {
            keys.put(key, value);
        }
    }

    public static void setLong(String key, long value) {
        setString(key, Long.toString(value));
    }

    public static void setBool(String key, boolean value) {
        setString(key, Boolean.toString(value));
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    /**
     * The keys set so far, as strings, in the order they were first set.
     */
    public static Map<String, String> getKeys() {
        synchronized (keys) {
            return new LinkedHashMap<String, String>(keys);
        }
    }

    public static String getUserIdentifier() {
        return userIdentifier;
    }

    public static String getUserName() {
        return userName;
    }
}
