/*
 * Orders ListItem entries by artist in ascending natural order; other argument types throw
 * ClassCastException.
 */
package better.musicplayer.repository

import app.menu.ListItem
import java.util.Comparator

class ArtistNameComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o1 as ListItem).artist, (o2 as ListItem).artist)
    }

}
