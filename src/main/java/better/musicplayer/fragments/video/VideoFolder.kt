/*
 * Wraps a folder path and its videos as a ListItem, so a folder can be listed and sorted like
 * other library entries. Name and modification time are read from the file system once, at
 * construction; album, artist and year are fixed blanks.
 */
package better.musicplayer.fragments.video

import app.menu.ListItem
import better.musicplayer.model.Video

import java.io.File

class VideoFolder(filePath: String?, val videos: List<Video>?) : ListItem {

    val fileName : String
    private val lastModified: Long
    override var letter: String = ""
    override var titleCopy: String = ""

    init {
        val file = File(filePath)
        fileName = file.name
        // java.io.File.lastModified returns 0 for a path that does not exist, so such a folder
        // sorts as oldest by date.
        lastModified = file.lastModified()
    }

    override val name get() = fileName

    override val sortDate get() = lastModified

    override val album get() = ""

    override val artist get() = ""

    override val count: Int get() = if (null == videos || videos.isEmpty()) 0 else videos.size

    override val sortYear: Int get() = 0
}
