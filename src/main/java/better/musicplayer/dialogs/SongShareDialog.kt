/*
 * Offers three ways to share a song passed in the arguments under "extra_song": the audio file, a
 * quoted "currently listening to" text, and social stories. newInstance packs the song,
 * onCreateDialog reads it back and builds the item list, and onShareChoice opens a system chooser
 * for the first two items.
 */
package better.musicplayer.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import better.musicplayer.model.Song
import better.musicplayer.util.MusicUtil
import bundle.pairsToBundle
import extensions.materialDialog
import extensions.applyDialogStyle as styled
import musicplayer.mp3player.musicapp.R

class SongShareDialog : BaseDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If the song is missing, title and artist are null and String.format prints them as
        // "null".
        val song = requireArguments().getParcelable<Song>("extra_song")
        val currentlyListeningTo =
            String.format(
                getString(R.string.currently_listening_to_x_by_x),
                song?.title,
                song?.artistName
            )
        return materialDialog(R.string.what_do_you_want_to_share)
            .setItems(
                arrayOf(
                    getString(R.string.the_audio_file),
                    "“$currentlyListeningTo”",
                    getString(R.string.social_stories)
                )
            ) { _, index -> onShareChoice(song, currentlyListeningTo, index) }
            .create().styled()
    }

    /**
     * Index 2 has no branch here, so the stories item starts nothing.
     */
    private fun onShareChoice(song: Song?, str: String?, index: Int) {
        when (index) {
            // Builds the file share intent through MusicUtil only when the song is non-null.
            0 -> startActivity(
                Intent.createChooser(
                    if (song != null) MusicUtil.createShareIntent(
                        song,
                        requireContext()
                    ) else null, null
                )
            )
            1 -> startActivity(
                Intent.createChooser(
                    Intent()
                        .setAction(Intent.ACTION_SEND)
                        .putExtra(Intent.EXTRA_TEXT, str)
                        .setType("text/plain"),
                    null
                )
            )
        }
    }

    companion object {
        /**
         * Stores the song under the same key that onCreateDialog reads.
         */
        fun newInstance(song: Song): SongShareDialog {
            return SongShareDialog().apply { arguments = pairsToBundle("extra_song" to song) }
        }
    }
}
