package better.musicplayer.repository

import app.menu.ListItem
import java.util.Comparator

class SortDateDescComparator : Comparator<ListItem> {
    override fun compare(o1: ListItem, o2: ListItem): Int {
        // a comes from o2 and b from o1 for newest first; a throwing date counts as 0.
        var a: Long
        var b: Long
        try {
            a = o2.sortDate
        } catch (e: Exception) {
            a = 0
        }
        try {
            b = o1.sortDate
        } catch (e: Exception) {
            b = 0
        }
        return compareValues(a, b)
    }
}
