package better.musicplayer.activities

import better.musicplayer.model.Song
import compare.CompareUtils

/**
 * Backs "album_artist"; it compares the artistName field in ascending order.
 */
class AlbumArtistNameComparator : Comparator<Song> {
    override fun compare(lhs: Song, rhs: Song): Int {
        return CompareUtils.compareValues(lhs.artistName, rhs.artistName)
    }
}
