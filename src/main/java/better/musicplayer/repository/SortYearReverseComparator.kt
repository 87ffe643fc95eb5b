/*
 * Orders ListItem entries by sortYear descending by handing o2's sortYear to compareValues first.
 */
package better.musicplayer.repository

import app.menu.ListItem
import java.util.Comparator

class SortYearReverseComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o2 as ListItem).sortYear, (o1 as ListItem).sortYear)
    }

}
