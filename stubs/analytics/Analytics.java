/*
 * Every event method, whatever its name, ends in one of the three logEvent overloads, each of
 * which writes one debug line. The field, getInstance() and instance() return the same single
 * object. The format helpers return the bare number as text, with formatSeconds truncating
 * milliseconds to whole seconds.
 */
package analytics;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the analytics service, which can't be had here: every call only writes the event to
 * the log (tag "Analytics") and sends nothing anywhere. The program's event names and values pass
 * through unchanged.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    public static final Analytics instance = new Analytics();

    private Analytics() {
    }

    public static Analytics getInstance() {
        return instance;
    }

    public static Analytics instance() {
        return instance;
    }

    public static void init() {
        Log.d(TAG, "init");
    }

    public static void setUserProperty(String name, String value) {
        Log.d(TAG, "user property " + name + " = " + value);
    }

    public static String formatCount(int count) {
        return String.valueOf(count);
    }

    public static String formatSeconds(long millis) {
        return String.valueOf(millis / 1000);
    }

    public static String formatDuration(long seconds) {
        return String.valueOf(seconds);
    }

    public void logEvent(String event) {
        Log.d(TAG, event);
    }

    public void logEvent(String event, Bundle params) {
        Log.d(TAG, event + " " + params);
    }

    public void logEvent(String event, String key, Object value) {
        Log.d(TAG, event + " " + key + "=" + value);
    }

    public void log(String event) {
        logEvent(event);
    }

    public void logEventWithParam(String event, String key, String value) {
        logEvent(event, key, value);
    }

    public void logEventWithValue(String event, String key, Object value) {
        logEvent(event, key, value);
    }

    public void logEventWithParams(String event, Bundle params) {
        logEvent(event, params);
    }

    public void logEventWithBundle(String event, Bundle params) {
        logEvent(event, params);
    }

    public void logNewProgressEvent(String event) {
        logEvent(event);
    }

    public void trackEvent(String event) {
        logEvent(event);
    }

    public void trackEvent(String event, String key, String value) {
        logEvent(event, key, value);
    }

    public void logTiming(String event, String key, long millis) {
        logEvent(event, key, millis);
    }

    public Bundle buildPathParams(String path) {
        Bundle params = new Bundle();
        params.putString("path", path);
        return params;
    }

    public void flush() {
    }
}
