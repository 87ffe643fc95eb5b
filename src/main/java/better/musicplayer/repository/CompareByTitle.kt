/*
 * Orders two songs by title, ascending; a negative result puts a first.
 */
package better.musicplayer.repository

import better.musicplayer.model.Song

fun compareByTitle(a: Song, b: Song): Int {
    return a.title.compareTo(b.title)
}
