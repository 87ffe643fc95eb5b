/*
 * Maps a choice from a genre's bottom menu onto a song list supplied by the caller, with the genre
 * name used only for the cover picker and for sharing. Each song action logs an analytics event
 * and returns true. A null genre or list, an unmatched id, the cover branch and the share branch
 * all end in false.
 */
package better.musicplayer.helper.menu

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import better.musicplayer.activities.AddToPlaylistSelectActivity
import better.musicplayer.activities.ChangeCoverActivity
import better.musicplayer.dialogs.DeleteOtherTabSongsDialog
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Genre
import better.musicplayer.model.Song
import better.musicplayer.util.ShareUtil
import app.menu.BottomMenu
import org.koin.core.component.KoinComponent
import analytics.Analytics

/**
 * Handle genre menu actions
 */
object GenreMenuHelper : KoinComponent {
    fun handleGenreMenu(
        activity: FragmentActivity,
        item: BottomMenu,
        genre: Genre?,
        songs: List<Song>?
    ): Boolean {
        // Both arguments must be present; the songs arrive separately from the genre, so the
        // caller decides which songs are acted on.
        if (genre == null || songs == null) return false
        when (item.menuSectionId) {
            // Opens the cover picker with the genre name and type "genre", then falls through to
            // the final return false.
            108 -> {
                Analytics.getInstance().logEvent("genre_menu_change_cover")
                val chooseCover = Intent()
                chooseCover.setClass(activity, ChangeCoverActivity::class.java)
                chooseCover.putExtra("extra_query", genre.name)
                chooseCover.putExtra("extra_type", "genre")
                activity.startActivity(chooseCover)
            }

            0 -> {
                MusicPlayerRemote.playNext(songs)
                Analytics.getInstance().logEvent("genre_menu_play_next")
                return true
            }

            2 -> {
                MusicPlayerRemote.enqueue(songs)
                Analytics.getInstance().logEvent("genre_menu_addto_queue")
                return true
            }

            1 -> {
                AddToPlaylistSelectActivity.startWithSongs(activity, songs)
                Analytics.getInstance().logEvent("genre_menu_addto_playlist")
                return true
            }

            105 -> {
                val dialog = DeleteOtherTabSongsDialog.create(songs, "genre")
                dialog.show(activity.supportFragmentManager, "DELETE_SONGS")
                Analytics.getInstance().logEvent("genre_menu_delete")
                return true
            }

            101 -> {
                // Sharing sends only the genre name as text and reports the choice as not handled.
                ShareUtil.shareText(activity, genre.name)
                Analytics.getInstance().logEvent("genre_menu_share")
                return false
            }
        }

        return false
    }
}
