/*
 * Timer task whose every run updates both home-screen widgets from the service on an IO coroutine,
 * and stops the periodic refresh when both updateFromService calls return false.
 */
package better.musicplayer.service

import java.lang.ref.WeakReference
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class RefreshWidgetTask(private val serviceRef: WeakReference<MusicService>) :
    TimerTask() {
    override fun run() {
        GlobalScope.launch(Dispatchers.IO) {
            // A collected service means there is nothing to update.
            if(serviceRef.get() == null) return@launch
            val hasWidget1 = MusicService.widget4x3.updateFromService(serviceRef)
            val hasWidget2 = MusicService.widget3x2.updateFromService(serviceRef)
            if (!(hasWidget1 || hasWidget2)) {
                MusicService.stopWidgetRefresh()
            }
        }
    }
}
