package better.musicplayer.repository

import android.content.ContentResolver
import android.provider.BaseColumns
import android.provider.MediaStore
import better.musicplayer.model.Song

/**
 * The media store's genres, as the songs of each genre with genreName set.
 */
interface GenreRepository {
    fun getGenreSongs(): ArrayList<Song>
}

class RealGenreRepository(private val contentResolver: ContentResolver) : GenreRepository {

    /**
     * A song in several genres comes once per genre. Genres without a name are skipped.
     */
    override fun getGenreSongs(): ArrayList<Song> {
        val genreSongs = ArrayList<Song>()
        contentResolver.query(
            MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
            arrayOf(BaseColumns._ID, MediaStore.Audio.Genres.NAME), null, null, null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val genreName = cursor.getString(1)
                if (genreName.isNullOrEmpty()) continue
                val members = contentResolver.query(
                    MediaStore.Audio.Genres.Members.getContentUri("external", cursor.getLong(0)),
                    RealSongRepository.BASE_PROJECTION, RealSongRepository.BASE_SELECTION, null,
                    MediaStore.Audio.Media.DEFAULT_SORT_ORDER
                )
                RealSongRepository.readSongs(members).forEach {
                    it.genreName = genreName
                    genreSongs.add(it)
                }
            }
        }
        return genreSongs
    }
}
