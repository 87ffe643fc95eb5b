/*
 * Carries out a bottom-menu choice for a single song, picked by numeric section id. An if/else
 * chain handles the sleep timer, the volume booster, the details dialog, cover change and hiding
 * first. A when block then covers queueing, playlists, album and artist navigation, favorites,
 * YouTube search, sharing, renaming, ringtone, tag editing and deletion. Library changes go
 * through LibraryViewModel.instance and its reloads, and queue changes go through
 * MusicPlayerRemote. SongMenuBase links a list item to this code: its click opens
 * BottomSongMenuDialog, and onMenuItemSelected forwards the chosen menu to handleMenuClick,
 * together with the song, playlist entity and favorite flag the subclass supplies.
 */
package better.musicplayer.helper.menu

import analytics.Analytics
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import better.musicplayer.MainApplication
import better.musicplayer.activities.AddToPlaylistSelectActivity
import better.musicplayer.activities.ChangeCoverActivity
import better.musicplayer.activities.MainActivity
import better.musicplayer.activities.VolumeBoosterActivity
import better.musicplayer.activities.YoutubeOnlineSearchActivity
import better.musicplayer.activities.base.MiniPlayerMusicActivity
import better.musicplayer.activities.tageditor.SongTagEditorActivity
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.db.PlaylistEntity
import better.musicplayer.dialogs.ActionCallback
import better.musicplayer.dialogs.BottomSongMenuDialog
import better.musicplayer.dialogs.CreatePlaylistNewDialog
import better.musicplayer.dialogs.DeleteSongsDialog
import better.musicplayer.dialogs.DialogCallback
import better.musicplayer.dialogs.RemoveSongFromPlaylistDialog
import better.musicplayer.dialogs.RenamePlaylistDialog
import better.musicplayer.dialogs.SleepTimerDialog
import better.musicplayer.dialogs.SongActionDialog
import better.musicplayer.dialogs.SongDetailDialog
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.fragments.ReloadType
import better.musicplayer.fragments.albums.AlbumDetailsFragment
import better.musicplayer.fragments.artists.ArtistDetailsFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Album
import better.musicplayer.model.Artist
import better.musicplayer.model.Song
import better.musicplayer.providers.BlacklistStore
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.ErrorUtils
import better.musicplayer.util.MusicUtil
import better.musicplayer.util.RingtoneManager
import app.song.convert.songToEntity
import app.song.convert.songToPlaylistEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.clicklisteners.MediaItemClickListener
import app.menu.BottomMenu
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.koin.core.component.KoinComponent
import toast.ToastUtil
import java.io.File
import java.util.Arrays

object SongMenuHelper : KoinComponent {


    fun handleMenuClick(
        activity: FragmentActivity,
        menu: BottomMenu,
        song: Song,
        playlistEntity: PlaylistEntity? = null,
        isFavorite: Boolean? = false
    ): Boolean {
        // Read once here and captured by the dialog callbacks and the coroutine below, so those
        // later actions all use this same instance.
        val libraryViewModel = LibraryViewModel.instance
        val menuSectionId = menu.menuSectionId
        // The ids checked in this chain are tested before the when block, so an id matched here
        // never reaches the when.
        if (menuSectionId == 10) {
            SleepTimerDialog(
                activity,
                object : ActionCallback {
                    override fun onAction() {

                    }
                }
            ).show()
            Analytics.getInstance().logEvent("song_menu_sleep_timer")
            return true
        } else if (menuSectionId == 111) {
            activity.startActivity(
                Intent(
                    activity,
                    VolumeBoosterActivity::class.java
                )
            )
            // Unlike the dialog branches, starting the volume booster returns false and logs no
            // event.
            return false
        } else if (menuSectionId == R.id.action_details) {
            SongDetailDialog.create(song)
                .show(activity.supportFragmentManager, "SONG_DETAILS")
            return true
        } else if (menuSectionId == 108) {
            // 跳转更换Cover页面
            Analytics.getInstance().logEvent("song_menu_change_cover")
            val intent = Intent()
            intent.setClass(activity, ChangeCoverActivity::class.java)
            intent.putExtra("extra_query", song.albumName)
            intent.putExtra("extra_type", "song")
            // The whole Song goes along as an extra, so Song must be a type Intent.putExtra
            // accepts; the query is the song's album name.
            intent.putExtra("extra_song", song)
            activity.startActivity(intent)
            return false
        } else if (menuSectionId == 109) {
            // 隐藏歌曲
            val songActionDialog = SongActionDialog(activity, object : DialogCallback {
                override fun onCancel() {
                }

                // Runs only after the user confirms. The song's file path is blacklisted, then the
                // whole library reloads so the song drops out of every list, and a toast confirms
                // it.
                override fun onConfirm() {
                    BlacklistStore.getInstance(activity).addPath(File(song.data))
                    libraryViewModel.forceReloadAll()
                    ToastUtil.show(activity, activity.resources.getString(R.string.song_hidden))
                }
            })
            songActionDialog.showWithTip(1)
            Analytics.getInstance().logEvent("song_menu_hide")
            return true
        } else {
            when (menuSectionId) {
                0 -> {
                    // 下一首播放
                    MusicPlayerRemote.playNext(song)
                    Analytics.getInstance().logEvent("song_menu_play_next")
                    return true
                }
                1 -> {
                    // 添加到播放列表
                    if (AllSongRepositoryManager.playlists.size <= 1) {
                        showCreatePlaylistDialog(activity, Arrays.asList(song))
                    } else {
                        AddToPlaylistSelectActivity.startWithSong(activity, song)
                    }
                    Analytics.getInstance().logEvent("song_menu_addto_playlist")
                    return true
                }
                2 -> {
                    // 添加到当前播放列表
                    MusicPlayerRemote.enqueue(song)
                    Analytics.getInstance().logEvent("song_menu_addto_queue")
                    return true
                }
                3 -> {
                    // Comparing with true treats a null isFavorite like false. In favorite mode
                    // the song leaves the play queue and is posted on EventBus as the event
                    // itself.
                    if (isFavorite == true) {
                        MusicPlayerRemote.removeFromQueue(song)
                        EventBus.getDefault().post(song)
                    } else if (playlistEntity != null) {
                        // 从播放列表删除
                        RemoveSongFromPlaylistDialog.create(
                            songToPlaylistEntity(
                                song,
                                playlistEntity.playListId
                            )
                        )
                            .show(
                                activity.supportFragmentManager,
                                "REMOVE_FROM_PLAYLIST"
                            )
                    }
                    Analytics.getInstance().logEvent("song_menu_remove_playlist")
                    return true
                }
                4 -> {
                    // 跳转到专辑详情
                    try {
                        // MainActivity opens album details in place, and any other activity starts
                        // MiniPlayerMusicActivity with the same bundle. Album.empty is passed, so
                        // only the song's album id and name carry data about the album.
                        if (activity is MainActivity) {
                            activity.openFragment(
                                AlbumDetailsFragment::class.java,
                                bundleOf(
                                    "extra_album" to Album.empty,
                                    "extra_album_id" to song.albumId,
                                    "extra_album_name" to song.albumName
                                )
                            )
                        } else {
                            MiniPlayerMusicActivity.start(
                                activity, bundleOf(
                                    "extra_album" to Album.empty,
                                    "extra_album_id" to song.albumId,
                                    "extra_album_name" to song.albumName
                                )
                            )
                        }

                    } catch (e: Exception) {
                        // Navigation failures go to ErrorUtils, and the branch still returns true.
                        ErrorUtils.handleError(e)
                    }

                    return true
                }
                5 -> {
                    // 跳转到艺术家详情
                    try {
                        if (activity is MainActivity) {
                            // Artist details get only the song's artist name next to Artist.empty;
                            // unlike the album branch, no id is passed.
                            activity.openFragment(
                                ArtistDetailsFragment::class.java,
                                bundleOf(
                                    "extra_artist" to Artist.empty,
                                    "extra_artist_name" to song.artistName
                                )
                            )
                        } else {
                            MiniPlayerMusicActivity.start(
                                activity, bundleOf(
                                    "extra_artist" to Artist.empty,
                                    "extra_artist_name" to song.artistName
                                )
                            )
                        }

                    } catch (e: Exception) {
                        ErrorUtils.handleError(e)
                    }

                    return true
                }
                6 -> {
                    // Uses the application context, not the activity. Unlike id 109 there is no
                    // confirmation, only songs are reloaded rather than the whole library, and no
                    // event is logged.
                    val context = MainApplication.getInstance()
                    BlacklistStore.getInstance(context).addPath(File(song.data))
                    libraryViewModel.forceReload(ReloadType.Songs)
                    return true
                }
                //收藏
                7 -> {
                    // Favorite state is read and written on IO. Whether the song counts as a
                    // favorite comes from isFavoriteSong, not from the isFavorite argument.
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        // The coroutine outlives this call, which returns false at once. If no
                        // favorites playlist exists, the launch ends quietly with no change and no
                        // toast.
                        val favoritePlaylist =
                            AllSongRepositoryManager.instance.getFavoritesPlaylist() ?: return@launch
                        val playlistSong =
                            songToPlaylistEntity(
                                song,
                                favoritePlaylist.playlistEntity.playListId
                            )
                        // Read before the toggle, so the same value picks both the database change
                        // and the matching toast below.
                        val favorite =
                            AllSongRepositoryManager.isFavoriteSong(song)
                        if (favorite) {
                            libraryViewModel.removeSongFromPlaylist(playlistSong)
                        } else {
                            // Built the same way as playlistSong, but only the row being added
                            // gets dateModified set to now.
                            val songEntityWithDate = songToPlaylistEntity(
                                song, favoritePlaylist.playlistEntity.playListId
                            )
                            songEntityWithDate.dateModified =
                                System.currentTimeMillis()
                            libraryViewModel.insertSongs(listOf(songEntityWithDate))
                        }
                        // The playlist reload and the EventBus post run after either branch, so
                        // observers see both adding and removing.
                        libraryViewModel.forceReload(ReloadType.Playlists)
                        EventBus.getDefault()
                            .post(EventPlayBean("musicplayer.mp3player.musicappfavoritestatechanged"))
                        // Toasts must be shown on the main thread; because they run in the
                        // activity's lifecycleScope, they are dropped if the activity is already
                        // destroyed.
                        activity.lifecycleScope.launch(Dispatchers.Main) {
                            if (favorite) {
                                Toast.makeText(
                                    activity,
                                    activity.getString(R.string.toast_remove_favorite),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    activity,
                                    activity.getString(R.string.toast_add_favorite),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                    return false
                }
                //Youtube search
                8 -> {
                    try {
                        val intent = Intent()
                        intent.setClass(activity, YoutubeOnlineSearchActivity::class.java)
                        // The search is seeded with the song title. If starting the activity
                        // fails, ErrorUtils handles it and the event is still logged.
                        intent.putExtra("extra_query", song.title)
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        ErrorUtils.handleError(e)
                    }
                    Analytics.getInstance().logEvent("song_menu_youtube")
                    return true
                }
                101 -> {
                    // The share intent from MusicUtil is wrapped in a chooser with no title.
                    activity.startActivity(
                        Intent.createChooser(
                            MusicUtil.createShareIntent(song, activity),
                            null
                        )
                    )
                    Analytics.getInstance().logEvent("song_menu_share")
                    return true
                }
                102 -> {
                    // 重命名
                    RenamePlaylistDialog(
                        activity,
                        song.title,
                        object : RenamePlaylistDialog.RenameCallback {
                            override fun onCancel() {

                            }

                            override fun onConfirm(newName: String?) {
                                // An unchanged name does nothing. Otherwise the Song object is
                                // renamed in place and saved through insertSongEntity.
                                if (song.title != newName) {
                                    song.title = newName!!
                                    libraryViewModel.insertSongEntity(songToEntity(song))
                                    //修改正在播放列表
                                    for (dbSong in MusicPlayerRemote.playingQueue) {
                                        if (dbSong.id == song.id) {
                                            dbSong.title = newName
                                        }
                                    }
                                    MusicPlayerRemote.notifyQueueChanged()
                                }
                            }
                        }
                    ).show()

                    Analytics.getInstance().logEvent("song_menu_rename")
                    return true
                }
                103 -> {
                    // 设置铃声
                    if (RingtoneManager.needsWriteSettingsPermission(activity)) {
                        RingtoneManager.showPermissionDialog(activity, song)
                    } else {
                        RingtoneManager(activity).setAsRingtone(song)
                    }

                    Analytics.getInstance().logEvent("song_menu_setas")
                    return true
                }
                104 -> {
                    //编辑歌曲信息
                    val intent = Intent(activity, SongTagEditorActivity::class.java)
                    // The tag editor gets the song under the same "extra_song" key the cover
                    // screen uses.
                    intent.putExtra("extra_song", song)
                    activity.startActivity(intent)
                    return true
                }
                105 -> {
                    // 删除
                    val file = File(song.data)
                    // A song whose file is gone and whose id is above 0 gets no dialog. Its
                    // composer is set to "file_no_exists", its path is blacklisted and the whole
                    // library reloads. An existing file, or an id of 0 or less, shows the delete
                    // dialog instead.
                    if (!file.exists() && song.id > 0L) {
                        song.composer = "file_no_exists"
                        BlacklistStore.getInstance(activity).addPath(File(song.data))
                        libraryViewModel.forceReloadAll()
                    } else {
                        val deleteSongsDialog = DeleteSongsDialog.createForSong(song)
                        deleteSongsDialog.show(activity.supportFragmentManager, "DELETE_SONGS")
                    }

                    Analytics.getInstance().logEvent("song_menu_delete")
                    return true
                }
                else -> {
                    return false
                }
            }
        }
    }

    /**
     * Case 1 uses this when there are one or fewer playlists; other callers can use it too, since
     * it is public.
     */
    fun showCreatePlaylistDialog(
        activity: FragmentActivity,
        songs: List<Song>
    ) {
        val createPlaylistNewDialog = CreatePlaylistNewDialog.newInstance(songs, true)
        createPlaylistNewDialog.doneListener = View.OnClickListener { view: View? ->
            onDialogViewClick(view)
        }
        createPlaylistNewDialog.show(activity.supportFragmentManager, "CreatePlaylistNewDialog")
    }

    private fun onDialogViewClick(view: View?) {

    }

    /**
     * Subclasses supply the song, playlist entity and favorite flag. The getters are called again
     * on each click and on each menu selection, so they return the values current at that moment.
     * fromSearch only adds an analytics event.
     */
    abstract class SongMenuBase(
        private val activity: FragmentActivity,
        private val fromSearch: Boolean = false
    ) :
        View.OnClickListener, MediaItemClickListener {

        abstract fun getPlaylistEntity(): PlaylistEntity?

        abstract fun getSong(): Song
        abstract fun getFavorite(): Boolean?
        fun onMenuItemSelected(menu: BottomMenu): Boolean {
            return handleMenuClick(
                activity,
                menu,
                getSong(),
                getPlaylistEntity(),
                getFavorite()
            )
        }

        override fun onClick(v: View) {
            if (fromSearch) {
                Analytics.getInstance().logEvent("search_pg_song_menu_click")
            }
            // The dialog gets this object, along with the same song, playlist entity and favorite
            // flag that onMenuItemSelected later passes on.
            val bottomMenuDialog =
                BottomSongMenuDialog.create(
                    1001,
                    1002,
                    this,
                    getSong(),
                    getPlaylistEntity(),
                    "",
                    getFavorite()
                )
            bottomMenuDialog.show(activity.supportFragmentManager, "BottomMenuDialog")
        }
    }
}
