/*
 * Plays one of two seeded songs, then opens the favourites, recently played, most played and last
 * added lists from the Playlists tab and checks their contents and their play button. Every list
 * opens as a NewDetailListFragment, so open clicks a button, waits and returns that fragment's
 * view, and back returns to the tab before the next list. The play has to come first, because the
 * recent and most played checks expect Red Sun and only Red Sun.
 */
package better.musicplayer.fragments.playlists

import android.app.Activity
import android.view.View
import better.musicplayer.Jobs
import better.musicplayer.KoinReset
import better.musicplayer.ProgramHost
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.fragments.NewDetailListFragment
import better.musicplayer.fragments.ReloadType
import better.musicplayer.fragments.runForceReload
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.repository.AllSongRepositoryManager
import kotlinx.coroutines.runBlocking
import musicplayer.mp3player.musicapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 16: the Playlists tab's own lists (favourites, recently played, last added, top tracks) open and play. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class HomeListsJobsTest {
    @get:Rule
    val koin = KoinReset()

    @After
    fun end() = Jobs.close()

    @Test
    fun job16_thePlaylistsTabOpensItsListsWhichShowThePlayedAndAddedSongsAndPlayThem() {
        Jobs.song("Music/Blue Sky.wav", "Blue Sky", "Blue Band", "Blue Notes", "Blues")
        Jobs.song("Music/Red Sun.wav", "Red Sun", "Blue Band", "Warm", "Rock")
        val activity: Activity = Jobs.launch(ProgramHost.prepare())
        val root = activity.window.decorView
        // Tapping the row starts playback, which is what places Red Sun in the recent and most
        // played lists; Blue Sky is never played.
        Jobs.tap(root, "Red Sun")
        assertEquals("Red Sun", MusicPlayerRemote.currentSong.title)
        Jobs.tap(root, activity.getString(R.string.playlists))

        fun open(button: Int): View {
            root.findViewById<View>(button).performClick()
            Jobs.settle(1.0)
            return Jobs.fragment<NewDetailListFragment>(activity).requireView()
        }
        fun back() {
            activity.onBackPressed()
            Jobs.settle(0.5)
        }
        // no favourite yet: the empty page
        open(R.id.iv_favorite_bg).let { assertTrue(it.findViewById<View>(R.id.ll_empty).isShown) }
        back()
        for (list in listOf(R.id.iv_recent_bg, R.id.iv_most_bg)) {
            val page = open(list)
            Jobs.await("the played song is listed") { Jobs.withText(page, "Red Sun").isNotEmpty() }
            assertTrue(Jobs.withText(page, "Blue Sky").isEmpty())
            // a playlist change leaves this list as it is
            runBlocking { LibraryViewModel.getInstance().runForceReload(ReloadType.Playlists) }
            Jobs.settle(0.5)
            // The same page view is checked again, so a list the reload emptied would fail here.
            assertTrue(Jobs.withText(page, "Red Sun").isNotEmpty())
            back()
        }
        // the play stays counted when the library is read again
        runBlocking { LibraryViewModel.getInstance().run { forceReloadAll().join(); runForceReload(ReloadType.History) } }
        assertEquals(listOf("Red Sun"), AllSongRepositoryManager.historySongs.map { it.title })
        val added = open(R.id.iv_last_bg)
        assertTrue(Jobs.withText(added, "Blue Sky").isNotEmpty() && Jobs.withText(added, "Red Sun").isNotEmpty())
        // ll_play queues the whole last added list; the queue is compared as a set because its
        // order is not part of this check.
        added.findViewById<View>(R.id.ll_play).performClick()
        Jobs.settle(0.5)
        assertEquals(setOf("Blue Sky", "Red Sun"), MusicPlayerRemote.playingQueue.map { it.title }.toSet())
        assertTrue(MusicPlayerRemote.isPlaying)
    }
}
