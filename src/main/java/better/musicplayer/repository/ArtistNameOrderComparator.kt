/*
 * Ranks ListItem values by their artist field, smallest first, via compareValues on o1 then o2.
 */
package better.musicplayer.repository

import app.menu.ListItem
import java.util.Comparator

class ArtistNameOrderComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o1 as ListItem).artist, (o2 as ListItem).artist)
    }
}
