/*
 * Navigates from the song now playing to its album or artist details. Both methods read the
 * current song from MusicPlayerRemote and do nothing when the relevant name is empty. Album
 * navigation works only inside MainActivity. Artist navigation falls back to starting
 * MiniPlayerMusicActivity with the same extras.
 */
package better.musicplayer.fragments.base

import analytics.Analytics
import android.app.Activity
import android.text.TextUtils
import androidx.core.os.bundleOf
import better.musicplayer.activities.MainActivity
import better.musicplayer.activities.base.MiniPlayerMusicActivity
import better.musicplayer.fragments.albums.AlbumDetailsFragment
import better.musicplayer.fragments.artists.ArtistDetailsFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Album
import better.musicplayer.model.Artist

object NowPlayingNavigator {

    fun openAlbumOfCurrentSong(activity: Activity) {
        val currentSong = MusicPlayerRemote.getCurrentSong()
        if (TextUtils.isEmpty(currentSong.albumName)) {
            return
        }

        // Unlike the artist path, there is no fallback here: outside MainActivity the album is not
        // opened at all.
        if (activity !is MainActivity) {
            return
        }

        // Passes Album.empty together with the song's album id and name rather than a loaded
        // Album.
        val bundle = bundleOf(
            "extra_album" to Album.empty,
            "extra_album_id" to currentSong.albumId,
            "extra_album_name" to currentSong.albumName,
        )

        activity.openFragment(AlbumDetailsFragment::class.java, bundle)
    }

    fun openArtistOfCurrentSong(activity: Activity) {
        val currentSong = MusicPlayerRemote.getCurrentSong()
        // The literal "<unknown>" name is skipped as well. The analytics event is logged after
        // this check but before the activity check, so both branches record it.
        if (TextUtils.isEmpty(currentSong.artistName) || currentSong.artistName == "<unknown>") {
            return
        }
        Analytics.getInstance().logEvent("playing_pg_artist")

        if (activity !is MainActivity) {
            // Outside MainActivity, the same artist extras go to MiniPlayerMusicActivity instead
            // of a fragment transaction.
            MiniPlayerMusicActivity.Companion.start(
                activity,
                bundleOf(
                    "extra_artist" to Artist.empty,
                    "extra_artist_name" to currentSong.artistName,
                )
            );
            return
        }

        val bundle = bundleOf(
            "extra_artist" to Artist.empty,
            "extra_artist_name" to currentSong.artistName,
        )

        activity.openFragment(ArtistDetailsFragment::class.java, bundle)
    }
}
