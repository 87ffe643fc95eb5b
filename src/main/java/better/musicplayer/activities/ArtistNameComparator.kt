/*
 * Orders songs ascending by artist name, using natural value order.
 */
package better.musicplayer.activities

import better.musicplayer.model.Song

class ArtistNameComparator : Comparator<Song> {
    override fun compare(lhs: Song, rhs: Song): Int {
        return compareValues(lhs.artistName, rhs.artistName)
    }
}
