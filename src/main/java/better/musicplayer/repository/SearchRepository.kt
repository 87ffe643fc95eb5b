package better.musicplayer.repository

import android.content.Context

/**
 * Finds a text in the library. The result holds a header String before each group of matches:
 * songs, albums, artists, genres, playlists (PlaylistEntity) and videos.
 */
interface SearchRepository {
    suspend fun search(context: Context, query: String): List<Any>
}
