/*
 * Orders Video items by sortDate, largest first; any non-Video argument throws ClassCastException.
 */
package better.musicplayer.repository

import better.musicplayer.model.Video
import java.util.Comparator

class VideoSortDateComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o2 as Video).sortDate, (o1 as Video).sortDate)
    }
}
