/*
 * Static logging entry points that accept a label and a value; their bodies do nothing.
 */
package better.musicplayer.util;

public class DebugLog {
    public static void logTagged(String tag, String en, Object what) {
    }

    public static void logValue(String en, Object what) {
    }
}
