/*
 * Orders list items by count, highest first, by comparing o2 before o1.
 */
package better.musicplayer.repository

import app.menu.ListItem
import java.util.Comparator

class CountDescComparator2 : Comparator<ListItem> {
    override fun compare(o1: ListItem, o2: ListItem): Int {
        return compareValues(o2.count, o1.count)
    }
}
