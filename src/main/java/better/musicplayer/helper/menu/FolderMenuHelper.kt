/*
 * Maps a choice from a folder's bottom menu onto the folder's songs: play next, enqueue, add to a
 * playlist, or hide the folder behind a confirmation dialog. It returns true for those four
 * choices and false for a null folder or any other id. Hiding happens later, inside the dialog's
 * confirm callback.
 */
package better.musicplayer.helper.menu

import androidx.fragment.app.FragmentActivity
import better.musicplayer.activities.AddToPlaylistSelectActivity
import better.musicplayer.dialogs.DialogCallback
import better.musicplayer.dialogs.HideFolderDialog
import better.musicplayer.fragments.folder.FolderItem
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Song
import better.musicplayer.providers.BlacklistStore
import better.musicplayer.util.MusicUtil
import app.menu.BottomMenu
import toast.ToastUtil
import musicplayer.mp3player.musicapp.R
import org.koin.core.component.KoinComponent
import java.io.File

/**
 * Handle folder menu actions
 */
object FolderMenuHelper : KoinComponent {
    fun handleFolderMenu(
        activity: FragmentActivity,
        item: BottomMenu,
        folder: FolderItem?
    ): Boolean {
        if (folder == null) return false
        // The folder's songs may be null; the three song branches assert them with !!, so a null
        // list there throws NullPointerException.
        val songs: List<Song>? = folder.songs

        when (item.menuSectionId) {
            0 -> {
                MusicPlayerRemote.playNext(songs!!)
                return true
            }

            2 -> {
                MusicPlayerRemote.enqueue(songs!!)
                return true
            }

            1 -> {
                AddToPlaylistSelectActivity.startWithSongs(activity, songs!!)
                return true
            }

            110 -> {
                val dialog = HideFolderDialog(
                    activity,
                    HideFolderCallback(folder, activity)
                )
                dialog.show()
                return true
            }
        }

        return false
    }

    /**
     * Callback for hiding folder
     */
    private class HideFolderCallback(
        private val folder: FolderItem,
        private val activity: FragmentActivity
    ) : DialogCallback {
        /**
         * Hides the whole directory of the first song: for a path like /music/rock/a.mp3 the
         * blacklisted entry is /music/rock. A null or empty song list returns before anything is
         * stored, reloaded or shown.
         */
        override fun onConfirm() {
            if (folder.songs.isNullOrEmpty()) {
                return
            }
            val path = folder.songs!![0].data
            val folderPath = File(path).parentFile
            BlacklistStore.getInstance(activity).add(folderPath)
            MusicUtil.libraryViewModel.forceReloadAll()
            val text = activity.resources.getString(R.string.song_hidden)
            ToastUtil.showToast(activity, text)
        }

        override fun onCancel() {
            // Do nothing on cancel
        }
    }
}
