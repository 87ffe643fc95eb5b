package better.musicplayer.activities

import better.musicplayer.model.Song

/**
 * Backs "album_artist"; it compares the artistName field in ascending order.
 */
class AlbumArtistNameComparator : Comparator<Song> {
    override fun compare(lhs: Song, rhs: Song): Int {
        return compareValues(lhs.artistName, rhs.artistName)
    }
}
