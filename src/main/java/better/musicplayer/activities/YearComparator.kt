package better.musicplayer.activities

import better.musicplayer.model.Song

/**
 * Backs "year DESC"; it compares year with lhs first.
 */
class YearComparator : Comparator<Song> {
    override fun compare(lhs: Song, rhs: Song): Int {
        return compareValues(lhs.year, rhs.year)
    }
}
