/*
 * Builds a playlist named Road with two of three seeded songs through LibraryViewModel, opens it
 * from the Playlists tab, and drives its page buttons: play, shuffle, sort, add and multi-select
 * remove. The helpers share the opened page: shown reads titles from the list's adapter, so it
 * follows the sort order even for rows not laid out, and press fails if the button is hidden
 * before clicking and waiting. Steps run in order because each check builds on the playlist state
 * the previous one left.
 */
package better.musicplayer.fragments.playlists

import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.Jobs
import better.musicplayer.KoinReset
import better.musicplayer.ProgramHost
import better.musicplayer.adapter.song.OrderablePlaylistSongAdapter
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.repository.AllSongRepositoryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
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

/** Job 12: a playlist opened from the Playlists tab plays, shuffles, sorts, and takes and gives up songs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class PlaylistDetailJobsTest {
    @get:Rule
    val koin = KoinReset()

    @After
    fun end() = Jobs.close()

    @Test
    fun job12_anOpenedPlaylistPlaysShufflesSortsAndTakesAndGivesUpSongs() {
        Jobs.song("Music/Blue Sky.wav", "Blue Sky", "Blue Band", "Blue Notes", "Blues")
        Jobs.song("Music/Red Sun.wav", "Red Sun", "Blue Band", "Warm", "Rock")
        Jobs.song("Music/Green Leaf.wav", "Green Leaf", "Green Band", "Leaves", "Folk")
        val activity = Jobs.launch(ProgramHost.prepare())
        val root = activity.window.decorView
        // singleOrNull gives null while the playlist is missing and also when two playlists share
        // the name, so the waits on road never pick one of several.
        fun road() = AllSongRepositoryManager.playlists.singleOrNull { it.playlistEntity.playlistName == "Road" }
        runBlocking(Dispatchers.IO) { LibraryViewModel.getInstance().addToPlaylist("Road", AllSongRepositoryManager.allSongs.filter { it.title != "Green Leaf" }) }
        Jobs.await("the playlist is stored") { road()?.songs?.size == 2 }
        Jobs.tap(root, activity.getString(R.string.playlists))
        Jobs.tap(root, "Road")
        val page = Jobs.fragment<BuildPlaylistDetailsFragment>(activity).requireView()
        fun shown() = (page.findViewById<RecyclerView>(R.id.recyclerView).adapter as OrderablePlaylistSongAdapter).dataSet.map { it.title }
        // a finger reaches only the buttons the page shows
        fun press(id: Int) = page.findViewById<View>(id).let { assertTrue(it.isShown); it.performClick(); Jobs.settle(0.5) }
        // The count label is the number followed by the localized Songs string, here 2 for Blue
        // Sky and Red Sun.
        assertEquals("2 " + activity.getString(R.string.songs), page.findViewById<TextView>(R.id.tv_num).text.toString())

        press(R.id.ll_play)
        assertEquals(shown(), MusicPlayerRemote.playingQueue.map { it.title })
        assertTrue(MusicPlayerRemote.isPlaying)
        press(R.id.ll_shuffle)
        assertEquals(1, MusicPlayerRemote.shuffleMode)
        press(R.id.iv_sort)
        val popup = shadowOf(activity.application).latestPopupWindow.contentView
        var row = Jobs.withText(popup, activity.getString(R.string.sort_order_z_a)).first() as View
        // The sort menu is a PopupWindow, found through Robolectric's latest popup record; the
        // loop climbs from the text to the row whose parent is the AdapterView so the click uses
        // that row's position.
        while (row.parent !is AdapterView<*>) row = row.parent as View
        (row.parent as AdapterView<*>).let { it.performItemClick(row, it.getPositionForView(row), 0) }
        // Z to A by title puts Red Sun before Blue Sky.
        assertEquals(listOf("Red Sun", "Blue Sky"), shown())

        // adding: a song already in the playlist is not taken twice
        press(R.id.iv_add)
        // The add button starts a picker activity; Jobs.open builds it from the recorded intent so
        // its rows can be tapped.
        val picker = Jobs.open(shadowOf(activity.application).nextStartedActivity)
        Jobs.tap(picker.window.decorView, "Red Sun")
        Jobs.tap(picker.window.decorView, "Green Leaf")
        picker.findViewById<View>(R.id.songs_done).performClick()
        // Red Sun was already in the playlist and Green Leaf is new, so a size of three means the
        // duplicate was not added.
        Jobs.await("the page shows the added song") { road()!!.songs.size == 3 && "Green Leaf" in shown() }

        press(R.id.iv_muti)
        val edit = Jobs.open(shadowOf(activity.application).nextStartedActivity)
        Jobs.tap(edit.window.decorView, "Red Sun")
        edit.findViewById<View>(R.id.songs_remove).performClick()
        Jobs.settle(0.5)
        // Removing asks for confirmation in a dialog, and tapping its remove text carries the
        // removal out.
        Jobs.tap(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.remove_action))
        Jobs.await("the page leaves the removed song out") { "Red Sun" !in shown() }
        assertEquals(setOf("Blue Sky", "Green Leaf"), road()!!.songs.map { it.title }.toSet())
    }
}
