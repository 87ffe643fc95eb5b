/*
 * Drives playback end to end under Robolectric. Each test acts through the launched screen, the
 * mini player, media-button broadcasts, the media session callback or notification actions, and
 * then reads the result from MusicPlayerRemote, the running MusicService and shadows of the
 * notification manager, toasts and dialogs. Before each test, start writes Air, Beat and Calm to
 * disk, prepares the host and launches the activity, and end closes it afterwards. Robolectric
 * only records intents sent with startService, so deliverStartedCommands hands them to the service
 * before a test reads its state. Waits go through Jobs.settle, and a test that needs a song to end
 * settles past it.
 */
package better.musicplayer.service

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.app.NotificationManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.SystemClock
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import better.musicplayer.Jobs
import better.musicplayer.KoinReset
import better.musicplayer.ProgramHost
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.repository.AllSongRepositoryManager
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers

/** Jobs 1-8: playback from the screens, the buttons and the notification, through MusicPlayerRemote into MusicService. */
@RunWith(RobolectricTestRunner::class)
class PlaybackJobsTest {
    @get:Rule
    val koin = KoinReset()

    /**
     * Both are set in start before every test; because they are lateinit, reading one earlier
     * throws.
     */
    private lateinit var app: Application
    private lateinit var activity: Activity
    /**
     * These are getters, not stored values: each read asks ProgramHost or MusicPlayerRemote again,
     * so after a tap or a settle they give the current service, the current title and the position
     * in milliseconds.
     */
    private val service get() = ProgramHost.service.get()
    private val current get() = MusicPlayerRemote.currentSong.title
    private val progress get() = MusicPlayerRemote.songProgressMillis

    @Before
    fun start() {
        // one file date for all, so the newest-first tab lists them by title whatever second each was written in
        listOf(
            Jobs.song("Music/Air.wav", "Air", "Ann", "First", "Jazz"),
            Jobs.song("Music/Beat.wav", "Beat", "Bob", "Second", "Rock"),
            Jobs.song("Music/Calm.wav", "Calm", "Ann", "First", "Jazz"),
        ).forEach { it.setLastModified(1_650_024_000_000L) }
        // The three files are written before prepare and launch run, so they are already on disk
        // when either one runs.
        app = ProgramHost.prepare()
        activity = Jobs.launch(app)
    }

    @After
    fun end() = Jobs.close()

    /** Hands the service the commands that were sent to it (startService), as Android would. */
    private fun deliverStartedCommands() {
        // Takes started intents one at a time until the shadow has none left. Intents for any
        // other service are also taken off the list and dropped, so a later call does not see them
        // again.
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            if (intent.component == ComponentName(app, MusicService::class.java)) {
                // Each delivery passes flags 0 and start id 1.
                ProgramHost.service.withIntent(intent).startCommand(0, 1)
            }
        }
        // Half a second of settling after delivery gives the service time to act on the commands
        // it was handed.
        Jobs.settle(0.5)
    }

    private fun command(action: String) {
        // setClass aims the action at MusicService, so deliverStartedCommands picks it out and
        // runs it at once.
        app.startService(Intent(action).setClass(app, MusicService::class.java))
        deliverStartedCommands()
    }

    @Test
    fun job1_aTappedSongPlaysInTheMiniPlayerThenPausesResumesAndSeeks() {
        // the songs tab lists the songs; its last row does not claim there are none
        assertTrue(Jobs.withText(activity.window.decorView, activity.getString(R.string.empty_music_des)).isEmpty())
        // The checks that follow read the state with no settle, so the tap on the Beat row must
        // start playback straight away.
        Jobs.tap(activity.window.decorView, "Beat")
        assertEquals("Beat", current)
        assertTrue(MusicPlayerRemote.isPlaying)
        val title = activity.findViewById<TextView>(R.id.miniPlayerTitle)
        assertTrue(title.isShown)
        assertEquals("Beat", title.text.toString())

        // One button both pauses and resumes. While paused, three seconds pass and the position
        // must not move; after resuming, two seconds must carry it past pausedAt.
        val playPause = activity.findViewById<View>(R.id.miniPlayerPlayPauseButton)
        playPause.performClick()
        Jobs.settle(1.0)
        assertFalse(MusicPlayerRemote.isPlaying)
        val pausedAt = progress
        Jobs.settle(3.0)
        assertEquals(pausedAt, progress)
        playPause.performClick()
        Jobs.settle(2.0)
        assertTrue(MusicPlayerRemote.isPlaying && progress > pausedAt)

        // The range leaves up to two seconds past the 30 000 ms target for the second of settling.
        MusicPlayerRemote.seekTo(30_000)
        Jobs.settle(1.0)
        assertTrue(progress in 30_000..32_000)
    }

    @Test
    fun job2_nextPreviousAndTrackEndFollowRepeatAndShuffle() {
        // The queue follows the list order Air, Beat, Calm. From Air, next gives Beat; the first
        // previous goes back to Air, and the second wraps from the first song to the last, Calm.
        Jobs.tap(activity.window.decorView, "Air")
        MusicPlayerRemote.playNextSong()
        Jobs.settle(0.5)
        assertEquals("Beat", current)
        MusicPlayerRemote.playPreviousSong()
        Jobs.settle(0.5)
        MusicPlayerRemote.playPreviousSong()
        Jobs.settle(0.5)
        assertEquals("Calm", current)

        // repeat all: the end of the last song goes on with the first
        MusicPlayerRemote.setRepeatMode(1)
        // As the assertion expects, 61 seconds is long enough for Calm to end and for repeat-all
        // to move on to the first song, Air.
        Jobs.settle(61.0)
        assertEquals("Air", current)
        // repeat one: the song starts again; next still moves on
        MusicPlayerRemote.setRepeatMode(2)
        // Under repeat one, the same wait ends Air and starts it over, so the title stays Air and
        // the position is back under 5 000 ms.
        Jobs.settle(61.0)
        assertEquals("Air", current)
        assertTrue(MusicPlayerRemote.isPlaying && progress < 5_000)
        MusicPlayerRemote.playNextSong()
        Jobs.settle(0.5)
        assertEquals("Beat", current)
        // repeat off: playback stops at the end of the queue, back at the start of the last song
        MusicPlayerRemote.setRepeatMode(0)
        // Index 2 is Calm, the last song in the queue. With repeat off, its end leaves Calm
        // current and paused, with the position at 0.
        MusicPlayerRemote.playSongAt(2)
        Jobs.settle(61.0)
        assertEquals("Calm", current)
        assertFalse(MusicPlayerRemote.isPlaying)
        assertEquals(0L, progress)

        MusicPlayerRemote.playSongAt(1)
        Jobs.settle(0.5)
        // Turning shuffle on puts the current song at index 0. The other two songs may come in any
        // order, so only the set of titles is compared. Turning shuffle off brings back Air, Beat,
        // Calm, with Beat still current.
        MusicPlayerRemote.setShuffleMode(1)
        assertEquals("Beat", MusicPlayerRemote.playingQueue[0].title)
        assertEquals(setOf("Air", "Beat", "Calm"), MusicPlayerRemote.playingQueue.map { it.title }.toSet())
        assertEquals(0, MusicPlayerRemote.currentPosition)
        MusicPlayerRemote.setShuffleMode(0)
        assertEquals(listOf("Air", "Beat", "Calm"), MusicPlayerRemote.playingQueue.map { it.title })
        assertEquals("Beat", current)
    }

    @Test
    fun job3_queueEditsFromTheMenusPostTheQueueEvent() {
        Jobs.tap(activity.window.decorView, "Air")
        val root = activity.window.decorView
        val events = Posted().also { EventBus.getDefault().register(it) }
        val queueChanged = "musicplayer.mp3player.musicapp.queuechanged"
        fun menuOf(title: String, entry: Int) = Jobs.menu(root, title, entry)
        // The queue starts empty. Play next on Calm makes a one-song queue and starts it; play
        // next on Air then goes after the current song, which gives Calm, Air.
        MusicPlayerRemote.clearQueue()
        Jobs.settle(0.5)
        menuOf("Calm", R.string.action_play_next)
        assertEquals(listOf("Calm"), MusicPlayerRemote.playingQueue.map { it.title })
        assertTrue(MusicPlayerRemote.isPlaying)
        menuOf("Air", R.string.action_play_next)
        // The recorded events are cleared before each edit, so a queue-changed name found
        // afterwards must have come from that edit.
        events.seen.clear()
        menuOf("Beat", R.string.action_add_to_playing_queue)
        assertEquals(listOf("Calm", "Air", "Beat"), MusicPlayerRemote.playingQueue.map { it.title })
        assertTrue(queueChanged in events.seen)

        // the queue screen's drag and its row menu remove, and its clear
        events.seen.clear()
        // Moving index 2 to 0 puts Beat first. The current song stays Calm, which is now at index
        // 1.
        MusicPlayerRemote.moveSong(2, 0)
        assertEquals(listOf("Beat", "Calm", "Air"), MusicPlayerRemote.playingQueue.map { it.title })
        assertEquals("Calm", current)
        assertTrue(queueChanged in events.seen)
        // shuffle on and off again restores the moved order
        MusicPlayerRemote.setShuffleMode(1)
        MusicPlayerRemote.setShuffleMode(0)
        assertEquals(listOf("Beat", "Calm", "Air"), MusicPlayerRemote.playingQueue.map { it.title })
        events.seen.clear()
        // Index 1 is Calm, the song that is playing. Removing it leaves Beat, Air, and playback
        // moves on to Air.
        MusicPlayerRemote.removeFromQueue(MusicPlayerRemote.playingQueue[1])
        Jobs.settle(0.5)
        assertEquals(listOf("Beat", "Air"), MusicPlayerRemote.playingQueue.map { it.title })
        assertEquals("Air", current)
        assertTrue(queueChanged in events.seen)
        MusicPlayerRemote.clearQueue()
        Jobs.settle(0.5)
        // The subscriber comes off the default bus before the last checks.
        EventBus.getDefault().unregister(events)
        // Clearing the whole queue stops playback and hides the mini player's title.
        assertTrue(MusicPlayerRemote.playingQueue.isEmpty() && !MusicPlayerRemote.isPlaying)
        assertFalse(activity.findViewById<View>(R.id.miniPlayerTitle).isShown)
    }

    /** Records the names of the events the service posts. */
    class Posted {
        /**
         * A copy-on-write list lets the bus add names from whichever thread it posts on while the
         * test clears the list and searches it.
         */
        val seen: MutableList<String?> = java.util.concurrent.CopyOnWriteArrayList()

        @Subscribe
        fun on(event: EventPlayBean) {
            // Only the event's name is kept; an event whose name is null adds null to the list.
            seen += event.event
        }
    }

    @Test
    fun job4_headsetClicksAndTheMediaSessionDrivePlayback() {
        Jobs.tap(activity.window.decorView, "Air")
        // Each press broadcasts a single ACTION_DOWN of the given key, the headset hook by
        // default, to MediaButtonIntentReceiver. Presses are 0.1 s apart, so two or three of them
        // count as one multi-click, as the checks below expect. After a final half second, any
        // commands the receiver started are handed to the service.
        fun clicks(count: Int, key: Int = KeyEvent.KEYCODE_HEADSETHOOK) {
            repeat(count) {
                val now = SystemClock.uptimeMillis()
                val press = Intent(Intent.ACTION_MEDIA_BUTTON).setClass(app, MediaButtonIntentReceiver::class.java)
                    .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(now, now, KeyEvent.ACTION_DOWN, key, 0))
                app.sendBroadcast(press)
                Jobs.settle(0.1)
            }
            Jobs.settle(0.5)
            deliverStartedCommands()
        }
        // One click toggles between pause and play, two clicks skip to the next song and three go
        // back one. So the title goes from Air to Beat and then back to Air.
        clicks(1)
        assertFalse(MusicPlayerRemote.isPlaying)
        clicks(1)
        assertTrue(MusicPlayerRemote.isPlaying)
        clicks(2)
        assertEquals("Beat", current)
        clicks(3)
        assertEquals("Air", current)
        clicks(1, KeyEvent.KEYCODE_MEDIA_NEXT)
        assertEquals("Beat", current)
        // a key the player does not use changes nothing
        clicks(1, KeyEvent.KEYCODE_VOLUME_UP)
        assertEquals("Beat", current)
        assertTrue(MusicPlayerRemote.isPlaying)

        // what the system hands the session: its transport commands and the media keys
        val session = ReflectionHelpers.callInstanceMethod<MediaSessionCompat.Callback>(
            ReflectionHelpers.getField(service.mediaSession, "mImpl"), "getCallback"
        )
        // session is the callback the service gave its MediaSessionCompat, taken from the compat
        // object's mImpl through getCallback. Calling it does what the system does with transport
        // commands: skip moves Beat on to Calm, and pause stops playback.
        session.onSkipToNext()
        Jobs.settle(0.5)
        assertEquals("Calm", current)
        session.onPause()
        Jobs.settle(0.5)
        assertFalse(MusicPlayerRemote.isPlaying)
        val now = SystemClock.uptimeMillis()
        // A play key sent through onMediaButtonEvent must resume playback; any commands it started
        // are delivered before the check.
        session.onMediaButtonEvent(
            Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY, 0))
        )
        deliverStartedCommands()
        assertTrue(MusicPlayerRemote.isPlaying)
    }

    @Test
    fun job5_theNotificationShowsTheSongAndItsQuitAndTheSleepTimerStopTheService() {
        Jobs.tap(activity.window.decorView, "Beat")
        Jobs.settle(1.0)
        // The checks read the foreground notification the service posted. Its title extra holds
        // the song, and its five actions come in the order favourite, previous, play/pause, next,
        // quit.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val notification = shadowOf(service).lastForegroundNotification!!
        assertEquals("Beat", notification.extras.getCharSequence("android.title").toString())
        assertEquals(
            listOf(R.string.favorite, R.string.action_previous, R.string.action_play_pause, R.string.action_next, R.string.quit)
                .map { app.getString(it) },
            notification.actions.map { it.title.toString() }
        )
        // Action 3 is next. The intent saved in its PendingIntent is run as a start command, which
        // moves Beat on to Calm and updates the notification title.
        ProgramHost.service.withIntent(shadowOf(notification.actions[3].actionIntent).savedIntent).startCommand(0, 1)
        Jobs.settle(1.0)
        assertEquals("Calm", current)
        assertEquals("Calm", shadowOf(service).lastForegroundNotification!!.extras.getCharSequence("android.title").toString())

        // the notification's quit (the sleep timer's "now" sends the same) stops playback at once
        val quit = shadowOf(shadowOf(service).lastForegroundNotification!!.actions[4].actionIntent).savedIntent
        // Action 4 is quit. It must leave the service stopped by itself and no notification
        // posted.
        ProgramHost.service.withIntent(quit).startCommand(0, 1)
        Jobs.settle(0.5)
        assertFalse(MusicPlayerRemote.isPlaying)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertEquals(0, notifications.size())

        // the sleep timer's "after this song": playback goes on to the song's end, then stops
        MusicPlayerRemote.resumePlaying()
        Jobs.settle(1.0)
        assertEquals(1, notifications.size())
        // After resumePlaying, the notification is back. With the pending quit set, Calm is still
        // playing 30 seconds later and has stopped within the next 31, on the same song, with the
        // notification removed again.
        command(MusicService.ACTION_PENDING_QUIT)
        Jobs.settle(30.0)
        assertTrue(MusicPlayerRemote.isPlaying)
        Jobs.settle(31.0)
        assertFalse(MusicPlayerRemote.isPlaying)
        assertEquals("Calm", current)
        assertEquals(0, notifications.size())
    }

    @Test
    fun job6_favouriteFromTheNotificationFillsTheFavouritesAndPostsTheEvent() {
        Jobs.tap(activity.window.decorView, "Calm")
        Jobs.settle(1.0)
        // Reads the favourites playlist afresh on each call; the !! expects that playlist to
        // exist.
        fun favourites() = AllSongRepositoryManager.getFavoritesPlaylist()!!.songs.map { it.title }
        assertEquals(emptyList<String>(), favourites())
        // Each toggle's result is waited for with Jobs.await rather than asserted at once.
        command(MusicService.ACTION_TOGGLE_FAVORITE)
        Jobs.await("favourite stored") { favourites() == listOf("Calm") }
        assertTrue(AllSongRepositoryManager.isFavoriteSong(MusicPlayerRemote.currentSong))
        // the event reached the service: its notification shows the filled heart
        Jobs.await("notification heart") {
            // Action 0 is the favourite button. Its icon is expected to switch between ic_favorite
            // and ic_favorite_border as the song is added and removed.
            shadowOf(service).lastForegroundNotification!!.actions[0].icon == R.drawable.ic_favorite
        }
        command(MusicService.ACTION_TOGGLE_FAVORITE)
        Jobs.await("favourite removed") { favourites().isEmpty() }
        Jobs.await("notification heart") {
            shadowOf(service).lastForegroundNotification!!.actions[0].icon == R.drawable.ic_favorite_border
        }
    }

    @Test
    fun job7_theQueueAndPositionComeBackWhenTheServiceIsRecreated() {
        Jobs.tap(activity.window.decorView, "Beat")
        // Playback is paused before the service is destroyed, so the new service is expected to
        // hold Beat without playing.
        MusicPlayerRemote.pausePlaying()
        Jobs.settle(1.0)
        ProgramHost.service.destroy()
        Jobs.settle(1.0)

        // A MusicService built from scratch must bring back, on its own, the three-song queue,
        // Beat as the current song and the paused state.
        val again = Robolectric.buildService(MusicService::class.java).create().get()
        Jobs.await("queue restored") { again.playingQueue.isNotEmpty() }
        Jobs.settle(1.0)
        assertEquals(listOf("Air", "Beat", "Calm"), again.playingQueue.map { it.title })
        assertEquals("Beat", again.currentSong.title)
        assertFalse(again.isPlaying())
    }

    @Test
    fun job8_aFileThatCannotBePlayedShowsThePlayFailedDialog() {
        val broken = Jobs.song("Music/Dust.wav", "Dust", "Dee", "Third", "Pop")
        // Robolectric's media player will report a 60 000 ms song for Dust's file URI and raise
        // MEDIA_ERROR_UNKNOWN 500 ms into playback.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(Uri.fromFile(broken).toString()),
            ShadowMediaPlayer.MediaInfo(60_000, 0).apply { scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0) }
        )
        MusicPlayerRemote.clearQueue()
        // Dust is found by its title through a RealSongRepository built on the app.
        val dust = better.musicplayer.repository.RealSongRepository(app).getFavoriteSongs().single { it.title == "Dust" }
        // The player that replaces the failed one reports a duration of 0 while idle, as on a device.
        val idle = DataSource.toDataSource("idle")
        ShadowMediaPlayer.addMediaInfo(idle, ShadowMediaPlayer.MediaInfo(0, 0))
        // Every player created from here on gets the idle source first.
        ShadowMediaPlayer.setCreateListener { _, player -> player.doSetDataSource(idle) }
        MusicPlayerRemote.openQueue(listOf(dust), 0, true)
        // Two seconds is past the 500 ms error, so the unplayable-file toast and an AlertDialog
        // must both have appeared.
        Jobs.settle(2.0)
        assertEquals(app.getString(R.string.unplayable_file), ShadowToast.getTextOfLatestToast())
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        // Tapping report starts a chooser that wraps a mailto: intent, and it closes the dialog.
        Jobs.tap(dialog.window!!.decorView, app.getString(R.string.dialog_report))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Uri.parse("mailto:"), (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.data)
        assertFalse(dialog.isShowing)
    }
}
