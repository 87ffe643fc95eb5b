package better.musicplayer.repository

import app.menu.ListItem
import java.util.Comparator

class SortDateDescComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        // Newest sortDate first, because o2 is passed first to compareValues: a comes from o2 and
        // b from o1. A date that throws, or an item that is no ListItem, counts as 0.
        var a: Long
        var b: Long
        try {
            a = (o2 as ListItem).sortDate
        } catch (e: Exception) {
            a = 0
        }
        try {
            b = (o1 as ListItem).sortDate
        } catch (e: Exception) {
            b = 0
        }
        return compareValues(a, b)
    }
}
