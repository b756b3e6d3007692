/*
 * Wraps android.util.Log at four levels: verbose, debug, info and warn. All callers in the process
 * share one mutable tag and one enabled flag.
 */
package android.support.v7;

import android.util.Log;

/**
 * The app's log: every call goes to android.util.Log under one tag, and one switch silences all.
 */
public class Logger {
    /**
     * Logging starts enabled and stays on until setEnabled(false) is called.
     */
    private static boolean enabled = true;
    private static String tag = "Logger";

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /**
     * The tag is static, so a new tag applies to later calls from every class.
     */
    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void log(String message) {
        if (enabled) Log.v(tag, message);
    }

    public static void debug(String message) {
        if (enabled) Log.d(tag, message);
    }

    public static void logInfo(String message) {
        if (enabled) Log.i(tag, message);
    }

    public static void warn(String message) {
        if (enabled) Log.w(tag, message);
    }
}
