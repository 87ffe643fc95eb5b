/*
 * Maps a song to a lyrics file in the app's external documents directory, reads such a file back
 * as text, and writes new lyrics to it. getLrcFile and saveLrcFile build the same name from
 * song.id plus the file name of song.data cut at its first dot, so a file saved by one is found by
 * the other. saveLrcFile also posts a sticky EventBus event saying whether lyrics were stored,
 * which subscribers still receive if they register later.
 */
package better.musicplayer.util

import android.content.Context
import android.os.Environment
import android.util.Log
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.model.Song
import org.greenrobot.eventbus.EventBus
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException

object LrcFileManager {

    /**
     * Set on the first getLrcFile call that yields a directory and reused afterwards; while it is
     * null, each call tries again.
     */
    private var cacheDir: File? = null
    fun getLrcFile(song: Song, context: Context?): File {
        if (cacheDir == null) {
            cacheDir = context?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        }
        var name = File(song.data).name
        // The cut is at the first dot, not the last: "/music/a.b.mp3" gives "a", so with id 42 the
        // name is "42a.lrc".
        val index = name.indexOf(".")
        if (index != -1) {
            name = name.substring(0, index)
        }
        val fileName = song.id.toString() + name + ".lrc"
        return File(cacheDir, fileName)
    }

    fun readLrcFile(file: File): String {
        try {
            // Creating an object of BufferedReader class
            val br = BufferedReader(FileReader(file))

            // Declaring a string variable
            var st: String?
            var content = StringBuilder()

            // Read line by line until the end of the file
            br.use {
                // readLine strips line endings and each line gets "\n" back, so the text always
                // ends with a newline, even when the file did not.
                while (br.readLine().also { st = it } != null) {
                    content.append(st)
                    content.append("\n")
                }
            }
            br.close()
            return content.toString()
        } catch (e: Exception) {
            // Any exception is logged and an empty string is returned, the same result as for an
            // empty file.
            Log.e("Error", "Error Occurred")
        }
        return ""
    }

    fun saveLrcFile(song: Song, lrcContext: String, context: Context?): File? {
        var name = File(song.data).name
        val index = name.indexOf(".")
        if (index != -1) {
            name = name.substring(0, index)
        }
        val fileName = song.id.toString() + name + ".lrc"
        // The directory is looked up on every call here rather than taken from cacheDir.
        val path = context?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        var file = File(path, fileName)
        // deleting the file if it exists
        if (file.exists()) {
            // The old file is removed before the empty check, so saving an empty string deletes
            // existing lyrics and returns null.
            file.delete()
        }
        try {
            if (lrcContext.length == 0) {
                EventBus.getDefault()
                    .postSticky(EventPlayBean("musicplayer.mp3player.musicapp.havelyrics", song.title, false))
                return null
            }
            val writer = FileWriter(file)
            writer.use {
                writer.append(lrcContext)
                writer.flush()
            }
            writer.close()
            // Reached only after the write succeeds; an IOException returns null without posting
            // any event.
            EventBus.getDefault()
                .postSticky(EventPlayBean("musicplayer.mp3player.musicapp.havelyrics", song.title, true))
            return file
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

}
