/*
 * Reloads one part of the LibraryViewModel's data, chosen by ReloadType, and then posts an
 * EventBus event so that listeners refresh. In each branch, the event is posted only after its
 * fetch calls have returned. Any exception is logged and passed to ErrorUtils, so it never reaches
 * the caller.
 */
package better.musicplayer.fragments

import android.util.Log
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.util.ErrorUtils
import org.greenrobot.eventbus.EventBus

suspend fun LibraryViewModel.runForceReload(reloadType: ReloadType) {
    try {
        when (reloadType) {
            ReloadType.HOME -> {
                // The changed videos are fetched before the full video list, and a single event
                // then covers both.
                fetchAllChangeVideo()
                fetchVideo()
                EventBus.getDefault()
                    .post(EventPlayBean("musicplayer.mp3player.musicappallvideochanged"))
            }

            ReloadType.Songs -> {
                // This timestamp and the one taken after the post give the elapsed milliseconds,
                // which are logged at the end.
                val time = System.currentTimeMillis()
                Log.e("iwisun", "Songs = start")
                fetchSongs()
                EventBus.getDefault()
                    .post(EventPlayBean("musicplayer.mp3player.musicappallsongchanged"))
                val time2 = System.currentTimeMillis()
                Log.e("iwisun", "Songs = end" + (time2 - time))
            }

            ReloadType.Playlists -> {
                val time = System.currentTimeMillis()
                Log.e("iwisun", "Playlists = start")
                // Playlist songs, playlists and favourites are all reloaded before one playlist
                // event is posted.
                allPlaylistsSongs()
                fetchPlaylists()
                refreshFavSongs()
                EventBus.getDefault()
                    .post(EventPlayBean("musicplayer.mp3player.musicappplaylistchanged"))
                val time2 = System.currentTimeMillis()
                Log.e("iwisun", "Playlists = end" + (time2 - time))

            }

            ReloadType.Genres -> {
                fetchGenres()
                // Genres post the same event as Songs, so song listeners also refresh after a
                // genre reload.
                EventBus.getDefault()
                    .post(EventPlayBean("musicplayer.mp3player.musicappallsongchanged"))
            }

            ReloadType.History -> {
                val time = System.currentTimeMillis()
                Log.e("iwisun", "History = start")
                fetchHistorySongs()
                // This runs after the history fetch, and the history event is posted only once
                // both calls are done.
                fetchSortedMergedSongs()
                EventBus.getDefault()
                    .post(EventPlayBean("musicplayer.mp3player.musicapphistorysongchanged"))
                val time2 = System.currentTimeMillis()
                Log.e("iwisun", "History = end" + (time2 - time))
            }

            ReloadType.VIDEO -> {
                // This branch posts no event of its own.
                forceReloadVideoAll()
            }

            // Albums and artists are grouped from the songs; they have nothing of their own.
            else -> {}
        }
    } catch (e: Exception) {
        Log.e("TAGforceReload", "$e")
        ErrorUtils.handleError(e)
    }
}
