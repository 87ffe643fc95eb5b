/*
 * Orders songs by dateModified, largest value first, because o2 is compared before o1.
 */
package better.musicplayer.repository

import better.musicplayer.model.Song
import java.util.Comparator

class DateModifiedDescComparator : Comparator<Song> {
    override fun compare(o1: Song, o2: Song): Int {
        return compareValues(o2.dateModified, o1.dateModified)
    }
}
