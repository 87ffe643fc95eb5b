package better.musicplayer.helper

import android.app.SearchManager
import android.os.Bundle
import android.provider.MediaStore
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager

/**
 * The library songs a voice search ("play ... ") asks for: by the title, artist and album it names,
 * else by its free query matched against all three; an empty search plays everything.
 */
object SearchQueryHelper {
    fun getSongs(extras: Bundle): List<Song> {
        val songs = ArrayList(AllSongRepositoryManager.allSongs)
        val title = extras.getString(MediaStore.EXTRA_MEDIA_TITLE)
        val artist = extras.getString(MediaStore.EXTRA_MEDIA_ARTIST)
        val album = extras.getString(MediaStore.EXTRA_MEDIA_ALBUM)
        if (!title.isNullOrEmpty() || !artist.isNullOrEmpty() || !album.isNullOrEmpty()) {
            return songs.filter {
                matches(it.title, title) && matches(it.artistName, artist) && matches(it.albumName, album)
            }
        }
        val query = extras.getString(SearchManager.QUERY)
        if (query.isNullOrBlank()) return songs
        return songs.filter {
            it.title.contains(query, true) || it.artistName.contains(query, true) || it.albumName.contains(query, true)
        }
    }

    private fun matches(value: String?, wanted: String?): Boolean =
        wanted.isNullOrEmpty() || value?.contains(wanted, true) == true
}
