/*
 * Ranks Song items by timePlayed, largest first; two equal timePlayed values make compare return
 * 0.
 */
package better.musicplayer.repository

import better.musicplayer.model.Song
import java.util.Comparator

class SongTimePlayedTieComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o2 as Song).timePlayed, (o1 as Song).timePlayed)
    }
}
