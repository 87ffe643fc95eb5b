/*
 * Orders genres by song count, highest first.
 */
package better.musicplayer.fragments

import better.musicplayer.model.Genre
import java.util.Comparator

class GenreSongCountDescComparator : Comparator<Genre> {
    override fun compare(genre1: Genre, genre2: Genre): Int {
        // Passing genre2 first reverses the natural order.
        return compareValues(genre2.songCount, genre1.songCount)
    }
}
