/*
 * Orders ListItem entries by sortYear ascending, comparing o1's sortYear against o2's sortYear.
 */
package better.musicplayer.repository

import app.menu.ListItem
import java.util.Comparator

class SortYearComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o1 as ListItem).sortYear, (o2 as ListItem).sortYear)
    }
}
