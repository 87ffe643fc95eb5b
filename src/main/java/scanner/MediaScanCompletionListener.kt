package scanner

import android.app.Activity
import android.media.MediaScannerConnection
import android.net.Uri
import better.musicplayer.fragments.LibraryViewModel

/**
 * Waits for the media scanner to finish the given files, then reloads the library so it shows
 * what changed in them.
 */
class MediaScanCompletionListener(
    private val activity: Activity,
    paths: List<String>
) : MediaScannerConnection.OnScanCompletedListener {
    private var remaining = paths.size

    override fun onScanCompleted(path: String?, uri: Uri?) {
        val done = synchronized(this) { --remaining == 0 }
        if (done) activity.runOnUiThread { LibraryViewModel.getInstance().forceReloadAll() }
    }
}
