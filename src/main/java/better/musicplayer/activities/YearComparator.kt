package better.musicplayer.activities

import better.musicplayer.model.Song

/**
 * Backs "year DESC": the newest year comes first, as in the repository's "year DESC" order.
 */
class YearComparator : Comparator<Song> {
    override fun compare(lhs: Song, rhs: Song): Int {
        return compareValues(rhs.year, lhs.year)
    }
}
