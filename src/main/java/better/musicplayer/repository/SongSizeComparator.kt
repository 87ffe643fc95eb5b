/*
 * Orders SongListItem entries by song size, largest first; entries with a null song go last.
 */
package better.musicplayer.repository

import better.musicplayer.bean.SongListItem
import java.util.Comparator

class SongSizeComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o2 as SongListItem).song?.size, (o1 as SongListItem).song?.size)
    }
}
