/*
 * Deletes songs from their menu and a video from the video multi-select screen, then checks the
 * files on the device and the tabs. The system's delete request is answered yes or no through
 * ProgramHost.answerDeleteRequest. Jobs seeds the files, launches the program, taps views by their
 * text and waits for conditions. Both deletes pass through the same confirm helper: the app's
 * dialog, then the consent answer, then settling.
 */
package better.musicplayer.dialogs

import android.app.Activity
import android.view.View
import better.musicplayer.Jobs
import better.musicplayer.KoinReset
import better.musicplayer.ProgramHost
import better.musicplayer.fragments.video.VideoFragment
import better.musicplayer.repository.storage
import musicplayer.mp3player.musicapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Delete from the device: songs from their menu and a video from the video multi-select, once the user consents. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class DeleteJobsTest {
    @get:Rule
    val koin = KoinReset()

    @After
    fun end() = Jobs.close()

    @Test
    fun songsAndAVideoDeletedWithTheUsersConsentLeaveTheDeviceAndTheirTabs() {
        val songs = listOf("Blue Sky", "Red Sun", "Green Leaf").map { Jobs.song("Music/$it.wav", it, "Band", "Album", "Pop") }
        // Two 64-byte files with .mp4 names under Movies in the test storage; the parent folder is
        // made first.
        val videos = listOf("Holiday", "Trip").map { File(storage(), "Movies/$it.mp4").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(64)) } }
        val activity: Activity = Jobs.launch(ProgramHost.prepare())
        val root = activity.window.decorView
        // Second half of every delete: let the dialog appear, tap its delete text, answer the
        // system request for the given page, then settle so the outcome lands.
        fun confirm(page: Activity, consent: Boolean) {
            Jobs.settle(0.5)
            Jobs.tap(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.general_delete))
            ProgramHost.answerDeleteRequest(page, consent)
            Jobs.settle()
        }
        fun delete(title: String, consent: Boolean) {
            Jobs.menu(root, title, R.string.action_delete_from_device)
            confirm(activity, consent)
        }

        // Refusing consent must leave both the file and its row in place.
        delete("Blue Sky", false)
        assertTrue(songs[0].exists() && Jobs.withText(root, "Blue Sky").isNotEmpty())
        delete("Blue Sky", true)
        delete("Red Sun", true)
        // Rows leave the tab only after a reload, so the test waits for it rather than checking at
        // once.
        Jobs.await("the deleted songs leave the Songs tab") { Jobs.withText(root, "Blue Sky").isEmpty() && Jobs.withText(root, "Red Sun").isEmpty() }
        assertEquals(listOf(false, false, true), songs.map { it.exists() })

        Jobs.tap(root, "Video")
        // The video page's multi-select button starts a separate screen, opened from the recorded
        // intent.
        Jobs.fragment<VideoFragment>(activity).requireView().findViewById<View>(R.id.iv_muti).performClick()
        val multi = Jobs.open(shadowOf(activity.application).nextStartedActivity)
        Jobs.tap(multi.window.decorView, "Holiday")
        multi.findViewById<View>(R.id.songs_del).performClick()
        // The request is answered on the multi-select screen, where the delete was pressed.
        confirm(multi, true)
        Jobs.await("the deleted video leaves the Video tab") { Jobs.withText(root, "Holiday").isEmpty() }
        assertEquals(listOf(false, true), videos.map { it.exists() })
        // The other video is still listed.
        assertTrue(Jobs.withText(root, "Trip").isNotEmpty())
    }
}
