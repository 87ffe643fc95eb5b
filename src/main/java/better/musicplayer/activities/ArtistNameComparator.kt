package better.musicplayer.activities

import better.musicplayer.model.Song
import compare.CompareUtils

/**
 * Ascending by artist name. Backs the "artist_key" order.
 */
class ArtistNameComparator : Comparator<Song> {
    override fun compare(lhs: Song, rhs: Song): Int {
        return CompareUtils.compareValues(lhs.artistName, rhs.artistName)
    }
}
