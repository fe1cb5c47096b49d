/*
 * Each public method forwards to log with a fixed area. All output goes to Logcat at debug level
 * under the tag "MBC-" plus the area. For example, ajax("x", "y") logs "x: y" under MBC-ajax.
 */
package app.util;

import android.util.Log;

/**
 * Logcat by area; the tag names the area, the message carries the caller's tag and text.
 */
public class LogUtils {

    /**
     * This is the single place where tag and message are built. Changing the level or the prefix
     * here changes it for all seven areas.
     */
    private static void log(String area, String tag, String msg) {
        Log.d("MBC-" + area, tag + ": " + msg);
    }

    public static void defaultLog(String tag, String msg) {
        log("default", tag, msg);
    }

    public static void ajax(String tag, String msg) {
        log("ajax", tag, msg);
    }

    public static void im(String tag, String msg) {
        log("im", tag, msg);
    }

    public static void db(String tag, String msg) {
        log("db", tag, msg);
    }

    public static void push(String tag, String msg) {
        log("push", tag, msg);
    }

    public static void web(String tag, String msg) {
        log("web", tag, msg);
    }

    public static void live(String tag, String msg) {
        log("live", tag, msg);
    }
}
