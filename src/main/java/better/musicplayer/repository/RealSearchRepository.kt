/*
 * Builds one flat search result: for each kind, in the fixed order songs, albums, artists, genres,
 * playlists, videos, a header string followed by its matches. Songs, albums, artists and videos go
 * through AllSongRepositoryManager's own search methods. Genre and playlist names are matched here
 * with a lowercase contains.
 */
package better.musicplayer.repository

import android.content.Context
import musicplayer.mp3player.musicapp.R
import java.util.Locale

/**
 * Searches the library the screens show (the lists AllSongRepositoryManager holds), case-
 * insensitively. A group without matches gets no header; a blank query finds nothing.
 */
class RealSearchRepository : SearchRepository {

    override suspend fun search(context: Context, query: String): List<Any> {
        val results = ArrayList<Any>()
        if (query.isBlank()) return results
        // The query is trimmed only after the blank check, so " jazz " is searched as "jazz",
        // while "   " returns the empty list.
        val text = query.trim()
        val all = AllSongRepositoryManager
        val lower = text.lowercase(Locale.getDefault())
        addGroup(context, results, R.string.songs, all.searchSongsByTitle(text))
        addGroup(context, results, R.string.albums, all.searchAlbums(text))
        addGroup(context, results, R.string.artists, all.searchArtists(text))
        addGroup(context, results, R.string.genres,
            all.genres.filter { it.name.lowercase(Locale.getDefault()).contains(lower) })
        addGroup(context, results, R.string.playlists,
            all.playlists.map { it.playlistEntity }
                .filter { it.playlistName.lowercase(Locale.getDefault()).contains(lower) })
        addGroup(context, results, R.string.videos, all.filterVideosByText(text, all.allVideos))
        return results
    }

    private fun addGroup(context: Context, results: ArrayList<Any>, header: Int, items: List<Any>) {
        if (items.isNotEmpty()) {
            results.add(context.getString(header))
            results.addAll(items)
        }
    }
}
