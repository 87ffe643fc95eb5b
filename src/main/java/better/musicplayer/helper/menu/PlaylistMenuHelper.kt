/*
 * Runs the actions of a playlist's bottom menu and supplies the listener that opens that menu.
 * PlaylistMenuClickListener shows the menu dialog on click and routes a chosen item through
 * dispatchMenuItem into handlePlaylistMenu. It passes itself along so a confirmed deletion can
 * call its onPlaylistDeleted. Immediate actions such as queueing, cover and sharing run inline,
 * while delete and rename go through dialogs whose callbacks change the playlist in
 * LibraryViewModel and then launch a reload that waits on the returned jobs. Handled choices
 * return true; any other id returns false.
 */
package better.musicplayer.helper.menu

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import app.adapter2.ViewHolder
import app.menu.BottomMenu
import app.song.convert.entitiesToSongs
import better.musicplayer.activities.AddToPlayListActivity
import better.musicplayer.activities.AddToPlaylistSelectActivity
import better.musicplayer.activities.ChangeCoverActivity
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.dialogs.BottomPlayListMenuDialog
import better.musicplayer.dialogs.RenamePlaylistDialog
import better.musicplayer.dialogs.SafeDialogHelper
import better.musicplayer.dialogs.SavePlaylistDialog
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.fragments.ReloadType
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Song
import better.musicplayer.util.ShareUtil
import musicplayer.mp3player.musicapp.R
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import ui.clicklisteners.MediaItemClickListener
import analytics.Analytics

/**
 * Handle playlist menu actions
 */
object PlaylistMenuHelper : KoinComponent {
    fun handlePlaylistMenu(
        activity: FragmentActivity,
        playlistWithSongs: PlaylistWithSongs,
        item: BottomMenu,
        onClickPlayListMenu: PlaylistMenuClickListener
    ): Boolean {
        // The playlist's song entities are converted once up front, even for branches that only
        // use the playlist's name or id.
        val songs: List<Song> = entitiesToSongs(playlistWithSongs.songs)
        when (item.menuSectionId) {
            108 -> {
                Analytics.getInstance().logEvent("playlist_menu_change_cover")
                val chooseCover = Intent()
                chooseCover.setClass(activity, ChangeCoverActivity::class.java)
                // Concatenating with an empty string passes the name and id as String extras, so
                // an id of 42 arrives as "42".
                chooseCover.putExtra(
                    "extra_query",
                    "" + playlistWithSongs.playlistEntity.playlistName
                )
                chooseCover.putExtra(
                    "extra_query2",
                    "" + playlistWithSongs.playlistEntity.playListId
                )
                chooseCover.putExtra(
                    "extra_type",
                    "playlist"
                )
                activity.startActivity(chooseCover)
                return true
            }

            0 -> {
                MusicPlayerRemote.playNext(songs)
                Analytics.getInstance().logEvent("playlist_menu_play_next")
                return true
            }

            2 -> {
                MusicPlayerRemote.enqueue(songs)
                Analytics.getInstance().logEvent("playlist_menu_addto_queue")
                return true
            }

            1 -> {
                AddToPlaylistSelectActivity.startWithSongs(activity, songs)
                Analytics.getInstance().logEvent("playlist_menu_addto_playlist")
                return true
            }

            // Deletion only asks for confirmation here; the work happens in DeletePlaylistCallback
            // once a dialog button is pressed.
            106 -> {
                SafeDialogHelper.createGeneralDialog(activity)
                    .setTitleTextRes(R.string.delete_this_playlist)
                    .setConfirmTextRes(R.string.action_delete)
                    .setClickListener(DeletePlaylistCallback(playlistWithSongs, onClickPlayListMenu))
                    .buildAndShow()
                Analytics.getInstance().logEvent("playlist_menu_delete_playlist")
                return true
            }

            9 -> {
                AddToPlayListActivity.startForPlaylistAdd(activity, playlistWithSongs.playlistEntity)
                Analytics.getInstance().logEvent("playlist_menu_add_songs")
                return true
            }

            102 -> {
                // Renaming starts from the current name; the new name is saved by
                // RenamePlaylistCallback.
                val renamePlaylistDialog = RenamePlaylistDialog(
                    activity,
                    playlistWithSongs.playlistEntity.playlistName,
                    RenamePlaylistCallback(playlistWithSongs)
                )
                renamePlaylistDialog.show()
                Analytics.getInstance().logEvent("playlist_menu_rename")
                return true
            }

            // This branch matches a resource id rather than a literal; since when takes the first
            // matching branch, it is reached only if that id equals none of the literals above.
            R.id.action_save_playlist -> {
                val savePlaylistDialog =
                    SavePlaylistDialog.newInstance(playlistWithSongs)
                savePlaylistDialog.show(activity.supportFragmentManager, "SavePlaylist")
                return true
            }

            101 -> {
                // Shares the playlist name as plain text and, unlike the artist and genre helpers,
                // reports the choice as handled.
                val text = playlistWithSongs.playlistEntity.playlistName
                ShareUtil.shareText(activity, text)
                Analytics.getInstance().logEvent("playlist_menu_share")
                return true
            }
        }
        return false
    }

    /**
     * Callback for delete playlist dialog
     */
    private class DeletePlaylistCallback(
        private val playlistWithSongs: PlaylistWithSongs,
        private val onClickPlayListMenu: PlaylistMenuClickListener
    ) : SafeDialogHelper.ButtonClickCallback() {
        override fun onButtonClick(
            dialog: AlertDialog?,
            holder: ViewHolder?,
            which: Int
        ) {
            // Only button value 0 deletes; any other value leaves the playlist untouched.
            if (which == 0) {
                val viewModel = LibraryViewModel.getInstance()
                // Both calls get the same single-entity list; the listener hears about the deletion
                // at once, while the playlist list is reloaded once both are stored.
                val songsDeleted = viewModel.deleteSongsFromPlaylist(mutableListOf(playlistWithSongs.playlistEntity))
                val deleted = viewModel.deleteRoomPlaylist(mutableListOf(playlistWithSongs.playlistEntity))
                // The reload reads the playlists once both deletions are stored.
                viewModel.viewModelScope.launch { songsDeleted.join(); deleted.join(); viewModel.forceReload(ReloadType.Playlists) }
                onClickPlayListMenu.onPlaylistDeleted()
            }
        }
    }

    /**
     * Callback for rename playlist dialog
     */
    private class RenamePlaylistCallback(private val playlistWithSongs: PlaylistWithSongs) :
        RenamePlaylistDialog.RenameCallback {
        /**
         * Saves the edited name while keeping the existing description; a null name throws at the
         * !! before anything is stored.
         */
        override fun onConfirm(content: String?) {
            val viewModel = LibraryViewModel.getInstance()
            val renamed = viewModel.editPlaylist(
                playlistWithSongs.playlistEntity.playListId, content!!,
                playlistWithSongs.playlistEntity.playlistDes
            )
            // The reload reads the playlists once the new name is stored.
            viewModel.viewModelScope.launch { renamed.join(); viewModel.forceReload(ReloadType.Playlists) }
        }

        override fun onCancel() {
            // Do nothing on cancel
        }
    }

    /**
     * Base click listener for playlist menu
     */
    abstract class PlaylistMenuClickListener(private val activity: FragmentActivity) :
        View.OnClickListener, MediaItemClickListener {
        /**
         * Supplied by each subclass; both the menu dialog and every dispatched action use this
         * playlist.
         */
        abstract val playlistWithSongs: PlaylistWithSongs // Must be implemented by subclasses

        /**
         * Logs the tap and shows the playlist menu, handing this listener to the dialog together
         * with the playlist.
         */
        override fun onClick(v: View) {
            Analytics.getInstance().logEvent("playlist_list_menu_click")
            val menuDialog = BottomPlayListMenuDialog.newInstance(
                1003,
                1004, playlistWithSongs,
                this
            )
            menuDialog.show(activity.supportFragmentManager, "BottomMenuDialog")
        }

        /**
         * Passing this listener through lets the delete callback reach onPlaylistDeleted on the
         * same object that opened the menu.
         */
        fun dispatchMenuItem(item: BottomMenu): Boolean {
            return handlePlaylistMenu(activity, playlistWithSongs, item, this)
        }

        /**
         * Empty by default; subclasses override it to react to a confirmed deletion.
         */
        open fun onPlaylistDeleted() {
            // Default implementation - can be overridden by subclasses
        }
    }
}
