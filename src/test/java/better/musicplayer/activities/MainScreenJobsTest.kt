/*
 * Runs three main-screen jobs on a launched program. The mini player shows the song the service
 * already has queued; tapping it starts MusicPanelActivity, back closes the panel, and back on the
 * main screen shows a dialog; after a minute of playback a relaunch shows the rating prompt. A
 * view intent for an audio file plays that file. Without the media permission a dialog asks for
 * it, and once it is granted the song list loads. Jobs.close ends each test's run.
 */
package better.musicplayer.activities

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import better.musicplayer.Jobs
import better.musicplayer.KoinReset
import better.musicplayer.ProgramHost
import better.musicplayer.activities.base.MusicPanelActivity
import better.musicplayer.fragments.MiniPlayerFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.repository.RealSongRepository
import musicplayer.mp3player.musicapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 9, 10 and 20: the media permission; the main screen's mini player, the music panel it opens, and back (then the rating prompt); the intents it takes. */
@RunWith(RobolectricTestRunner::class)
class MainScreenJobsTest {
    @get:Rule
    val koin = KoinReset()

    @After
    fun end() = Jobs.close()

    @Test
    fun job10_aQueuedSongShowsInTheMiniPlayerWhichOpensThePanelAndBackLeadsToTheExitDialog() {
        Jobs.song("Music/Dawn.wav", "Dawn", "Dee", "Early", "Folk")
        Jobs.song("Music/Dusk.wav", "Dusk", "Dee", "Early", "Folk")
        val app = ProgramHost.prepare()
        // the queue the service already holds when the screen starts (as after a restart)
        val songs = RealSongRepository(app).getFavoriteSongs().filter { it.artistName == "Dee" }
        // Position 1 of that list is the queue's current song, which the mini player is expected
        // to show as Dusk.
        ProgramHost.service.get().openQueue(songs, 1, false)
        val activity = Jobs.launch(app)
        val title = activity.findViewById<TextView>(R.id.miniPlayerTitle)
        assertTrue(title.isShown)
        assertEquals("Dusk", title.text.toString())

        Jobs.fragment<MiniPlayerFragment>(activity).requireView().performClick()
        // The tap only records the panel's intent; Jobs.open then runs it.
        val panel = shadowOf(app).nextStartedActivity
        assertEquals(MusicPanelActivity::class.java.name, panel.component!!.className)
        val opened = Jobs.open(panel)
        opened.onBackPressed()
        Jobs.settle(0.5)
        assertTrue(opened.isFinishing)

        activity.onBackPressed()
        Jobs.settle(0.5)
        // Back on the main screen leaves it running and shows a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // after a minute's listening with the panel opened, the main screen asks for a rating when it comes back
        MusicPlayerRemote.resumePlaying()
        // Playback goes on for 61 s, just over the minute the rating prompt waits for.
        Jobs.settle(61.0)
        Jobs.close()
        // A fresh launch shows the rating prompt, whose title is dialog_fivestar_title.
        Jobs.launch(ProgramHost.prepare())
        assertEquals(app.getString(R.string.dialog_fivestar_title), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun job20_aViewIntentOfAnAudioFilePlaysIt() {
        val file = Jobs.song("Music/Noon.wav", "Noon", "Dee", "Early", "Folk")
        val app = ProgramHost.prepare()
        Jobs.launch(app)
        // setClass routes the ACTION_VIEW intent to MainActivity, carrying the file's URI and an
        // audio MIME type.
        Jobs.open(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "audio/x-wav").setClass(app, MainActivity::class.java))
        Jobs.await("the file plays") { MusicPlayerRemote.isPlaying && MusicPlayerRemote.currentSong.title == "Noon" }
    }

    @Test
    fun job9_withoutTheMediaPermissionTheDialogAsksForItAndOnceGrantedTheListsLoad() {
        Jobs.song("Music/Dawn.wav", "Dawn", "Dee", "Early", "Folk")
        // The program is prepared without the media grant, so the launch meets the permission
        // dialog.
        val app = ProgramHost.prepare(grantMedia = false)
        val activity = Jobs.launch(app)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.deny_permission_audio), dialog.findViewById<TextView>(R.id.dialog_title).text.toString())
        Jobs.tap(dialog.window!!.decorView, app.getString(R.string.action_allow))
        val request = shadowOf(activity).lastRequestedPermission
        // The request includes READ_MEDIA_AUDIO.
        assertTrue(Manifest.permission.READ_MEDIA_AUDIO in request.requestedPermissions)

        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // The zero-filled array reports every requested permission as PERMISSION_GRANTED, whose
        // value is 0, and is passed back the way the system would.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        Jobs.await("the songs tab lists the song") { Jobs.withText(activity.window.decorView, "Dawn").isNotEmpty() }
    }
}
