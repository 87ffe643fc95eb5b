/*
 * Orders list items by sortDate, largest first, by comparing o2 before o1.
 */
package better.musicplayer.repository

import app.menu.ListItem
import java.util.Comparator

class SortDateDescComparator2 : Comparator<ListItem> {
    override fun compare(o1: ListItem, o2: ListItem): Int {
        return compareValues(o2.sortDate, o1.sortDate)
    }
}
