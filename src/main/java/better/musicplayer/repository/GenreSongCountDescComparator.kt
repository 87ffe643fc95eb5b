/*
 * Orders genres by songCount, highest first, because o2 is compared before o1.
 */
package better.musicplayer.repository

import better.musicplayer.model.Genre
import java.util.Comparator

class GenreSongCountDescComparator : Comparator<Genre> {
    override fun compare(o1: Genre, o2: Genre): Int {
        return compareValues(o2.songCount, o1.songCount)
    }
}
