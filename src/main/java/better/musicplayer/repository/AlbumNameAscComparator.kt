/*
 * Sorts list items by album text in ascending, case-sensitive string order.
 */
package better.musicplayer.repository

import app.menu.ListItem
import java.util.Comparator

class AlbumNameAscComparator : Comparator<ListItem> {
    override fun compare(o1: ListItem, o2: ListItem): Int {
        var a: String
        var b: String
        // If reading album throws, an empty string is used for that item, so the sort still
        // finishes.
        try {
            a = o1.album
        } catch (e: Exception) {
            a = ""
        }
        try {
            b = o2.album
        } catch (e: Exception) {
            b = ""
        }
        return compareValues(a, b)
    }
}
