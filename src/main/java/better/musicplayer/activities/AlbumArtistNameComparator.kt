package better.musicplayer.activities

import better.musicplayer.model.Song

/**
 * Backs "album_artist": ascending by album artist, as in the repository's "album_artist" order.
 */
class AlbumArtistNameComparator : Comparator<Song> {
    override fun compare(lhs: Song, rhs: Song): Int {
        return compareValues(lhs.albumArtist, rhs.albumArtist)
    }
}
