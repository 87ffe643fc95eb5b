package better.musicplayer.util

import android.os.Environment
import java.io.File

/**
 * The folders Downloads/BetterMusic/playlist, playlist1, playlist2 ... that the playlists were saved
 * to as .m3u files, in that order.
 */
fun getPlaylistFolders(): List<File> {
    val root = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "BetterMusic")
    val folders = root.listFiles { file -> file.isDirectory && file.name.matches(Regex("playlist\\d*")) }
    return folders?.sortedBy { it.name.removePrefix("playlist").toIntOrNull() ?: 0 } ?: emptyList()
}
