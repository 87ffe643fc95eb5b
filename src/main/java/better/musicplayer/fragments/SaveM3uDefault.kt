/*
 * Exports a playlist as an M3U file to the default folder, then asks the Android media scanner to
 * index the written file.
 */
package better.musicplayer.fragments

import android.media.MediaScannerConnection
import better.musicplayer.MainApplication
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.util.PlaylistUtil

fun LibraryViewModel.exportM3uDefault(playlist: PlaylistWithSongs) {
    PlaylistUtil.exportPlaylistToDefaultDir(
        playlist
    )?.let {
        // The scan runs only when the export returns a file, and the empty callback ignores the
        // scan result.
        MediaScannerConnection.scanFile(
            MainApplication.getInstance(),
            arrayOf(
                it.path
            ), null
        ) { _, _ -> }
    }
}
