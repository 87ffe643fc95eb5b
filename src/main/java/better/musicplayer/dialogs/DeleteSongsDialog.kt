/*
 * Shows a confirmation dialog for deleting one or more songs taken from its "extra_song" argument,
 * then chooses a deletion path by platform version and storage access. On Android R and later it
 * builds a MediaStore delete request and launches it through a launcher registered in
 * onCreateDialog, whose result goes to handleDeleteResult. On older versions it deletes directly
 * when SAF is not required, or deletes after SAF access, either at once or from onActivityResult.
 * The direct, SAF and R-result paths reload the library view model and notify the optional
 * DeleteCallback. Instances are built by createForSong or createForSongs, which fill the argument.
 */
package better.musicplayer.dialogs

import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.Spanned
import android.text.TextUtils
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.model.Song
import better.musicplayer.util.DialogUtils
import better.musicplayer.util.MusicUtil
import better.musicplayer.util.ScopedStorageUtil
import version.VersionUtil as VersionUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import musicplayer.mp3player.musicapp.R
import java.io.File

class DeleteSongsDialog(val callback: DeleteCallback? = null) : BaseDialogFragment() {
    lateinit var libraryViewModel: LibraryViewModel
    /**
     * Set once in onCreateDialog and read with !! by the click handler, so it must be non-null
     * before any button click.
     */
    var songs: List<Song>? = null
        private set
    /**
     * Holds the MediaStore delete request built on the IO coroutine; its intentSender is what the
     * launcher starts.
     */
    var pendingIntent: PendingIntent? = null
    /**
     * Registered only on Android R and later and stays null otherwise.
     */
    var intentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
        private set

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        libraryViewModel = LibraryViewModel.getInstance()
        // The song list is required in the arguments
        val extraSongs = arguments?.get("extra_song")
        // Throws IllegalArgumentException with message "extra_song" when the argument is missing
        // or not a List; as? checks only that it is a List, not the element type.
        songs = requireNotNull(extraSongs as? List<Song>) { "extra_song" }
        // First is a title string resource id and second the formatted message; only the message
        // is shown.
        val res: Pair<Int, Spanned?>
        // An empty list takes the else branch, where songs!![0] throws IndexOutOfBoundsException.
        if (songs!!.size > 1) {
            res = Pair(
                R.string.delete_songs_title,
                HtmlCompat.fromHtml(
                    String.format(getString(R.string.delete_x_songs), songs!!.size),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            )
        } else {
            // A blank title falls back to the file name of the data path, so "/music/a.mp3" shows
            // as "a.mp3".
            val songName: String = if (TextUtils.isEmpty(songs!![0].title)) {
                File(songs!![0].data).name
            } else {
                songs!![0].title
            }
            res = Pair(
                R.string.delete_song_title,
                HtmlCompat.fromHtml(
                    String.format(getString(R.string.delete_song_x), songName),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            )
        }

        // The launcher sends the system confirmation outcome to handleDeleteResult with this
        // dialog.
        if (VersionUtils.isAtLeastR()) intentSenderLauncher = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) { result ->
            handleDeleteResult(
                this,
                result
            )
        }

        return DialogUtils.showGeneralDialog(
            getActivity(),
            res.second.toString(),
            "",
            getString(R.string.general_cancel),
            getString(R.string.general_delete),
            0.6f,
            1f,
            object : DialogUtils.DialogActionCallback() {
                override fun onButtonClick(alertDialog: AlertDialog, which: Int) {
                    // Which 0 starts deletion, 1 only dismisses, and any other value does nothing.
                    if (which == 0) {
                        // A song without a valid id is handed to the view model instead
                        if (songs!!.size == 1 && songs!![0].id <= 0) {
                            libraryViewModel.deleteOutMedia(songs!![0])
                            alertDialog.dismiss()
                            return
                        }
                        if (VersionUtils.isAtLeastR()) {
                            // Any exception while building or launching the request is swallowed,
                            // so the dialog stays open and no callback runs.
                            GlobalScope.launch(Dispatchers.IO) {
                                try {
                                    val songUris = songs!!.map { song -> MusicUtil.getSongUri(song.id) }
                                    // The system shows its own confirmation for these URIs; the
                                    // user's answer arrives through the launcher.
                                    pendingIntent = MediaStore.createDeleteRequest(
                                        requireActivity().getContentResolver(),
                                        songUris
                                    )
                                    intentSenderLauncher?.launch(
                                        IntentSenderRequest.Builder(
                                            pendingIntent?.intentSender!!
                                        ).build()
                                    )
                                } catch (ignored: Exception) {
                                }
                            }
                        } else if (!ScopedStorageUtil.isSafRequired(songs)) {
                            // Captured before dismiss because requireContext throws once the
                            // fragment is detached.
                            val context = requireContext()
                            CoroutineScope(Dispatchers.IO).launch {
                                dismiss()
                                MusicUtil.deleteTracks(
                                    context,
                                    true,
                                    songs!!
                                )
                                updateLibrary()
                                // Deletion and reload run on IO, so the callback is moved to the
                                // main thread.
                                CoroutineScope(Dispatchers.Main).launch {
                                    callback?.onDeleted()
                                }
                            }
                        } else {
                            // When checkSafAccess returns false nothing is deleted here; deletion
                            // can instead come from onActivityResult.
                            if (ScopedStorageUtil.checkSafAccess(requireActivity())) {
                                deleteSongs(songs!!)
                            }
                        }
                    } else if (1 == which) {
                        alertDialog.dismiss()
                    }
                }
            }
        )
    }


    /**
     * Captured before dismiss for the same reason as the context in the direct path.
     */
    fun deleteSongs(songs: List<Song>) {
        val activity = requireActivity()
        CoroutineScope(Dispatchers.IO).launch {
            dismiss()
            MusicUtil.deleteSongs(
                activity,
                songs,
                true,
                null,
                null
            )
            updateLibrary()
            CoroutineScope(Dispatchers.Main).launch {
                callback?.onDeleted()
            }
        }
    }

    fun updateLibrary() {
        libraryViewModel.forceReloadAll()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request codes 42 or 43 with RESULT_OK proceed; the SAF URI is saved before the song
        // list is re-read from the arguments and deleted.
        if ((requestCode == 42 || requestCode == 43) && resultCode == RESULT_OK) {
            ScopedStorageUtil.saveSafUri(requireActivity(), data)
            val extraSongs = arguments?.get("extra_song")
            deleteSongs(requireNotNull(extraSongs as? List<Song>) { "extra_song" })
        }
    }

    interface DeleteCallback {
        fun onDeleted()
        /**
         * Called only from handleDeleteResult, when the system request is not confirmed.
         */
        fun onCancelled()
    }

    companion object {
        fun createForSong(song: Song, callback: DeleteCallback? = null): DeleteSongsDialog {
            val list: MutableList<Song> = ArrayList()
            // A single song is wrapped so both factories share one argument format.
            list.add(song)
            return createForSongs(list, callback)
        }

        fun createForSongs(songs: List<Song>, callback: DeleteCallback? = null): DeleteSongsDialog {
            val dialog = DeleteSongsDialog(callback)
            // The list is copied into an ArrayList, which bundleOf stores as a Serializable value.
            dialog.arguments = bundleOf(
                "extra_song" to ArrayList(songs)
            )
            return dialog
        }

        /**
         * Reloads the library and reports onDeleted only on RESULT_OK, otherwise reports
         * onCancelled; the dialog is dismissed in both cases.
         */
        private fun handleDeleteResult(dialog: DeleteSongsDialog, result: ActivityResult) {
            if (result.resultCode == RESULT_OK) {
                dialog.updateLibrary()
                dialog.callback?.onDeleted()
            } else {
                dialog.callback?.onCancelled()
            }
            dialog.dismiss()
        }
    }
}
