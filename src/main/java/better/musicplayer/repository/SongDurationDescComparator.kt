/*
 * Orders songs by duration, longest first, by comparing o2 before o1.
 */
package better.musicplayer.repository

import better.musicplayer.model.Song
import java.util.Comparator

class SongDurationDescComparator : Comparator<Song> {
    override fun compare(o1: Song, o2: Song): Int {
        return compareValues(o2.duration, o1.duration)
    }
}
