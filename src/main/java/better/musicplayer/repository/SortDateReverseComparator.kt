/*
 * Orders ListItem entries by sortDate descending; arguments that are not ListItem throw
 * ClassCastException.
 */
package better.musicplayer.repository

import app.menu.ListItem
import java.util.Comparator

class SortDateReverseComparator<T> : Comparator<Any?> {

    override fun compare(o1: Any?, o2: Any?): Int {

        return compareValues((o2 as ListItem).sortDate, (o1 as ListItem).sortDate)
    }
}
