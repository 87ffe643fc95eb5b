/*
 * Orders genres by name from A to Z, ignoring letter case.
 */
package better.musicplayer.fragments

import better.musicplayer.model.Genre
import java.util.Comparator
import java.util.Locale

class GenreNameAscComparator : Comparator<Genre> {
    override fun compare(genre1: Genre, genre2: Genre): Int {
        // Lowercasing with Locale.ROOT makes "Rock" and "rock" tie, whatever the device language.
        val s1 = genre1.name.lowercase(Locale.ROOT)
        val s2 = genre2.name.lowercase(Locale.ROOT)
        return compareValues(s1, s2)
    }
}
