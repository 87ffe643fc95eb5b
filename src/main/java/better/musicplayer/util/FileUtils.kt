package better.musicplayer.util


import android.os.Environment
import android.webkit.MimeTypeMap
import files.FileItem
import java.io.File
import java.util.Locale

/**
 * Files on the shared storage: the storage browser's listings, audio file detection and sizes for
 * display.
 */
object FileUtils {

    fun storageRoot(): File = Environment.getExternalStorageDirectory()

    fun getExtension(path: String?): String =
        path?.substringAfterLast('/')?.substringAfterLast('.', "")?.lowercase(Locale.ROOT) ?: ""

    fun isAudioFile(file: File): Boolean {
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file.name))
        return mime != null && (mime.startsWith("audio/") || mime == "application/ogg")
    }

    /**
     * The folders and audio files directly in [dir], hidden ones left out: folders first, then
     * files, each by name.
     */
    fun listFiles(dir: File): ArrayList<FileItem> {
        val children = dir.listFiles()?.filter { !it.isHidden && (it.isDirectory || isAudioFile(it)) }
            ?: emptyList()
        val sorted = children.sortedWith(
            compareBy<File>({ !it.isDirectory }, { it.name.lowercase(Locale.ROOT) })
        )
        return sorted.mapTo(ArrayList()) { toItem(it) }
    }

    /**
     * The audio files in [dir] and in its subfolders down to [depth] levels (0: only [dir]
     * itself), by name.
     */
    fun listFileItems(dir: File, depth: Int): ArrayList<FileItem> {
        val found = ArrayList<File>()
        collectAudio(dir, depth, found)
        return found.sortedBy { it.name.lowercase(Locale.ROOT) }.mapTo(ArrayList()) { toItem(it) }
    }

    private fun collectAudio(dir: File, depth: Int, into: MutableList<File>) {
        val children = dir.listFiles() ?: return
        for (child in children) {
            if (child.isHidden) continue
            if (child.isDirectory) {
                if (depth > 0) collectAudio(child, depth - 1, into)
            } else if (isAudioFile(child)) {
                into.add(child)
            }
        }
    }

    private fun toItem(file: File): FileItem =
        FileItem(file.name, file.absolutePath, file.isDirectory, file.parent, false, !file.isDirectory)

    /** A byte count for display, e.g. 3.4 MB. */
    fun formatFileSize(size: Long): String {
        if (size < 1024) return "$size B"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = size / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.getDefault(), "%.1f %s", value, units[unit])
    }


}
