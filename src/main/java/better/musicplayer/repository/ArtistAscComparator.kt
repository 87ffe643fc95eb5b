/*
 * Orders list items by their artist value in ascending order using compareValues.
 */
package better.musicplayer.repository

import app.menu.ListItem
import java.util.Comparator

class ArtistAscComparator : Comparator<ListItem> {
    override fun compare(o1: ListItem, o2: ListItem): Int {
        return compareValues(o1.artist, o2.artist)
    }
}
