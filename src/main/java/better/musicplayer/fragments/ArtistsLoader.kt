/*
 * Emits a list of artists into a LiveData builder, picking the repository query from a numeric
 * search type.
 */
package better.musicplayer.fragments

import androidx.lifecycle.LiveDataScope
import better.musicplayer.model.Artist
import better.musicplayer.repository.AllSongRepositoryManager

suspend fun LiveDataScope<List<Artist>>.loadArtists(searchType: Int) {
    // Any type other than 0 or 2 emits nothing.
    when (searchType) {
        0 -> emit(AllSongRepositoryManager.getArtistsSortedBySongCount())
        2 -> emit(AllSongRepositoryManager.getAllArtists())
    }
}
