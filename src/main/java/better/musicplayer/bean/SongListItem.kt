package better.musicplayer.bean

import app.menu.ListItem
import better.musicplayer.model.Song

class SongListItem(song: Song) : ListItem {
    private var selected = false
    private var visible = true
    private var expanded = true
    /**
     * Only assigned in init from a non-null argument, so the song!! reads below never throw.
     */
    private var song: Song? = null
    /**
     * Both stay empty until setTitleCopy or setLetter is called from outside.
     */
    private var titleCopy: String? = ""
    private var letter: String? = ""

    init {
        this.song = song
        // The display title is built here but not stored; titleCopy stays empty until set.
        if (song.artistName.isNotEmpty()) (
            song.title
                + " - "
                + song.artistName
            ) else song.title
    }

    fun isVisible(): Boolean {
        return visible
    }

    fun getSong(): Song? {
        return song
    }

    fun isExpanded(): Boolean {
        return expanded
    }

    fun isSelected(): Boolean {
        return selected
    }

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    /**
     * Every ListItem property delegates to the wrapped song.
     */
    override val album: String?
        get() = song!!.album
    override val artist: String?
        get() = song!!.artist
    override val count: Int
        get() = song!!.count
    override fun getLetter(): String? {
        return letter
    }

    override val name: String?
        get() = song!!.name
    override val sortDate: Long
        get() = song!!.sortDate
    override val sortYear: Int
        get() = song!!.sortYear
    override fun getTitleCopy(): String? {
        return titleCopy
    }

    override fun setLetter(letter: String?) {
        this.letter = letter
    }

    override fun setTitleCopy(titleCopy: String?) {
        this.titleCopy = titleCopy
    }
}
