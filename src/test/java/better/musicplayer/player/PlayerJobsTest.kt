/*
 * Exercises the player screens under Robolectric over the two-song library that
 * PlayerScreens.start builds, queued by title and paused at Air. It covers the music panel in each
 * control style, the theme picker, the playing queue, the notification permission prompt and drive
 * mode. Screens are built directly, controls are clicked by resource name, and started() takes the
 * next launch recorded by the shadow application, so each check uses up one launch. Playback state
 * is read back through MusicPlayerRemote, which every screen shares. settle advances the main
 * looper so queued UI and player work runs before each assertion.
 */
package better.musicplayer.player

import android.Manifest
import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.KoinReset
import better.musicplayer.ProgramHost
import better.musicplayer.activities.DriveModeVHActivity
import better.musicplayer.activities.PlayThemeApplyActivity
import better.musicplayer.activities.PlayingQueueActivity
import better.musicplayer.activities.base.MusicPanelActivity
import better.musicplayer.fragments.player.playThemeControl.PlayerPlaybackControlsPodFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.player.PlayerScreens.click
import better.musicplayer.player.PlayerScreens.settle
import better.musicplayer.player.PlayerScreens.started
import better.musicplayer.player.PlayerScreens.view
import better.musicplayer.util.AppPrefs
import musicplayer.mp3player.musicapp.R
import better.musicplayer.repository.AllSongRepositoryManager
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class PlayerJobsTest {
    @get:Rule val koin = KoinReset()

    /**
     * A getter, so it is read again on each use and reflects the song after the latest click.
     */
    private val current get() = MusicPlayerRemote.currentSong.title

    /** Job 1: the panel's controls, for the default page and each control page style. */
    @Test fun panelControlsInEveryStyle() {
        PlayerScreens.start()
        // Each style gets a fresh panel, finished at the end of the loop body. The style name is
        // passed as the assertion message so a failure shows which style broke.
        for (style in listOf("style_circle_stylus", "style_rectangle", "style_pod", "style_circle", "style_circle_many", "style_fullscreen")) {
            AppPrefs.setStringPref("playTheme_sp", style)
            val panel = Robolectric.buildActivity(MusicPanelActivity::class.java).setup().get()
            settle(1.0)
            // Air is first because start queues the songs sorted by title and opens at index 0.
            assertEquals(style, "Air", (panel.view("title") as TextView).text.toString())
            panel.click("playPauseButton")
            assertTrue(style, MusicPlayerRemote.isPlaying)
            panel.click("nextButton")
            assertEquals(style, "Beat", current)
            panel.click("previousButton")
            assertEquals(style, "Air", current)
            panel.click("listButton")
            assertEquals(style, "PlayingQueueActivity", started(panel))
            panel.click("player_eq")
            assertEquals(style, "EqualizerActivity", started(panel))
            // The second toggle pauses again, so the next style starts from the same paused state
            // and its first tap plays.
            panel.click("playPauseButton")
            assertTrue(style, !MusicPlayerRemote.isPlaying)
            panel.finish()
        }
        val panel = Robolectric.buildActivity(MusicPanelActivity::class.java).setup().get()
        panel.click("player_favorite")
        // Polls until the repository reports the current song as a favorite, instead of relying on
        // one settle.
        ProgramHost.idleUntil(10) { AllSongRepositoryManager.isFavoriteSong(MusicPlayerRemote.currentSong) }
        panel.click("iv_play_theme")
        assertEquals("PlayThemeApplyActivity", started(panel))
    }

    /** Job 2: the theme page saves the chosen style and the open player switches to it. */
    @Test fun themeChoiceReachesThePlayer() {
        PlayerScreens.start()
        AppPrefs.setStringPref("playTheme_sp", "style_circle_stylus")
        val panel = Robolectric.buildActivity(MusicPanelActivity::class.java).setup().get() as FragmentActivity
        val themes = Robolectric.buildActivity(PlayThemeApplyActivity::class.java).setup().get()
        (themes.view("play_viewpage") as ViewPager2).currentItem = 4
        settle()
        themes.click("cl_save")
        assertEquals("style_pod", AppPrefs.getStringPrefOr("playTheme_sp", ""))
        assertTrue(themes.isFinishing)
        // The panel opened before the theme page must swap in the pod controls fragment without
        // being built again.
        settle(1.0)
        val all = panel.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        assertTrue(all.any { it is PlayerPlaybackControlsPodFragment })
    }

    /** Opens the queue screen over Air, Beat and taps the second row. */
    private fun queueWithTheSecondSongPlaying(): Pair<Activity, RecyclerView> {
        PlayerScreens.start()
        val queue = Robolectric.buildActivity(PlayingQueueActivity::class.java).setup().get()
        val list = queue.view("recyclerView") as RecyclerView
        settle()
        // Row 1 is Beat because the queue is sorted by title. Tapping it makes Beat the current
        // song.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle()
        return queue to list
    }

    /** Job 4: the playing queue marks the current song; tap plays, drag reorders, swipe removes. */
    @Test fun playingQueue() {
        val (queue, list) = queueWithTheSecondSongPlaying()
        assertEquals("Beat", current)
        // ItemTouchHelper adds itself to the list as an item decoration when attached. Scanning
        // the decorations finds each helper, and reflection reads its private mCallback.
        val helpers = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>()
        val callbacks = helpers.map { ReflectionHelpers.getField<ItemTouchHelper.Callback>(it, "mCallback") }
        // ItemTouchHelper packs drag directions into bits 16 to 23 of the movement flags. The
        // callback that allows dragging row 0 is therefore the drag one.
        val drag = callbacks.first { it.getMovementFlags(list, list.findViewHolderForAdapterPosition(0)!!) and 0xff0000 != 0 }
        // Moves Beat from row 1 to row 0, and clearView ends the drag as a release would. The
        // queue then reads Beat, Air, and the playing Beat is at position 0.
        drag.onMove(list, list.findViewHolderForAdapterPosition(1)!!, list.findViewHolderForAdapterPosition(0)!!)
        drag.clearView(list, list.findViewHolderForAdapterPosition(0)!!)
        settle()
        assertEquals(listOf("Beat", "Air"), MusicPlayerRemote.playingQueue.map { it.title })
        assertEquals(0, MusicPlayerRemote.getPosition())
        // Any other helper's callback is taken as the swipe one. Swiping row 1 (Air) left removes
        // it, leaving one song and a count label of (1).
        val swipe = callbacks.first { it !== drag }
        swipe.onSwiped(list.findViewHolderForAdapterPosition(1)!!, ItemTouchHelper.LEFT)
        settle()
        assertEquals(listOf("Beat"), MusicPlayerRemote.playingQueue.map { it.title })
        assertEquals("(1)", (queue.view("text_nums") as TextView).text.toString())
    }

    /** The queue screen's mode button: once shuffle is on, the list shows the queue's new order. */
    @Test fun queueShuffleShowsTheNewOrder() {
        val (queue, list) = queueWithTheSecondSongPlaying()
        // A click may step through several modes, so it repeats until shuffle mode reads 1. With
        // Beat playing, the queue keeps Beat first.
        while (MusicPlayerRemote.getShuffleMode() != 1) queue.click("shuffleButton")
        assertEquals(listOf("Beat", "Air"), MusicPlayerRemote.playingQueue.map { it.title })
        // Gathers the shown texts of each row's view tree. A row only has to contain its title
        // among them.
        val rows = (0..1).map { row -> PlayerScreens.texts(list.findViewHolderForAdapterPosition(row)!!.itemView).map { it.text.toString() } }
        assertTrue(rows.toString(), "Beat" in rows[0] && "Air" in rows[1])
    }

    /** The first visit to the player without the notification permission asks for it. */
    @Test fun firstPlayerVisitAsksForTheNotificationPermission() {
        val main = PlayerScreens.start()
        // The permission is denied before the panel opens, which is what makes the first visit
        // show the prompt dialog.
        shadowOf(main.application).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.buildActivity(MusicPanelActivity::class.java).setup()
        settle(1.0)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && dialog.findViewById<View>(R.id.dialog_action) != null)
        // A positive stored notifyTime shows the visit wrote a time when it asked.
        assertTrue(AppPrefs.getLongPref("notifyTime") > 0)
    }

    /** Job 5: drive mode's big controls, the playlist dialog and the rotation. */
    @Test fun driveMode() {
        PlayerScreens.start()
        val drive = Robolectric.buildActivity(DriveModeVHActivity::class.java).setup().get()
        settle(1.0)
        drive.click("playPauseButton")
        assertTrue(MusicPlayerRemote.isPlaying)
        drive.click("nextButton")
        assertEquals("Beat", current)
        drive.click("previousButton")
        assertEquals("Air", current)
        // The first tap of iv_rote requests landscape, and the second tap at the end returns to
        // portrait.
        drive.click("iv_rote")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, drive.requestedOrientation)
        drive.click("iv_playlist")
        val dialog = ShadowDialog.getLatestDialog()
        val rows = dialog.findViewById<RecyclerView>(musicplayer.mp3player.musicapp.R.id.recycler)
        // The dialog's list is read after a settle so its adapter holds both queued songs.
        settle()
        assertEquals(2, rows.adapter!!.itemCount)
        // Tapping a row must close the dialog and keep the queue at two songs.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        assertTrue(!dialog.isShowing)
        assertEquals(2, MusicPlayerRemote.playingQueue.size)
        drive.click("iv_rote")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, drive.requestedOrientation)
    }

    /** Drive mode: only the tapped one of shuffle and repeat is drawn as chosen. */
    @Test fun driveModeMarksTheTappedPlayMode() {
        PlayerScreens.start()
        val drive = Robolectric.buildActivity(DriveModeVHActivity::class.java).setup().get()
        settle(1.0)
        drive.click("rl_shuffle")
        // A chosen mode is drawn with a non-null background, and the other mode must have none.
        assertTrue(drive.view("rl_shuffle").background != null && drive.view("rl_repeat").background == null)
        drive.click("rl_repeat")
        assertTrue(drive.view("rl_repeat").background != null && drive.view("rl_shuffle").background == null)
    }
}
