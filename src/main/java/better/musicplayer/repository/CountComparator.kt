/*
 * Orders ListItem entries by count, largest first, by swapping the arguments to compareValues.
 */
package better.musicplayer.repository

import app.menu.ListItem
import java.util.Comparator

class CountComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o2 as ListItem).count, (o1 as ListItem).count)
    }
}
