/*
 * Orders songs ascending by album name, using natural value order.
 */
package better.musicplayer.activities

import better.musicplayer.model.Song

class AlbumNameComparator : Comparator<Song> {
    override fun compare(lhs: Song, rhs: Song): Int {
        return compareValues(lhs.albumName, rhs.albumName)
    }
}
