/*
 * Turns a bottom-menu choice for an album into an action on the album's songs or on the album
 * itself. It can queue all the songs next or at the end, open the playlist picker, share the
 * title, open the cover screen or show the delete dialog. Each matched id logs its own analytics
 * event. A null album or an unknown id returns false before anything runs, and the share and cover
 * branches also return false.
 */
package better.musicplayer.helper.menu

import analytics.Analytics
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import better.musicplayer.activities.AddToPlaylistSelectActivity
import better.musicplayer.activities.ChangeCoverActivity
import better.musicplayer.dialogs.DeleteOtherTabSongsDialog
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Album
import better.musicplayer.util.ShareUtil
import app.menu.BottomMenu
import org.koin.core.component.KoinComponent

object AlbumMenuHelper : KoinComponent {

    fun handleAlbumMenuClick(
        activity: FragmentActivity,
        item: BottomMenu,
        currentAlbum: Album?
    ): Boolean {
        // With a null album nothing happens: no action runs and no event is logged.
        val album = currentAlbum ?: return false
        // The same song list feeds the queue, playlist and delete branches, so each acts on every
        // song of the album at once.
        val songs = album.songs
        when (item.menuSectionId) {
            0 -> {
                // 下一首播放
                MusicPlayerRemote.playNextAll(songs)
                Analytics.getInstance().logEvent("album_menu_play_next")
                return true
            }
            1 -> {
                // 添加到播放列表
                AddToPlaylistSelectActivity.startWithSongs(activity, songs)
                Analytics.getInstance().logEvent("album_menu_addto_playlist")
                return true
            }
            2 -> {
                // 添加到当前播放列表
                MusicPlayerRemote.enqueueAll(songs)
                Analytics.getInstance().logEvent("album_menu_addto_queue")
                return true
            }
            101 -> {
                // Only the title text is shared, not the audio files.
                ShareUtil.shareText(activity, album.title)
                Analytics.getInstance().logEvent("album_menu_share")
                return false
            }
            108 -> {
                // 跳转更换Cover页面
                Analytics.getInstance().logEvent("album_menu_change_cover")
                val intent = Intent()
                intent.setClass(activity, ChangeCoverActivity::class.java)
                // The cover screen is queried with albumname, while sharing uses title; the
                // "album" type lets that screen tell this call apart from the song menu's.
                intent.putExtra("extra_query", album.albumname)
                intent.putExtra("extra_type", "album")
                activity.startActivity(intent)
                return false
            }

            105 -> {
                // The dialog gets the whole album's songs plus the "album" tag.
                val deleteSongsDialog = DeleteOtherTabSongsDialog.create(songs, "album")
                deleteSongsDialog.show(activity.supportFragmentManager, "DELETE_SONGS")
                Analytics.getInstance().logEvent("album_menu_delete")
                return true
            }

            else -> {
                return false
            }

        }
    }
}
