/*
 * Orders Song items by dateModified descending, so the largest dateModified value comes first in
 * the list.
 */
package better.musicplayer.repository

import better.musicplayer.model.Song
import java.util.Comparator

class SongDateModifiedComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o2 as Song).dateModified, (o1 as Song).dateModified)
    }
}
