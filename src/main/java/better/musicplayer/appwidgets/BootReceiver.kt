/*
 * Handles a broadcast only by obtaining the AppWidgetManager instance for the context; the
 * returned manager is discarded.
 */
package better.musicplayer.appwidgets

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        AppWidgetManager.getInstance(context)
    }
}
