/*
 * Orders genres by name from A to Z, ignoring case; Locale.ROOT lowercasing gives the same order
 * on every device locale.
 */
package better.musicplayer.repository

import better.musicplayer.model.Genre
import java.util.Comparator
import java.util.Locale

class GenreNameAscComparator : Comparator<Genre> {
    override fun compare(o1: Genre, o2: Genre): Int {
        return compareValues(o1.name.lowercase(Locale.ROOT), o2.name.lowercase(Locale.ROOT))
    }
}
