package glide

import better.musicplayer.model.Genre
import java.io.File

object CoverUtil {

    /** The cover chosen for the genre, or null when there is none; the genre page then shows its icon. */
    @JvmStatic
    fun getGenreCoverModel(genre: Genre): Any? =
        AlbumArtModelFactory.coverFile("genrecover${File.separator}${genre.name}")
}
