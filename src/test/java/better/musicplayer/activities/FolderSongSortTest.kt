/*
 * Checks two song comparators on three songs that differ only in title, year, artist and album
 * artist. The artists, ordered Amy, Bob, Zed, would give b, c, a, so the expected a, c, b shows
 * that the sort follows album artists and not artists.
 */
package better.musicplayer.activities

import better.musicplayer.model.Song
import org.junit.Assert.assertEquals
import org.junit.Test

/** A folder's songs sort by the menu's order keys as every other song list does. */
class FolderSongSortTest {
    private fun song(title: String, year: Int, artist: String, albumArtist: String?) =
        Song(0, title, 0, year, 0, 0, "/$title", 0, 0, "", 0, artist, null, albumArtist, null, 0, 0)

    @Test
    fun yearDescPutsTheNewestFirstAndAlbumArtistSortsByAlbumArtist() {
        val songs = mutableListOf(song("a", 1999, "Zed", "Ann"), song("b", 2021, "Amy", "Cat"), song("c", 2005, "Bob", "Bea"))
        songs.sortWith(YearComparator())
        // Years 1999, 2021 and 2005 come out newest first: 2021, 2005, 1999.
        assertEquals(listOf(2021, 2005, 1999), songs.map { it.year })
        songs.sortWith(AlbumArtistNameComparator())
        // The album artists Ann (a), Bea (c) and Cat (b) sort alphabetically to a, c, b.
        assertEquals(listOf("a", "c", "b"), songs.map { it.title })
    }
}
