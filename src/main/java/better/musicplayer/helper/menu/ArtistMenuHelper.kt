/*
 * Turns a choice from an artist's bottom menu into an action on that artist's songs or name:
 * queueing, adding to a playlist, deleting, changing the cover, a search screen or sharing. The
 * single entry point switches on the item's menuSectionId, logs an analytics event for the action
 * and returns whether the choice was handled. A null artist or an unmatched id yields false.
 */
package better.musicplayer.helper.menu

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import better.musicplayer.activities.AddToPlaylistSelectActivity
import better.musicplayer.activities.ChangeCoverActivity
import better.musicplayer.activities.YoutubeOnlineSearchActivity
import better.musicplayer.dialogs.DeleteOtherTabSongsDialog
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Artist
import better.musicplayer.model.Song
import better.musicplayer.util.ErrorUtils
import better.musicplayer.util.ShareUtil
import app.menu.BottomMenu
import org.koin.core.component.KoinComponent
import analytics.Analytics

/**
 * Handle artist menu actions
 */
object ArtistMenuHelper : KoinComponent {
    fun handleArtistMenu(
        activity: FragmentActivity,
        item: BottomMenu,
        artist: Artist?
    ): Boolean {
        if (artist == null) return false
        // The artist's song list is read once and shared by every song-based branch below.
        val artistSongs: List<Song> = artist.songs

        when (item.menuSectionId) {
            // Starts the cover picker with the artist name as query and type "artist"; this branch
            // has no return of its own, so control falls out of the when to the final false.
            108 -> {
                Analytics.getInstance().logEvent("artist_menu_change_cover")
                val chooseCover = Intent()
                chooseCover.setClass(activity, ChangeCoverActivity::class.java)
                chooseCover.putExtra("extra_query", artist.artistname)
                chooseCover.putExtra("extra_type", "artist")
                activity.startActivity(chooseCover)
            }

            0 -> {
                MusicPlayerRemote.playNext(artistSongs)
                Analytics.getInstance().logEvent("artist_menu_play_next")
                return true
            }

            2 -> {
                MusicPlayerRemote.enqueue(artistSongs)
                Analytics.getInstance().logEvent("artist_menu_addto_queue")
                return true
            }

            1 -> {
                AddToPlaylistSelectActivity.startWithSongs(activity, artistSongs)
                Analytics.getInstance().logEvent("artist_menu_addto_playlist")
                return true
            }

            105 -> {
                val dialog = DeleteOtherTabSongsDialog.create(artistSongs, "artist")
                dialog.show(activity.supportFragmentManager, "DELETE_SONGS")
                Analytics.getInstance().logEvent("artist_menu_delete")
                return true
            }

            8 -> {
                // A failure to start the search screen is passed to ErrorUtils, and because the
                // event is logged after startActivity it is skipped on failure; either way the
                // choice counts as handled.
                try {
                    val intent = Intent()
                    intent.setClass(activity, YoutubeOnlineSearchActivity::class.java)
                    intent.putExtra("extra_query", artist.artistname)
                    activity.startActivity(intent)
                    Analytics.getInstance().logEvent("artist_menu_youtube")
                } catch (ex: Exception) {
                    ErrorUtils.handleError(ex)
                }
                return true
            }

            101 -> {
                ShareUtil.shareText(activity, artist.artistname)
                Analytics.getInstance().logEvent("artist_menu_share")
                // Unlike the queue and playlist branches, sharing reports the choice as not
                // handled.
                return false
            }
        }

        return false
    }
}
