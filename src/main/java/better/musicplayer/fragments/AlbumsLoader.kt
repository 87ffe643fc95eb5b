/*
 * Emits a list of albums into a LiveData builder, picking the repository query from a numeric
 * search type.
 */
package better.musicplayer.fragments

import androidx.lifecycle.LiveDataScope
import better.musicplayer.model.Album
import better.musicplayer.repository.AllSongRepositoryManager

suspend fun LiveDataScope<List<Album>>.loadAlbums(searchType: Int) {
    // Any type other than 1 or 3 emits nothing.
    when (searchType) {
        1 -> emit(AllSongRepositoryManager.getAlbumsSortedBySongCount())
        3 -> emit(AllSongRepositoryManager.getAllAlbums())
    }

}
