/*
 * Orders Song items descending by timePlayed through compareValues with o2 as its first argument.
 */
package better.musicplayer.repository

import better.musicplayer.model.Song
import java.util.Comparator

class SongTimePlayedOrderComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o2 as Song).timePlayed, (o1 as Song).timePlayed)
    }
}
