package better.musicplayer.activities

import better.musicplayer.model.Song

/**
 * Orders songs ascending by title; FolderContentActivity uses it for "title_key".
 */
class SongTitleComparator : Comparator<Song> {
    override fun compare(lhs: Song, rhs: Song): Int {
        return compareValues(lhs.title, rhs.title)
    }
}
