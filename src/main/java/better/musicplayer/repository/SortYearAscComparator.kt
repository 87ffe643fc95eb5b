/*
 * Orders list items by sortYear in ascending numeric order.
 */
package better.musicplayer.repository

import app.menu.ListItem
import java.util.Comparator

class SortYearAscComparator : Comparator<ListItem> {
    override fun compare(o1: ListItem, o2: ListItem): Int {
        var a: Int
        var b: Int
        // If reading sortYear throws, that item counts as year 0 instead of breaking the sort.
        try {
            a = o1.sortYear;
        } catch (e: Exception) {
            a = 0
        }
        try {
            b = o2.sortYear;
        } catch (e: Exception) {
            b = 0
        }
        return compareValues(a, b)
    }
}
