/*
 * Orders genres by name from Z to A, ignoring letter case.
 */
package better.musicplayer.fragments

import better.musicplayer.model.Genre
import java.util.Comparator
import java.util.Locale

class GenreNameDescComparator : Comparator<Genre> {
    override fun compare(genre1: Genre, genre2: Genre): Int {
        // Taking genre2 first flips the ascending order, so "b" sorts ahead of "a".
        val s1 = genre2.name.lowercase(Locale.ROOT)
        val s2 = genre1.name.lowercase(Locale.ROOT)
        return compareValues(s1, s2)
    }
}
