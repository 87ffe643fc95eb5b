/*
 * Orders SongListItem entries by album ascending; any other argument type throws
 * ClassCastException on cast.
 */
package better.musicplayer.repository

import better.musicplayer.bean.SongListItem
import java.util.Comparator

class SongAlbumComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o1 as SongListItem).album, (o2 as SongListItem).album)
    }
}
