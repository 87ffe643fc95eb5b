/*
 * Runs the hidden-songs job end to end on a launched program. A song hidden from its menu and a
 * song too short for the duration filter both leave the library and appear on
 * HideSongListActivity. Selecting them and confirming hide returns them to the library and takes
 * them off the page. A newly hidden song, selected and confirmed for deletion, reaches
 * DeleteSongsDialog as its argument. library() reads the shared AllSongRepositoryManager, so each
 * step is awaited until the background work lands, and Jobs.close after each test ends the run.
 */
package better.musicplayer.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import better.musicplayer.Jobs
import better.musicplayer.KoinReset
import better.musicplayer.ProgramHost
import better.musicplayer.dialogs.DeleteSongsDialog
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.repository.writeSong
import musicplayer.mp3player.musicapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Job 18: songs hidden from their menu and songs under the duration filter, listed, unhidden and deleted on the hidden songs page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class HiddenSongsJobsTest {
    @get:Rule
    val koin = KoinReset()

    @After
    fun end() = Jobs.close()

    /**
     * Sorted so the comparisons below do not depend on the library's own order.
     */
    private fun library() = AllSongRepositoryManager.allSongs.map { it.title }.sorted()

    @Test
    fun job18_hiddenAndFilteredSongsAreListedUnhiddenAndDeleted() {
        Jobs.song("Music/Blue Sky.wav", "Blue Sky", "Blue Band", "Blue Notes", "Blues")
        Jobs.song("Music/Red Sun.wav", "Red Sun", "Blue Band", "Warm", "Rock")
        // shorter than the ten seconds the filter leaves out by default
        writeSong("Music/Jingle.wav", "Jingle", "Blue Band", "Warm", "Rock", seconds = 3.0)
        val activity: Activity = Jobs.launch(ProgramHost.prepare())
        // Jingle is absent from the start: at 3 s it is under the filter.
        assertEquals(listOf("Blue Sky", "Red Sun"), library())

        Jobs.menu(activity.window.decorView, "Red Sun", R.string.action_hide_songs)
        // Hiding asks for confirmation; this clicks the dialog's confirm button.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.save_record_confirm).performClick()
        Jobs.await("the hidden song leaves the library") { library() == listOf("Blue Sky") }

        val page = Jobs.open(Intent(activity, HideSongListActivity::class.java))
        val root = page.window.decorView
        Jobs.await("the page lists the hidden and the filtered song") {
            Jobs.withText(root, "Red Sun").isNotEmpty() && Jobs.withText(root, "Jingle").isNotEmpty()
        }
        // A song that is not hidden is never on this page.
        assertTrue(Jobs.withText(root, "Blue Sky").isEmpty())

        // nothing selected: no dialog, a hint
        val dialogs = ShadowDialog.getShownDialogs().size
        // With nothing selected the button shows no dialog, so the count of shown dialogs stays
        // the same.
        page.findViewById<View>(R.id.ll_hide).performClick()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)

        Jobs.tap(root, "Red Sun")
        Jobs.tap(root, "Jingle")
        page.findViewById<View>(R.id.ll_hide).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.save_record_confirm).performClick()
        // Unhiding also brings back Jingle, which had been left out by the duration filter and not
        // by the menu.
        Jobs.await("both are back in the library") { library() == listOf("Blue Sky", "Jingle", "Red Sun") }
        Jobs.await("and off the page") { Jobs.withText(root, "Red Sun").isEmpty() && Jobs.withText(root, "Jingle").isEmpty() }
        // the unhidden songs are no longer selected: delete opens no dialog
        val shown = ShadowDialog.getShownDialogs().size
        page.findViewById<View>(R.id.ll_delete).performClick()
        // Once unhidden, the songs are no longer selected, so delete again shows no dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size)

        // delete: a hidden song selected, confirmed, goes to the delete dialog for that song
        Jobs.menu(activity.window.decorView, "Blue Sky", R.string.action_hide_songs)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.save_record_confirm).performClick()
        Jobs.await("the page lists the newly hidden song") { Jobs.withText(root, "Blue Sky").isNotEmpty() }
        Jobs.tap(root, "Blue Sky")
        page.findViewById<View>(R.id.ll_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.save_record_confirm).performClick()
        // Gives the confirm time to add the delete dialog before it is looked up.
        Jobs.settle(0.5)
        val delete = (page as HideSongListActivity).supportFragmentManager.findFragmentByTag("DELETE_SONGS") as DeleteSongsDialog
        // The dialog gets its songs as the "extra_song" argument, a list of Song; only the
        // selected Blue Sky is in it.
        assertEquals(listOf("Blue Sky"), (delete.requireArguments().get("extra_song") as List<*>).map { (it as Song).title })
    }
}
