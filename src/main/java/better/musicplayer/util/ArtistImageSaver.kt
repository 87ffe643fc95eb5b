package better.musicplayer.util

import android.content.Context
import android.net.Uri
import app.song.convert.PinKeyPair
import better.musicplayer.model.Artist
import better.musicplayer.repository.AllSongRepositoryManager
import threads.BackgroundExecutor
import java.io.File

/**
 * Keeps a picture the user picked for an artist: a copy in the app's files under
 * artistcover/, registered as the artist's cover ("artistcover/<name>", as the cover screen does).
 */
class ArtistImageSaver private constructor(private val context: Context) {

    fun setArtistImage(artist: Artist, uri: Uri) {
        val name = artist.artistname
        BackgroundExecutor.getInstance().execute {
            val file = File(File(context.filesDir, "artistcover"), name.hashCode().toString() + ".jpg")
            file.parentFile?.mkdirs()
            val copied = context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
            if (copied != null) {
                AllSongRepositoryManager.saveCoverFilesMap(PinKeyPair("artistcover" + File.separator + name, file.absolutePath))
            }
        }
    }

    companion object {
        fun getInstance(context: Context): ArtistImageSaver = ArtistImageSaver(context.applicationContext)
    }
}
