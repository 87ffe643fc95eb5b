/*
 * Orders ListItem entries by artist descending, since o2's artist is passed to compareValues
 * first.
 */
package better.musicplayer.repository

import app.menu.ListItem
import java.util.Comparator

class ArtistNameReverseComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o2 as ListItem).artist, (o1 as ListItem).artist)
    }
}
