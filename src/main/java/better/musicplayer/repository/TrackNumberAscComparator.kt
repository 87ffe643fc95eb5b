/*
 * Orders songs by trackNumber ascending, so for example track 1 comes before track 2.
 */
package better.musicplayer.repository

import better.musicplayer.model.Song
import java.util.Comparator

class TrackNumberAscComparator : Comparator<Song> {
    override fun compare(o1: Song, o2: Song): Int {
        return compareValues(o1.trackNumber, o2.trackNumber)
    }
}
