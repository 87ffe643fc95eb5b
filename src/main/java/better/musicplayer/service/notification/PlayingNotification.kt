/*
 * Manages the foreground notification of MusicService. Subclasses build a notification in update
 * and pass it to showNotification, which makes the service foreground under one fixed id. cancel
 * removes the foreground state and the notification under that same id. The isStopped flag is
 * shared with subclasses, so work started before cancel can tell that it should not post. On
 * Android O and later the "playing_notification" channel must exist before posting, and
 * createChannel sets it up the first time and leaves it alone after that.
 */
package better.musicplayer.service.notification

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat

import better.musicplayer.model.Song
import better.musicplayer.service.MusicService

import analytics.Analytics

import musicplayer.mp3player.musicapp.R

abstract class PlayingNotification internal constructor(val musicService: MusicService) :
    NotificationCompat.Builder(musicService, "playing_notification") {

    private val notificationManager: NotificationManager? = musicService.getSystemService(NotificationManager::class.java)
    /**
     * Set by cancel and cleared by update in subclasses. A subclass checks it before posting, so a
     * late update does not bring a cancelled notification back.
     */
    protected var isStopped: Boolean = false

    /**
     * Synchronized on this instance. Any Exception from stopForeground or cancel, including a null
     * notification manager, is swallowed, so callers never see one.
     */
    @Synchronized
    fun cancel() {
        try {
            isStopped = true
            musicService.stopForeground(true)
            notificationManager!!.cancel(ID)
        } catch (ignored: Exception) {
        }
    }

    abstract fun update(song: Song, onUpdate: () -> Unit)

    /**
     * Posts through startForeground with the same ID that cancel removes, so each post replaces
     * the previous notification. Failures are swallowed.
     */
    fun showNotification(notification: Notification) {
        try {
            musicService.startForeground(ID, notification)
        } catch (ignored: Exception) {
        }
    }

    companion object {

        private const val ID = 1

        @TargetApi(Build.VERSION_CODES.O)
        fun createChannel(context: Context, notificationManager: NotificationManager) {
            // The event is logged on every call, even when the channel already exists.
            Analytics.instance().logEvent("notif_bar_show")
            // Creates the channel only when none is registered, so the name, importance and
            // settings of an existing channel stay as they were.
            val notificationChannel = notificationManager.getNotificationChannel("playing_notification")
            if (notificationChannel == null) {
                val channel = NotificationChannel(
                    "playing_notification",
                    context.getString(R.string.playing_notification_name),
                    NotificationManager.IMPORTANCE_LOW
                )
                channel.description = context.getString(R.string.playing_notification_description)
                channel.enableLights(false)
                channel.enableVibration(false)
                channel.setShowBadge(false)
                channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

                val notificationManager = context.getSystemService(NotificationManager::class.java)
                notificationManager.createNotificationChannel(channel)
            }
        }
    }
}
