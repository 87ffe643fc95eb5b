/*
 * Orders songs newest first by dateModified, by comparing rhs against lhs.
 */
package better.musicplayer.activities

import better.musicplayer.model.Song

class DateModifiedDescComparator : Comparator<Song> {
    override fun compare(lhs: Song, rhs: Song): Int {
        return compareValues(rhs.dateModified, lhs.dateModified)
    }
}
