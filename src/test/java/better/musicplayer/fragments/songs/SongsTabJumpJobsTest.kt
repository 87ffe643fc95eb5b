/*
 * Seeds twenty songs, A tune to T tune, plays the last one, scrolls the Songs list to the top, and
 * checks that the jump button brings T tune back into view and shows its toast. No screen
 * qualifier is set, and the check after the scroll proves that the top and the bottom of the list
 * are not visible together.
 */
package better.musicplayer.fragments.songs

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.Jobs
import better.musicplayer.KoinReset
import better.musicplayer.ProgramHost
import better.musicplayer.helper.MusicPlayerRemote
import musicplayer.mp3player.musicapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Job 11: the Songs tab's button that jumps to the playing song. */
@RunWith(RobolectricTestRunner::class)
class SongsTabJumpJobsTest {
    @get:Rule
    val koin = KoinReset()

    @After
    fun end() = Jobs.close()

    @Test
    fun job11_theJumpButtonScrollsTheSongsListToThePlayingSong() {
        // one file date for all, so the newest-first tab lists them by title whatever second each was written in
        for (c in 'A'..'T') Jobs.song("Music/$c.wav", "$c tune", "Band", "Album", "Pop").setLastModified(1_650_024_000_000L)
        val activity = Jobs.launch(ProgramHost.prepare())
        val page = Jobs.fragment<SongsFragment>(activity).requireView()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // Looks only at the views the RecyclerView has laid out, so a title counts only when its
        // row is laid out.
        fun shown(title: String) = Jobs.withText(list, title).isNotEmpty()

        Jobs.tap(page, "T tune")
        assertEquals("T tune", MusicPlayerRemote.currentSong.title)
        (list.layoutManager as LinearLayoutManager).scrollToPosition(0)
        Jobs.settle(1.0)
        assertTrue(shown("A tune") && !shown("T tune"))

        page.findViewById<View>(R.id.iv_to_playing).performClick()
        Jobs.settle(2.0)
        assertTrue(shown("T tune"))
        assertEquals(activity.getString(R.string.position_to_playing_track), ShadowToast.getTextOfLatestToast())
    }
}
