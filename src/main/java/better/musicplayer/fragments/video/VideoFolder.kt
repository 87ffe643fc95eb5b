package better.musicplayer.fragments.video

import app.menu.ListItem
import better.musicplayer.model.Video

import java.io.File

class VideoFolder(filePath: String?, val videos: List<Video>?) : ListItem {

    val fileName : String
    private val lastModified: Long
    override var letter: String? = null
    override var titleCopy: String?= ""

    init {
        // filePath must be non-null; java.io.File rejects null with an exception.
        val file = File(filePath)
        // The last path segment, e.g. "/sdcard/Movies" gives "Movies".
        fileName = file.name
        // Read once here; returns 0 if the path does not exist.
        lastModified = file.lastModified()
    }

    override fun getName() = fileName

    override fun getSortDate() = lastModified

    override fun getAlbum() = ""

    override fun getArtist() = ""

    /**
     * Null and empty lists both count as 0.
     */
    override fun getCount(): Int = if (null == videos || videos.isEmpty()) 0 else videos.size

    override fun getSortYear(): Int = 0
}
