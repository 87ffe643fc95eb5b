/*
 * Orders artists by songCount, highest first, because o2 is compared before o1.
 */
package better.musicplayer.repository

import better.musicplayer.model.Artist
import java.util.Comparator

class ArtistSongCountDescComparator : Comparator<Artist> {
    override fun compare(o1: Artist, o2: Artist): Int {
        return compareValues(o2.songCount, o1.songCount)
    }
}
