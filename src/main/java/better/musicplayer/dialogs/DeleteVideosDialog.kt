/*
 * Confirms and carries out deletion of one or more videos passed in the fragment's "extra_song"
 * argument. On Android R and later, onCreateDialog prepares a MediaStore delete request, the
 * delete button launches it, and onDeleteResult handles the system's answer. On older versions
 * files are deleted directly on an IO coroutine, or through deleteVideos once storage access is
 * granted, including the path that resumes in onActivityResult. Success reloads the shared
 * LibraryViewModel and calls onDeleted on the optional DeleteCallback, while refusals and launch
 * failures call onCancelled.
 */
package better.musicplayer.dialogs

import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.model.Video
import better.musicplayer.util.DialogUtils
import better.musicplayer.util.ErrorUtils
import better.musicplayer.util.MusicUtil
import better.musicplayer.util.ScopedStorageUtil
import version.VersionUtil as VersionUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import musicplayer.mp3player.musicapp.R

class DeleteVideosDialog(val callback: DeleteCallback? = null) : BaseDialogFragment() {

    companion object Builder {
        fun create(
            video: Video,
            callback: DeleteCallback? = null
        ): DeleteVideosDialog {
            // A single video is wrapped in a one-element list, so one code path handles both
            // cases.
            val list = ArrayList<Video>()
            list.add(video)
            return createMultiple(
                list,
                callback
            )
        }

        fun createMultiple(
            videos: List<Video>,
            callback: DeleteCallback?
        ): DeleteVideosDialog {
            val dialog = DeleteVideosDialog(callback)
            // onCreateDialog and onActivityResult both read the list back under this same key.
            dialog.arguments = bundleOf("extra_song" to ArrayList(videos))
            return dialog
        }
    }

    /**
     * Stays null below Android R, or if createDeleteRequest throws.
     */
    var deleteRequestIntent: PendingIntent? = null
        private set
    var deleteRequestLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
        private set

    /**
     * Only assigned in onCreateDialog, so refreshLibrary must not run before the dialog has been
     * created.
     */
    lateinit var libraryViewModel: LibraryViewModel


    /**
     * Receives the outcome of the system delete prompt; any result other than RESULT_OK counts as
     * a cancel, and the dialog closes either way.
     */
    private fun onDeleteResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            refreshLibrary()
            callback?.onDeleted()
        } else {
            callback?.onCancelled()
        }
        dismiss()
    }

    fun refreshLibrary() {
        libraryViewModel.forceReloadVideoAll()
    }

    interface DeleteCallback {
        fun onDeleted()
        fun onCancelled()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request codes 42 and 43 are handled here; a granted result saves the returned uri
        // before deleting.
        if (requestCode == 42 || requestCode == 43) {
            if (resultCode == RESULT_OK) {
                ScopedStorageUtil.saveSafUri(requireActivity(), data)
                // The "extra_song" argument must hold a list, otherwise fail with the key as message
                val extra = arguments?.get("extra_song")
                @Suppress("UNCHECKED_CAST")
                val songs = requireNotNull(extra as? List<*>) { "extra_song" } as List<Video>
                deleteVideos(songs)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        libraryViewModel = LibraryViewModel.getInstance()

        // The "extra_song" argument must hold a list, otherwise fail with the key as message
        val extra = arguments?.get("extra_song")
        @Suppress("UNCHECKED_CAST")
        val videos = requireNotNull(extra as? List<*>) { "extra_song" } as List<Video>

        // The title resource is discarded; only the formatted message text is shown.
        val (_, content) = if (videos.size > 1) {

            R.string.delete_videos_title to HtmlCompat.fromHtml(
                String.format(
                    getString(R.string.delete_x_videos),
                    videos.size
                ),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        } else {
            val title = videos[0].title
            // An empty title falls back to the file name of the data path, so "/videos/clip.mp4"
            // is shown as "clip.mp4".
            val name = if (TextUtils.isEmpty(title)) File(videos[0].data).name else title
            R.string.delete_video_title to HtmlCompat.fromHtml(
                String.format(
                    getString(R.string.delete_video_x),
                    name
                ),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        }

        // The launcher and the delete request are set up here, before any button is pressed,
        // because the click handler only launches what already exists.
        if (VersionUtils.hasR()) {
            deleteRequestLauncher =
                registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
                    onDeleteResult(it)
                }
            try {
                deleteRequestIntent = MediaStore.createDeleteRequest(
                    requireActivity().contentResolver, videos
                        .map { MusicUtil.getVideoUri(it.id) }
                )
            } catch (e: Exception) {
                ErrorUtils.handleError(e)
            }
        }

        return DialogUtils.showGeneralDialog(activity, content.toString(), "",
            getString(R.string.general_cancel),
            getString(R.string.general_delete),
            0.6f,
            1f,
            object : DialogUtils.DialogActionCallback() {
                override fun onButtonClick(dialog: AlertDialog, which: Int) {
                    // Button index 0 deletes and index 1 only dismisses.
                    if (which == 0) {
                        // A lone video with an id of 0 or less has no MediaStore uri to build, so
                        // the view model removes it directly.
                        if ((videos.size == 1) && videos[0].id <= 0) {
                            libraryViewModel.deleteVideo(videos[0])
                            dialog.dismiss()
                        } else {
                            if (VersionUtils.hasR()) {
                                try {
                                    // If deleteRequestIntent is null, the `!!` throws and the
                                    // catch below reports a cancel.
                                    deleteRequestLauncher?.launch(
                                        IntentSenderRequest.Builder(deleteRequestIntent!!.intentSender)
                                            .build()
                                    )
                                } catch (_: Exception) {
                                    // Any failure to launch the prompt is reported as a cancel and
                                    // closes the dialog.
                                    callback?.onCancelled()
                                    dismiss()
                                }
                            } else {
                                if (!ScopedStorageUtil.isSafRequired(videos)) {
                                    // The context is captured before the coroutine starts, because
                                    // the dialog is dismissed at the start of it.
                                    val context = requireContext()
                                    CoroutineScope(Dispatchers.IO).launch {
                                        dismiss()
                                        MusicUtil.deleteVideoTracks(context, true, videos)
                                        refreshLibrary()
                                        // The callback is switched to the main dispatcher so
                                        // listeners can touch the UI.
                                        CoroutineScope(Dispatchers.Main).launch {
                                            callback?.onDeleted()
                                        }
                                    }
                                } else {
                                    // Deletion only proceeds when checkSafAccess returns true.
                                    if (ScopedStorageUtil.checkSafAccess(requireActivity()))
                                        deleteVideos(videos)
                                }
                            }
                        }
                    } else if (1 == which) {
                        dialog.dismiss()
                    }
                }
            })
    }

    /**
     * Deletes through MusicUtil.deleteVideos on an IO coroutine after dismissing, then reloads the
     * library and reports success on the main dispatcher. It is reached from the pre-R
     * storage-access path and from onActivityResult.
     */
    fun deleteVideos(videos: List<Video>) {
        val activity = requireActivity()
        CoroutineScope(Dispatchers.IO).launch {
            dismiss()
            MusicUtil.deleteVideos(
                activity,
                videos,
                true,
                null,
                null
            )

            refreshLibrary()

            CoroutineScope(Dispatchers.Main).launch {
                callback?.onDeleted()
            }
        }
    }
}
