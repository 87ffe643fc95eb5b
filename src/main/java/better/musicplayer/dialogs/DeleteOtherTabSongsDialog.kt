/*
 * Confirms deleting a list of songs opened from an album, artist or genre tab, then removes them
 * by one of three routes. On Android R and later it builds a MediaStore delete request and
 * launches it through a launcher registered in onCreateDialog, and handleDeleteResult handles the
 * answer. Below R it deletes directly when isSafRequired says no, otherwise after SAF access
 * through deleteSongs, possibly resumed from onActivityResult. The song list and tab name travel
 * in the arguments set by create, so onCreateDialog must run before any delete path.
 */
package better.musicplayer.dialogs

import android.app.Activity
import android.app.Dialog
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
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

class DeleteOtherTabSongsDialog(val callback: DeleteCallback? = null) : BaseDialogFragment() {

    /**
     * onCancelled is called only when the system delete request returns a result other than
     * RESULT_OK.
     */
    interface DeleteCallback {
        fun onDeleted()
        fun onCancelled()
    }

    lateinit var libraryViewModel: LibraryViewModel

    /**
     * Stays null until onCreateDialog reads it from the arguments, which is why later code uses
     * songs!!.
     */
    var songs: List<Song>? = null
        private set
    var pendingIntent: PendingIntent? = null
    /**
     * Registered only on Android R and later, so below R it stays null and the safe-call launch
     * does nothing.
     */
    var intentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
        private set

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        libraryViewModel = LibraryViewModel.instance
        // Both arguments are required, and a missing or mistyped value throws while the dialog is
        // being built.
        songs = (arguments?.get("extra_song") as? List<Song>) ?: throw IllegalArgumentException("extra_song")
        val fromTitle = (arguments?.get("extra_from") as? String) ?: throw IllegalArgumentException("extra_from")
        // Registering here, during creation, ensures the launcher exists before the delete button
        // can be clicked.
        if (VersionUtils.hasR()) {
            intentSenderLauncher =
                registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
                    handleDeleteResult(this, result)
                }
        }
        // Any tab name other than the three listed gives the dialog a null title.
        val title = when(fromTitle){
            "album" -> activity?.resources?.getString(R.string.delete_album)
            "artist" -> activity?.resources?.getString(R.string.delete_artist)
            "genre" -> activity?.resources?.getString(R.string.delete_genre)
            else -> null
        }
        return DialogUtils.showGeneralDialog(
            activity,
            title,
            "",
            getString(R.string.general_cancel),
            getString(R.string.general_delete),

            0.6f,
            1f,
        object : DialogUtils.DialogActionCallback() {
            override fun onButtonClick(alertDialog: AlertDialog, clickedIndex: Int) {
                // Index 0 is the delete button and index 1 is cancel.
                when (clickedIndex) {
                    // delete
                    0 -> {
                        // a single song without a media store id is removed from the library only
                        if (songs!!.size == 1 && songs!![0].id <= 0) {
                            // This path closes the dialog without calling the callback.
                            libraryViewModel.deleteOutMedia(songs!![0])
                            alertDialog.dismiss()
                            return
                        }
                        if (VersionUtils.hasR()) {
                            // createDeleteRequest turns each song id into a content URI; if it or
                            // the launch throws, the exception is swallowed and the dialog stays
                            // open.
                            GlobalScope.launch(Dispatchers.IO) {
                                try {
                                    pendingIntent = MediaStore.createDeleteRequest(
                                        requireActivity().contentResolver,
                                        songs!!.map { MusicUtil.getSongUri(it.id) }
                                    )
                                    // The user's answer to the system prompt arrives in
                                    // handleDeleteResult.
                                    intentSenderLauncher?.launch(
                                        IntentSenderRequest.Builder(pendingIntent?.intentSender!!)
                                            .build()
                                    )
                                } catch (e: Exception) {

                                }
                            }
                        } else {
                            if(!ScopedStorageUtil.isSafRequired(songs)){

                                // The context is taken before the coroutine, since dismiss
                                // detaches the fragment and requireContext would then throw.
                                val context = requireContext()
                                CoroutineScope(Dispatchers.IO).launch {
                                    dismiss()

                                    MusicUtil.deleteTracks(context, true, songs!!)
                                    refreshLibrary()
                                    // The callback is posted to the main dispatcher, away from the
                                    // IO thread that did the deletion.
                                    CoroutineScope(Dispatchers.Main).launch {
                                        callback?.onDeleted()
                                    }
                                }

                            }else{
                                // If access is not yet granted nothing happens here;
                                // onActivityResult can finish the deletion later.
                                if (ScopedStorageUtil.checkSafAccess(requireActivity())) {
                                    deleteSongs(songs!!)
                                }
                            }

                        }
                    }

                    // cancel
                    1 -> {
                        alertDialog.dismiss()
                    }
                }
            }

        })

    }

    fun refreshLibrary() {
        libraryViewModel.forceReloadAll()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            42,
            43 -> {
                // On success the returned URI is stored and the songs are read again from the
                // arguments rather than from the songs field.
                if (resultCode == Activity.RESULT_OK) {
                    ScopedStorageUtil.saveSafUri(requireActivity(), data)
                    deleteSongs(
                        (arguments?.get("extra_song") as? List<Song>)
                            ?: throw IllegalArgumentException("extra_song")
                    )
                }
            }


        }
    }

    companion object {
        fun create(
            songs: List<Song>,
            fromTitle: String,
            callback: DeleteCallback? = null
        ): DeleteOtherTabSongsDialog {

            // The list is copied into an ArrayList so the Bundle can hold it as a Serializable
            // value.
            return DeleteOtherTabSongsDialog(callback).apply {
                arguments = bundleOf(
                    "extra_song" to ArrayList(songs),
                    "extra_from" to fromTitle
                )
            }
        }
    }

    fun deleteSongs(songs: List<Song>) {
        // The activity is captured before dismiss for the same reason as the context in the direct
        // delete path.
        val activity = requireActivity()
        CoroutineScope(Dispatchers.IO).launch {
            dismiss()

            MusicUtil.deleteSongs(activity, songs, true, null, null)
            refreshLibrary()

            // The deletion runs on IO, and only then is onDeleted posted to the main dispatcher.
            CoroutineScope(Dispatchers.Main).launch {
                callback?.onDeleted()
            }
        }



    }

    /**
     * RESULT_OK reloads the library and reports onDeleted; any other code reports onCancelled, and
     * the dialog is dismissed in both cases.
     */
    private fun handleDeleteResult(
        dialog: DeleteOtherTabSongsDialog,
        result: ActivityResult
    ) {
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                dialog.refreshLibrary()
                dialog.callback?.onDeleted()
            }
            else -> {
                dialog.callback?.onCancelled()
            }
        }
        dialog.dismiss()
    }


}
