/*
 * Checks that picking a sort entry on each library tab reorders the tab's shown rows and stores
 * the matching order string in PreferenceUtil, and that the songs order survives a restart. Five
 * songs with distinct tags and spaced file dates are written first. Each tab is then driven
 * through sort, which opens the drop-down and clicks a row, and read back through rows, which
 * returns shown titles ordered by screen height. The local tab function looks up the fragment and
 * the preference afresh on every call, so it sees the current activity and the latest stored
 * value.
 */
package better.musicplayer.fragments

import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.ListView
import android.widget.TextView
import better.musicplayer.Jobs
import better.musicplayer.KoinReset
import better.musicplayer.ProgramHost
import better.musicplayer.fragments.albums.AlbumsFragment
import better.musicplayer.fragments.artists.ArtistsFragment
import better.musicplayer.fragments.genres.GenresFragment
import better.musicplayer.fragments.songs.SongsFragment
import better.musicplayer.util.PreferenceUtil
import musicplayer.mp3player.musicapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs 11 and 14: the sort menus of the songs, albums, artists and genres tabs, on a tall screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class LibrarySortJobsTest {
    @get:Rule
    val koin = KoinReset()

    @After
    fun end() = Jobs.close()

    /** The shown rows of [page] whose text is one of [names], top to bottom. */
    private fun rows(page: View, names: Set<String>): List<String> {
        // Walks the view tree depth first, and a hidden view ends its branch, so rows on another
        // tab are left out; only texts in names are kept, so headers and other labels cannot
        // disturb the order.
        fun all(v: View): List<TextView> = if (!v.isShown) emptyList() else
            (if (v is TextView && v.text.toString() in names) listOf(v) else emptyList()) +
                if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
        // Orders by the y coordinate from getLocationOnScreen, so the result follows what a user
        // sees rather than child order.
        return all(page).sortedBy { IntArray(2).also(it::getLocationOnScreen)[1] }.map { it.text.toString() }
    }

    /** Taps the page's sort button, then the row [option] of the menu that drops down. */
    private fun sort(page: View, option: String) {
        page.findViewById<View>(R.id.iv_sort).performClick()
        Jobs.settle(0.5)
        val windows = WindowManagerGlobal.getInstance()
        // The drop-down opens as its own window, the newest root known to WindowManagerGlobal, so
        // the option text is looked up there and not in the page.
        var row: View = Jobs.withText(windows.getRootView(windows.viewRootNames.last()), option).first()
        // The matching TextView sits inside an item layout; climbing until the parent is the
        // ListView gives the item view that performItemClick and getPositionForView expect.
        while (row.parent !is ListView) row = row.parent as View
        (row.parent as ListView).let { it.performItemClick(row, it.getPositionForView(row), 0) }
        Jobs.settle(1.0)
    }

    @Test
    fun jobs11and14_eachTabSortsByTheChosenOrderWhichThePreferenceKeeps() {
        // The date is 1e12 ms times the factor at the same index: Apple 3, Mango 5, Berry 1, Kiwi
        // 4, Avocado 2, so newest first gives Mango, Kiwi, Apple, Avocado, Berry.
        for ((i, tags) in listOf("Apple Cole Moon Rock 2012", "Mango Abel Zeta Jazz 2020", "Berry Bart Alpha Rock 2005", "Kiwi Bart Echo Rock 1990", "Avocado Dale Omega Pop 2001").withIndex()) {
            val (title, artist, album, genre, year) = tags.split(" ")
            // added 1: Mango, 2: Kiwi, 3: Apple, 4: Avocado, 5: Berry
            Jobs.song("Music/$title.wav", title, artist, album, genre, year.toInt())
                .setLastModified(1_000_000_000_000L * listOf(3, 5, 1, 4, 2)[i])
        }
        var activity = Jobs.launch(ProgramHost.prepare())
        val root = activity.window.decorView
        // a tab's page and its kept order
        fun tab(tab: Int): Pair<View, String> = when (tab) {
            R.string.songs -> Jobs.fragment<SongsFragment>(activity).requireView() to PreferenceUtil.songSortOrder
            R.string.albums -> Jobs.fragment<AlbumsFragment>(activity).requireView() to PreferenceUtil.albumSortOrder
            R.string.artists -> Jobs.fragment<ArtistsFragment>(activity).requireView() to PreferenceUtil.artistSortOrder
            else -> Jobs.fragment<GenresFragment>(activity).requireView() to PreferenceUtil.genreSortOrder
        }
        // Each expected string names only the items its check reads; for example year DESC on
        // albums gives Zeta 2020, Moon 2012, Alpha 2005, Omega 2001, Echo 1990, and leaving Omega
        // out of the names yields the string.
        for ((pick, kept, shown) in listOf(
            Triple(R.string.songs to R.string.sort_order_album, "album_key", "Berry Kiwi Apple Mango"),
            Triple(R.string.songs to R.string.sort_order_date, "date_added DESC", "Mango Kiwi Apple Berry"),
            Triple(R.string.songs to R.string.sort_order_z_a, "title_key DESC", "Mango Kiwi Berry Avocado Apple"),
            Triple(R.string.albums to R.string.sort_order_date, "year DESC", "Zeta Moon Alpha Echo"),
            Triple(R.string.artists to R.string.sort_order_z_a, "artist_key DESC", "Cole Bart Abel"),
            Triple(R.string.genres to R.string.sort_order_num_songs, "_count DESC", "Rock Jazz"),
        )) {
            Jobs.tap(root, activity.getString(pick.first))
            sort(tab(pick.first).first, activity.getString(pick.second))
            assertEquals(kept, tab(pick.first).second)
            assertEquals(shown, rows(tab(pick.first).first, shown.split(" ").toSet()).joinToString(" "))
        }
        // the next start shows the songs in the kept order
        Jobs.close()
        // activity is a var captured by tab, so after this assignment tab reads the new activity's
        // Songs fragment; title_key DESC from the loop gives Mango Kiwi Berry Apple once Avocado
        // is filtered out.
        activity = Jobs.launch(ProgramHost.prepare())
        assertEquals("Mango Kiwi Berry Apple", rows(tab(R.string.songs).first, setOf("Apple", "Mango", "Berry", "Kiwi")).joinToString(" "))
    }
}
