package better.musicplayer.activities

import better.musicplayer.model.Song
import compare.CompareUtils

/**
 * Ascending by album name. Backs the "album_key" order.
 */
class AlbumNameComparator : Comparator<Song> {
    override fun compare(lhs: Song, rhs: Song): Int {
        return CompareUtils.compareValues(lhs.albumName, rhs.albumName)
    }
}
