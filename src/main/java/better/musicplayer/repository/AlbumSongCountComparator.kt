/*
 * Orders Album items by songCount, largest first; any non-Album argument throws
 * ClassCastException.
 */
package better.musicplayer.repository

import better.musicplayer.model.Album
import java.util.Comparator

class AlbumSongCountComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o2 as Album).songCount, (o1 as Album).songCount)
    }
}
