/*
 * Stops the periodic widget refresh on every broadcast that reaches this receiver.
 */
package better.musicplayer.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ScreenOffBroadcastReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        MusicService.stopWidgetRefresh()
    }
}
