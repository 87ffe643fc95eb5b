/*
 * Sorts list items by artist text in ascending, case-sensitive string order.
 */
package better.musicplayer.repository

import app.menu.ListItem
import java.util.Comparator

class ArtistNameAscComparator : Comparator<ListItem> {
    override fun compare(o1: ListItem, o2: ListItem): Int {
        var a: String
        var b: String
        // If reading artist throws, an empty string is used for that item, so the sort still
        // finishes.
        try {
            a = o1.artist
        } catch (e: Exception) {
            a = ""
        }
        try {
            b = o2.artist
        } catch (e: Exception) {
            b = ""
        }
        return compareValues(a, b)
    }
}
