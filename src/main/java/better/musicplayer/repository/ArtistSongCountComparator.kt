/*
 * Orders Artist items by songCount, highest first; arguments that are not Artist throw
 * ClassCastException.
 */
package better.musicplayer.repository

import better.musicplayer.model.Artist
import java.util.Comparator

class ArtistSongCountComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o2 as Artist).songCount, (o1 as Artist).songCount)
    }
}
