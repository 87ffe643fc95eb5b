/*
 * Adapts a Song to the ListItem interface. It keeps selection, visibility, expansion and
 * checkability flags for the list UI, and forwards album, artist, count, name and sort values
 * straight to the song.
 */
package better.musicplayer.bean

import app.menu.ListItem
import better.musicplayer.model.Song

class SongListItem(song: Song) : ListItem {
    var isSelected = false
    var isVisible = true
    var isExpanded = true
    var isCheckable = true
    var song: Song? = null
    override var titleCopy: String = ""
    override var letter: String = ""

    init {
        this.song = song
        // The display title is built here but not stored; titleCopy stays empty until set.
        if (song.artistName.isNotEmpty()) (
            song.title
                + " - "
                + song.artistName
            ) else song.title
    }

    /**
     * song!! throws NullPointerException if song was set to null after construction.
     */
    override val album: String
        get() = song!!.album
    override val artist: String
        get() = song!!.artist
    override val count: Int
        get() = song!!.count
    override val name: String
        get() = song!!.name
    override val sortDate: Long
        get() = song!!.sortDate
    override val sortYear: Int
        get() = song!!.sortYear
}
