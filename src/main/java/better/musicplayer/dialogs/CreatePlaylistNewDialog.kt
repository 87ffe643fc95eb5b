/*
 * A dialog asks for a playlist name and, when confirmed, creates a playlist with the songs passed
 * in. A background coroutine picks a free default name if the field is empty and saves through
 * LibraryViewModel. With no songs it opens AddToPlayListActivity for the new entity; otherwise it
 * shows a toast built from successResId. When the first flag is set, a success dialog replaces the
 * toast. Callers build it through newInstance, which puts songs and the flag into the arguments
 * that onCreateDialog reads back.
 */
package better.musicplayer.dialogs

import analytics.Analytics
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import better.musicplayer.activities.AddToPlayListActivity
import better.musicplayer.db.PlaylistEntity
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.model.Song
import better.musicplayer.util.DialogUtils
import better.musicplayer.util.UiUtils
import app.binding.NewPlaylistDialogBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import musicplayer.mp3player.musicapp.R
import extensions.ViewUtils

/**
 * The caller may set doneListener and successResId before showing the dialog; both are read only
 * when the confirm action runs.
 */
class CreatePlaylistNewDialog : BaseDialogFragment() {
    /**
     * Flips once, on the first non-empty text, so the rename analytics event is logged at most
     * once per dialog instance.
     */
    var isEdited = false
    private var _binding: NewPlaylistDialogBinding? = null
    /**
     * Valid only between onCreateDialog and onDestroyView; after _binding is cleared this getter
     * throws.
     */
    private val binding get() = _binding!!
    private val libraryViewModel = LibraryViewModel.Companion.getInstance()

    var doneListener: View.OnClickListener? = null
    fun setPlaylistName(playlistName: String) {}
    /**
     * Inflates the success layout, puts the playlist name into its description and shows it with a
     * listener whose two actions both just dismiss.
     */
    private fun showPlaylistCreatedDialog(playlistName: String) {
        val playlistDoneView: View = LayoutInflater.from(context).inflate(
            R.layout.dialog_guild_success, null, false
        )

        val desc = getString(R.string.guild_playlist_done_des, playlistName)
        playlistDoneView.findViewById<TextView>(R.id.dialog_desc).setText(desc)

        DialogUtils.showDialogView(activity, playlistDoneView,0, R.id.dialog_confirm, DismissButtonListener())
    }
    @Suppress("UNCHECKED_CAST")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = NewPlaylistDialogBinding.inflate(layoutInflater)
        // Missing or wrongly typed arguments fall back to an empty song list and false.
        val songs = arguments?.get(EXTRA_SONG) as? List<Song> ?: emptyList()
        val first = arguments?.get(EXTRA_FIRST) as? Boolean ?: false
        val nameInput = binding.nameInput
        // The callback receives which == 0 for the confirm path and 1 for cancel, matching the
        // analytics events logged in each branch.
        val materialDialog = DialogUtils.showDialogView(
            activity,
            binding.root,
            R.id.tv_cancel, R.id.tv_done,
            object : DialogUtils.DialogActionCallback() {
                override fun onButtonClick(alertDialog: AlertDialog, which: Int) {
                    if (which ==  0) {
                        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                        inputMethodManager!!.hideSoftInputFromWindow(nameInput.windowToken, 0)
                        // The name is read here on the main thread, before the coroutine moves
                        // work to the Default dispatcher.
                        var playlistName = nameInput.text.toString()
                        // The name lookups and the playlist write run off the main thread; the
                        // toasts, activity start and success dialog are relaunched on Main.
                        activity?.lifecycleScope?.launch(Dispatchers.Default) {
                            if (playlistName.isEmpty()) {
                                // Pick the first default name that no playlist uses yet
                                val defaultName = "Playlist"
                                var i = 1
                                playlistName = defaultName + i
                                // Counts up until a name is unused; if Playlist1 and Playlist2
                                // exist, the loop ends at Playlist3.
                                while (libraryViewModel.getPlaylistsByName(playlistName).isNotEmpty()) {
                                    i++
                                    playlistName = defaultName + i
                                }
                            }
                            // With no songs, the entity returned by addToPlaylist is handed to
                            // AddToPlayListActivity on the main thread.
                            if (songs.isEmpty()) {
                                val entity:PlaylistEntity = libraryViewModel.addToPlaylist(playlistName, songs)
                                activity?.lifecycleScope?.launch(Dispatchers.Main) {
                                    AddToPlayListActivity.startForPlaylistAdd(getActivity(),entity)
                                }
                            } else {
                                libraryViewModel.addToPlaylist(playlistName, songs)
                                lifecycleScope.launch(Dispatchers.Main) {
                                    // In first mode no toast is shown here, because the success
                                    // dialog is shown further down instead.
                                    if(first) return@launch
                                    // The default message is filled in only on this branch with
                                    // songs and stays in the field for later reads.
                                    if(successResId == 0){
                                        successResId = R.string.added_to_playlist
                                    }
                                    var msgStr = getString(successResId)
                                    if (!TextUtils.isEmpty(msgStr)) {
                                        // The name is substituted only when the message has a %s
                                        // placeholder; a message without one is shown unchanged.
                                        if (msgStr.contains("%s")) {
                                            msgStr = String.format(msgStr, playlistName)
                                        }
                                        UiUtils.showToast(getActivity(),msgStr)
                                    }
                                }
                            }
                            setPlaylistName(playlistName)
                            alertDialog.dismiss()
                            if(first){
                                lifecycleScope.launch(Dispatchers.Main) {
                                    showPlaylistCreatedDialog(playlistName)
                                }
                            }
                            else{
                                // For an empty song list a toast appears only if the caller set
                                // successResId, since the default message is assigned only on the
                                // songs branch.
                                if (songs.isEmpty() && successResId != 0) {
                                    var msgStr = getString(successResId)
                                    if (!TextUtils.isEmpty(msgStr)) {
                                        if (msgStr.contains("%s")) {
                                            msgStr = String.format(msgStr, playlistName)
                                        }
                                        lifecycleScope.launch(Dispatchers.Main) { UiUtils.showToast(getActivity(),msgStr) }
                                    }
                                }
                            }
                            // The listener gets a null view, so an implementation must not rely on
                            // its argument.
                            doneListener?.onClick(null)
                        }
                        // Logged as soon as the coroutine is launched, before the playlist is
                        // saved.
                        Analytics.getInstance().logEvent("create_playlist_popup_done")
                    } else if (1 == which) {
                        alertDialog.dismiss()
                        Analytics.getInstance().logEvent("create_playlist_popup_cancel")
                    }
                }
            }
        )
        // Centres the window and narrows it by 30dp on each side; with a 1080px screen and size30
        // of 90px the width becomes 900px. Any exception leaves the default layout.
        var window = materialDialog.getWindow();
        if (window != null) {
            try {
                window.setGravity(Gravity.CENTER)
                val size30 = resources.getDimensionPixelOffset(R.dimen.size_30dp)
                window.setLayout(UiUtils.getScreenWidth(activity) - 2 * size30, ViewGroup.LayoutParams.WRAP_CONTENT)
            } catch (ignored: Exception) {
            }
        }
        ViewUtils.focusAndShowKeyboard(binding.nameInput)
        nameInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only non-empty text counts as a rename, so clearing the field logs nothing.
                if(!TextUtils.isEmpty(s.toString())){
                    if(!isEdited){
                        Analytics.getInstance().logEvent("create_playlist_popup_rename")
                        isEdited = true
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        return materialDialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the fragment holds no views after they are destroyed.
        _binding = null
    }

    class DismissButtonListener : DialogUtils.DialogActionCallback() {
        override fun onButtonClick(alertDialog: AlertDialog, which: Int) {
            if (which == 0) {
                alertDialog.dismiss()
            } else if (1 == which) {
                alertDialog.dismiss()
            }
        }
    }
    /**
     * String resource for the confirmation toast; 0 means the caller set none.
     */
    var successResId = 0
    companion object {
        const val EXTRA_SONG = "extra_song"
        const val EXTRA_FIRST = "extra_first"
        /**
         * Packs the songs and the first flag into the arguments bundle so onCreateDialog can read
         * them back under EXTRA_SONG and EXTRA_FIRST.
         */
        fun newInstance(songs: List<Song>, first:Boolean = false): CreatePlaylistNewDialog {
            return CreatePlaylistNewDialog().apply {
                arguments = bundleOf(
                    EXTRA_SONG to songs,
                    EXTRA_FIRST to first
                )
            }
        }
    }
}
