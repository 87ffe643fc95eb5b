/*
 * Sorts Song items so the greatest timePlayed comes first; a non-Song argument throws
 * ClassCastException.
 */
package better.musicplayer.repository

import better.musicplayer.model.Song
import java.util.Comparator

class SongTimePlayedLatestComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o2 as Song).timePlayed, (o1 as Song).timePlayed)
    }
}
