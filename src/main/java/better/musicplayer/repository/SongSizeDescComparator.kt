/*
 * Orders songs by size, largest first, through swapped compareValues arguments.
 */
package better.musicplayer.repository

import better.musicplayer.model.Song
import java.util.Comparator

class SongSizeDescComparator : Comparator<Song> {
    override fun compare(o1: Song, o2: Song): Int {
        return compareValues(o2.size, o1.size)
    }
}
