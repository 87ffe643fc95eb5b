package files

import better.musicplayer.util.FileUtils
import java.io.File

/**
 * One row of the storage browser: a folder or an audio file. The counts of a folder are filled by
 * [loadIcon], which reads the disk and so runs off the main thread; until then [isCounted] is false
 * and the row shows no subtitle.
 */
class FileItem(
    val title: String,
    val path: String,
    val isDirectory: Boolean,
    val parentPath: String?,
    var isCounted: Boolean,
    val isAudio: Boolean
) {
    var subFolderCount = -1
        private set
    var mediaFileCount = -1
        private set

    fun loadIcon() {
        if (!isDirectory || isCounted) return
        val children = File(path).listFiles()?.filter { !it.isHidden } ?: emptyList()
        subFolderCount = children.count { it.isDirectory }
        mediaFileCount = children.count { it.isFile && FileUtils.isAudioFile(it) }
        isCounted = true
    }
}
