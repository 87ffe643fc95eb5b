package better.musicplayer.service

import android.content.res.Resources
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaDescriptionCompat
import better.musicplayer.model.Song
import musicplayer.mp3player.musicapp.R

/**
 * What media browsers (car displays, watches) see of the library: a root holding the songs folder,
 * and every song in it, each playable by its id.
 */
class AutoMediaTree(private val service: MusicService, private val loadSongs: suspend () -> List<Song>) {
    private var songs: List<Song> = emptyList()

    suspend fun loadChildren(parentId: String, resources: Resources): List<MediaItem> {
        return when (parentId) {
            ROOT -> listOf(
                MediaItem(
                    MediaDescriptionCompat.Builder().setMediaId(SONGS).setTitle(resources.getString(R.string.songs)).build(),
                    MediaItem.FLAG_BROWSABLE
                )
            )
            SONGS -> {
                songs = loadSongs()
                songs.map { song ->
                    MediaItem(
                        MediaDescriptionCompat.Builder().setMediaId(song.id.toString()).setTitle(song.title)
                            .setSubtitle(song.artistName).build(),
                        MediaItem.FLAG_PLAYABLE
                    )
                }
            }
            else -> emptyList()
        }
    }

    /** Plays the browsed songs from the one with this id. */
    fun play(mediaId: String?) {
        val index = songs.indexOfFirst { it.id.toString() == mediaId }
        if (index >= 0) service.openQueue(songs, index, true)
    }

    companion object {
        const val ROOT = "__ROOT__"
        const val SONGS = "__SONGS__"
    }
}
