/*
 * Orders albums from most songs to fewest by passing o2 before o1 to compareValues.
 */
package better.musicplayer.repository

import better.musicplayer.model.Album
import java.util.Comparator

class AlbumSongCountDescComparator : Comparator<Album> {
    override fun compare(o1: Album, o2: Album): Int {
        return compareValues(o2.songCount, o1.songCount)
    }
}
