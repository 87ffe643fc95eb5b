/*
 * Orders Song items by timePlayed, highest first, by comparing o2's value against o1's value.
 */
package better.musicplayer.repository

import better.musicplayer.model.Song
import java.util.Comparator

class SongTimePlayedComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o2 as Song).timePlayed, (o1 as Song).timePlayed)
    }
}
