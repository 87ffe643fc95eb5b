/*
 * Orders SongListItem entries by song duration, longest first; an item whose song is null sorts
 * last.
 */
package better.musicplayer.repository

import better.musicplayer.bean.SongListItem
import java.util.Comparator

class SongDurationComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o2 as SongListItem).song?.duration, (o1 as SongListItem).song?.duration)
    }
}
