/*
 * Builds the media-style playback notification. update reads the current song, play state and
 * favorite flag on an IO coroutine and loads the cover art there by blocking. It then switches to
 * the main thread to assemble the actions and post the notification through showNotification. Each
 * button is a PendingIntent aimed back at MusicService with its own action string, so a tap
 * reaches the service as a command. The Factory gets the service from a weak reference and makes
 * sure the channel exists on O and later before it returns an instance.
 */
package better.musicplayer.service.notification

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle

import glide.AlbumArtModelFactory
import glide.ImageLoader

import graphics.BitmapWrapper

import better.musicplayer.activities.MainActivity
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.service.MusicService
import better.musicplayer.util.PreferenceUtil

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import musicplayer.mp3player.musicapp.R

@SuppressLint("RestrictedApi")
class PlayingNotificationImpl24 internal constructor(service: MusicService) :
    PlayingNotification(service) {

    /**
     * Every PendingIntent built here uses request code 0 and differs only by its Intent action,
     * which keeps them distinct. FLAG_UPDATE_CURRENT refreshes the extras of a matching existing
     * one. The "from" extra marks the command as coming from the notification.
     */
    private fun action(action: String): PendingIntent {
        val serviceName = ComponentName(musicService.application, MusicService::class.java)
        val intent = Intent(action)
        intent.component = serviceName
        intent.putExtra("from", "noti")
        return PendingIntent.getService(
            musicService.application,
            0,
            intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    @SuppressLint("CheckResult")
    override fun update(song: Song, onUpdate: () -> Unit) {
        // Cleared first, so an earlier cancel does not suppress this new post.
        isStopped = false

        "ENTER service.currentSong = ${musicService.currentSong.title}"

        // Runs on the IO dispatcher because the image request below waits with get(). The service
        // state is read when this coroutine runs, not when update is called.
        GlobalScope.launch(Dispatchers.IO) {

            "IO service.currentSong = ${musicService.currentSong.title}"

            val currentSong = musicService.currentSong
            val isPlaying = musicService.isPlaying()
            val isFavorite =
                AllSongRepositoryManager.isFavoriteSong(currentSong)

            val playButtonResId =
                if (isPlaying) R.drawable.ic_pause_48dp
                else R.drawable.ic_play_arrow_48dp

            val favoriteResId =
                if (isFavorite) R.drawable.ic_favorite
                else R.drawable.ic_favorite_border

            val shuffleResId = shuffleRepeatIcon

            // Tapping the notification body opens MainActivity. CLEAR_TOP removes activities above
            // an existing MainActivity, and expand_panel passes on the preference for opening the
            // now-playing panel.
            val action = Intent(musicService.application, MainActivity::class.java)
            action.putExtra(
                "expand_panel",
                PreferenceUtil.expandNowPlayingPanel
            )
            action.putExtra("from", "noti")
            action.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            val clickIntent = PendingIntent.getActivity(
                musicService.application,
                0,
                action,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // Swiping the notification away sends the same quit action that the close button uses.
            val deleteServiceName =
                ComponentName(musicService.application, MusicService::class.java)
            val intentDelete = Intent("musicplayer.mp3player.musicapp.quitservice")
            intentDelete.component = deleteServiceName
            val deleteIntent = PendingIntent.getService(
                musicService.application,
                0,
                intentDelete,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            // The cover is requested at the big-image dimension and center-cropped to it, and
            // get() blocks this IO thread until loading ends. Any failure leaves artwork null,
            // which later selects the default image.
            val bigNotificationImageSize = musicService.resources
                .getDimensionPixelSize(R.dimen.notification_big_image_size)


            var artwork: BitmapWrapper? = null
            try {
                artwork = ImageLoader.with(musicService.application)
                    .asCover()
                    .load(AlbumArtModelFactory.getSongModel(currentSong))
                    .signature(AlbumArtModelFactory.signatureOf(currentSong))
                    .override(bigNotificationImageSize)
                    .centerCrop()
                    .submit()
                    .get()
            } catch (e: Exception) {
            }

            val isOngoing = isPlaying
            var color = 0
            // Builder and startForeground work happens on the main thread. Values captured from
            // the IO block keep the title and art consistent with each other even if the service
            // changes song meanwhile.
            GlobalScope.launch(Dispatchers.Main) {

                "MAIN service.currentSong = ${musicService.currentSong.title}"

                val bitmap = artwork?.bitmap

                val togglePlayPauseAction = NotificationCompat.Action(
                    playButtonResId,
                    musicService.application.getString(R.string.action_play_pause),
                    action("musicplayer.mp3player.musicapp.togglepause")
                )


                val previousAction = NotificationCompat.Action(
                    R.drawable.ic_skip_previous_round_32dp,
                    musicService.application.getString(R.string.action_previous),
                    action("musicplayer.mp3player.musicapp.rewind")
                )
                val nextAction = NotificationCompat.Action(
                    R.drawable.ic_skip_next_round_32dp,
                    musicService.application.getString(R.string.action_next),
                    action("musicplayer.mp3player.musicapp.skip")
                )

                val favoriteAction = NotificationCompat.Action(
                    favoriteResId,
                    musicService.application.getString(R.string.favorite),
                    action("musicplayer.mp3player.musicapp.togglefavorite")
                )

                val repeatAction = NotificationCompat.Action(
                    shuffleResId,
                    musicService.application.getString(R.string.shuffle),
                    action("musicplayer.mp3player.musicapp.toggleshuffle")
                )

                val dismissAction = NotificationCompat.Action(
                    R.drawable.ic_notification_close,
                    musicService.application.getString(R.string.quit),
                    action("musicplayer.mp3player.musicapp.quitservice")
                )

                // setOngoing follows the play state. While playing, the notification cannot be
                // swiped away. While paused it can be, and swiping it fires deleteIntent.
                val notificationBuilder =
                    NotificationCompat.Builder(musicService.application, "playing_notification")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentIntent(clickIntent)
                        .setDeleteIntent(deleteIntent)
                        .setContentTitle(currentSong.title)
                        .setContentText(currentSong.artistName)
                        .setSubText(currentSong.albumName)
                        .setOngoing(isOngoing)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(false)
                        .addAction(favoriteAction)
                        .addAction(previousAction)
                        .addAction(togglePlayPauseAction)
                        .addAction(nextAction)
                        .addAction(dismissAction)

                // A recycled bitmap cannot be drawn, so it is treated like a missing one and the
                // bundled default image is decoded instead.
                if (bitmap != null && !bitmap.isRecycled)
                    notificationBuilder.setLargeIcon(bitmap)
                else
                    notificationBuilder.setLargeIcon(
                        BitmapFactory.decodeResource(
                            musicService.resources,
                            R.drawable.default_artist_big
                        )
                    )

                // setShowActionsInCompactView(1, 2, 3) picks from the order in which the actions
                // were added: favorite(0), previous(1), play/pause(2), next(3), quit(4). The
                // compact view therefore shows previous, play/pause and next. The media session
                // token lets the system link the notification to the playback session.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                    notificationBuilder.setStyle(
                        MediaStyle()
                            .setMediaSession(musicService.mediaSession?.sessionToken)
                            .setShowActionsInCompactView(1, 2, 3)

                    )
                        .setPriority(NotificationCompat.PRIORITY_HIGH)

                    // Tinting applies only up to O, and only when the colored-notification
                    // preference is on.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                        if (PreferenceUtil.coloredNotification) {
                            notificationBuilder.color = color
                        }
                    }
                }

                // Checked last, after the slow image load, so a cancel that arrived during the
                // load wins. The next update resets the flag.
                if (isStopped) {
                    return@launch
                }

                val notification = notificationBuilder.build()
                showNotification(notification)

                "MAIN END service.currentSong = ${musicService.currentSong.title}"
            }

            "IO END service.currentSong = ${musicService.currentSong.title}"
        }
    }

    /**
     * Shuffle mode 1 takes precedence and shows the shuffle icon. Otherwise repeat mode 2 shows
     * repeat-one, and every other repeat value, for example 0 or 1, shows plain repeat.
     */
    val shuffleRepeatIcon: Int
        get() {
            return if (1 == MusicPlayerRemote.getShuffleMode()) {
                R.drawable.ic_play_shuffle
            } else if (MusicPlayerRemote.getRepeatMode() == 0) {
                R.drawable.ic_repeat
            } else if (MusicPlayerRemote.getRepeatMode() == 1) {
                R.drawable.ic_repeat
            } else if (MusicPlayerRemote.getRepeatMode() == 2) {
                R.drawable.ic_repeat_one
            } else
                R.drawable.ic_repeat
        }

    companion object Factory {
        fun create(
            weakservice: WeakReference<MusicService>,
            notificationManager: NotificationManager
        ): PlayingNotification? {
            // Returns null once the service has been garbage collected, so callers must handle a
            // missing notification object.
            val service = weakservice.get() ?: return null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PlayingNotification.createChannel(service, notificationManager)
            }
            return PlayingNotificationImpl24(service)
        }
    }
}
