/*
 * Writes ad-engine messages to the Android error log only while DebugFlags.enabled is true;
 * logDebug goes through logErrorWithTag with the fixed tag, so debug messages also appear at error
 * level.
 */
package app.ads;

import android.util.Log;

public class AdLogger {

    public static void logError(Object t) {
        if (DebugFlags.enabled)
            Log.e("adengine", String.valueOf(t));
    }

    public static void logDebug(Object t) {
        if (DebugFlags.enabled)
            logErrorWithTag("adengine", t);

    }

    public static void logErrorWithTag(String tag, Object string) {
        if (DebugFlags.enabled)
            Log.e(tag, String.valueOf(string));

    }

}
