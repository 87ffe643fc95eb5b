package better.musicplayer.repository

import better.musicplayer.model.Genre
import java.util.Comparator
import java.util.Locale

/**
 * Orders genres by name from Z to A, ignoring case; Locale.ROOT lowercasing gives the same order
 * on every device locale.
 */
class GenreNameDescComparator : Comparator<Genre> {
    override fun compare(o1: Genre, o2: Genre): Int {
        return compareValues(o2.name.lowercase(Locale.ROOT), o1.name.lowercase(Locale.ROOT))
    }
}
