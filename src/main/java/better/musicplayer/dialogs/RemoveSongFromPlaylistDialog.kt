/*
 * Confirms taking one SongEntity out of its playlist before doing it. create puts the entity in
 * the arguments, and onCreateDialog reads it back and builds a general dialog titled with the
 * song's title. The confirming button removes the song through the shared LibraryViewModel and
 * then reloads playlists.
 */
package better.musicplayer.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import better.musicplayer.db.SongEntity
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.fragments.ReloadType
import better.musicplayer.util.DialogUtils
import kotlinx.coroutines.launch
import musicplayer.mp3player.musicapp.R

/**
 * Asks before taking one song out of a playlist; the song entity names both.
 */
class RemoveSongFromPlaylistDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws when "extra_song" is missing, so the dialog should be made through create.
        val songEntity = requireArguments().getParcelable<SongEntity>("extra_song")!!
        val activity = requireActivity()
        return DialogUtils.showGeneralDialog(
            activity,
            getString(R.string.action_remove_from_playlist),
            songEntity.title,
            getString(R.string.general_cancel),
            getString(R.string.remove_action),
            0.6f,
            1f,
            object : DialogUtils.DialogActionCallback() {
                override fun onButtonClick(alertDialog: AlertDialog, which: Int) {
                    // Button 0 removes the song, button 1 only closes.
                    if (which == 0) {
                        val viewModel = LibraryViewModel.getInstance()
                        // The coroutine runs in the activity's scope, not the dialog's, so
                        // dismissing the dialog right after does not cancel it. The playlist
                        // reload comes after the removal in the same coroutine.
                        activity.lifecycleScope.launch {
                            viewModel.removeSongFromPlaylist(songEntity)
                            viewModel.forceReload(ReloadType.Playlists)
                        }
                    }
                    alertDialog.dismiss()
                }
            }
        )
    }

    companion object {
        fun create(songEntity: SongEntity): RemoveSongFromPlaylistDialog =
            RemoveSongFromPlaylistDialog().apply { arguments = bundleOf("extra_song" to songEntity) }
    }
}
