/*
 * Wraps a folder path as a ListItem. The name and last-modified time are read once from the File
 * when the item is built. count is read from songs on each access and is 0 when songs is null.
 * sortDate sorts by modification time.
 */
package better.musicplayer.fragments.folder

import better.musicplayer.model.Song

import java.io.File

import app.menu.ListItem

class FolderItem(path: String, private val allSongs:List<Song>, val songs: List<Song>?) : ListItem {
    private val file = File(path)
    override val artist: String = ""
    override val album: String = ""
    override val name: String = file.name
    override val count: Int
        get() = songs?.size ?: 0
    override var titleCopy: String = ""
        set
    override val sortDate: Long
        get() = lastModified
    override val sortYear: Int = 0
    /**
     * Read once at construction; java.io.File.lastModified returns 0 for a missing path.
     */
    private val lastModified = file.lastModified()
    override var letter: String = ""

    fun getDateModified():Long {
        return lastModified;
    }
    fun getFileName():String{
        return name;
    }
}
