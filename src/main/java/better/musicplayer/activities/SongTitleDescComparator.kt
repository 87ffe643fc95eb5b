package better.musicplayer.activities

import better.musicplayer.model.Song

/**
 * Orders songs by title in descending order by swapping the compared arguments.
 */
class SongTitleDescComparator : Comparator<Song> {
    override fun compare(lhs: Song, rhs: Song): Int {
        return compareValues(rhs.title, lhs.title)
    }
}
