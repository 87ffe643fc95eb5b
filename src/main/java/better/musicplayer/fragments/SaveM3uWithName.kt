/*
 * Exports a playlist as an M3U file, under a name the caller supplies, into the public Downloads
 * folder. It then asks the media scanner to index the file.
 */
package better.musicplayer.fragments

import android.media.MediaScannerConnection
import android.os.Environment
import better.musicplayer.MainApplication
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.util.PlaylistUtil

fun LibraryViewModel.exportM3uWithName(name: String, playlist: PlaylistWithSongs) {
    PlaylistUtil.exportPlaylistTo(
        Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS
        ),
        name,
        playlist
    )?.let {
        // A null export result skips the scan, and the callback ignores both the path and the Uri.
        MediaScannerConnection.scanFile(
            MainApplication.getInstance(),
            arrayOf(
                it.path
            ), null
        ) { _, _ -> }
    }
}
