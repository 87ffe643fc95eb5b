/*
 * Orders albums by songCount, largest first, because the swapped arguments reverse the natural
 * order.
 */
package better.musicplayer.repository

import better.musicplayer.model.Album
import java.util.Comparator

class AlbumSongCountDescendingComparator : Comparator<Album> {
    override fun compare(o1: Album, o2: Album): Int {
        return compareValues(o2.songCount, o1.songCount)
    }
}
