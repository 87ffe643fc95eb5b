/*
 * Starts the lyrics screen or the playing-queue screen from a given activity, each with an
 * explicit intent and no options bundle.
 */
package better.musicplayer.util;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import better.musicplayer.activities.LyricsActivity;
import better.musicplayer.activities.PlayingQueueActivity;

public class ActivityNavigator {
    public static void openLyrics(Activity activity) {
        Intent target = new Intent(activity, LyricsActivity.class);
        // Passing the activity itself as the context opens the new screen in the caller's task, so
        // no FLAG_ACTIVITY_NEW_TASK is needed.
        ContextCompat.startActivity(activity, target, null);
    }

    public static void openPlayingQueue(Activity activity) {
        Intent target = new Intent(activity, PlayingQueueActivity.class);
        ContextCompat.startActivity(activity, target, null);
    }
}
