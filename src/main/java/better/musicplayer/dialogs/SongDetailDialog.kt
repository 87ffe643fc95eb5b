/*
 * Shows one Song's details in a Material alert with a single OK button. create passes the Song in
 * the arguments, and onCreateDialog formats it into the message.
 */
package better.musicplayer.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import better.musicplayer.model.Song
import better.musicplayer.util.FileUtils
import better.musicplayer.util.MusicUtil
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import extensions.applyDialogStyle
import musicplayer.mp3player.musicapp.R

/**
 * The details of one song: its artist, album, length, file size and file path.
 */
class SongDetailDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing argument falls back to Song.EMPTY_SONG instead of throwing.
        val song = requireArguments().getParcelable<Song>("extra_song") ?: Song.EMPTY_SONG
        // Each pair becomes "label: value", and the five pairs are joined with line breaks.
        // Duration and size are formatted by MusicUtil and FileUtils before joining.
        val details = listOf(
            R.string.artist to song.artistName,
            R.string.album to song.albumName,
            R.string.song_duration to MusicUtil.formatDuration(song.duration),
            R.string.song_size to FileUtils.formatFileSize(song.size),
            R.string.song_location to song.data
        ).joinToString("\n") { (label, value) -> getString(label) + ": " + value }
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(song.title)
            .setMessage(details)
            .setPositiveButton(android.R.string.ok, null)
            .create()
            .applyDialogStyle()
    }

    companion object {
        fun create(song: Song): SongDetailDialog =
            SongDetailDialog().apply { arguments = bundleOf("extra_song" to song) }
    }
}
