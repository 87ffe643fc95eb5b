package better.musicplayer.activities

import better.musicplayer.model.Song
import compare.CompareUtils

/**
 * Ascending by title. Backs the "title_key" order.
 */
class SongTitleComparator : Comparator<Song> {
    override fun compare(lhs: Song, rhs: Song): Int {
        return CompareUtils.compareValues(lhs.title, rhs.title)
    }
}
