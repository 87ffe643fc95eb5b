/*
 * Exports a playlist to a file in the background while a titled dialog shows a loading view, then
 * reports the saved path in a toast and closes itself. newInstance stores the playlist in the
 * arguments under "extra_playlist", and onCreate reads it back on an IO coroutine, so a dialog
 * built any other way throws when the read runs.
 */
package better.musicplayer.dialogs

import android.app.Dialog
import android.media.MediaScannerConnection
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import bundle.pairsToBundle
import better.musicplayer.MainApplication
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.util.PlaylistUtil
import extensions.applyDialogStyle
import extensions.materialDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import musicplayer.mp3player.musicapp.R

class SavePlaylistDialog : BaseDialogFragment() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The export runs on the IO dispatcher inside the fragment's lifecycle scope, so the work is
    // cancelled if the fragment is destroyed first.
    lifecycleScope.launch(Dispatchers.IO) {
      val playlist: PlaylistWithSongs by lazy {
        arguments?.get("extra_playlist") as? PlaylistWithSongs
          ?: throw IllegalArgumentException("extra_playlist")
      }
      val file = PlaylistUtil.exportPlaylistToDefaultDir(playlist)
      // The new file is passed to the media scanner so other apps can see it; the completion
      // callback does nothing.
      MediaScannerConnection.scanFile(
        requireActivity(),
        arrayOf(file.path),
        null
      ) { _, _ -> }
      // Toast and dismiss must run on the main thread, so the coroutine switches back before
      // touching the UI.
      withContext(Dispatchers.Main) {
        Toast.makeText(
            requireContext(),
            String.format(MainApplication.getContext().getString(R.string.saved_playlist_to), file),
            Toast.LENGTH_LONG
          )
          .show()
        dismiss()
      }
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return materialDialog(R.string.save_playlist_title)
      .setView(R.layout.loading)
      .create()
      .applyDialogStyle()
  }

  companion object {
    fun newInstance(playlist: PlaylistWithSongs): SavePlaylistDialog =
      SavePlaylistDialog().apply { arguments = pairsToBundle("extra_playlist" to playlist) }
  }
}
