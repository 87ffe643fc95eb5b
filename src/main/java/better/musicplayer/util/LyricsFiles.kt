/*
 * Locates and reads .lrc lyric files kept in a fixed folder under external storage's Download
 * directory. Every lookup by title goes through buildLyricsPath, so the existence checks and
 * readLyrics all resolve to the same file. The path-based methods instead pass the caller's path
 * through normalizePath, which returns it unchanged. Reads return the text line by line, with a
 * newline after every line.
 */
package better.musicplayer.util

import android.os.Environment
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.InputStream
import java.io.InputStreamReader

@Suppress("ConstantLocale")
object LyricsFiles {
    @Throws(Exception::class)
    private fun readStream(`is`: InputStream): String {
        val bufReader = BufferedReader(InputStreamReader(`is`))
        val builder = StringBuilder()
        var line: String? = null
        while (bufReader.readLine()?.also { line = it } != null) {
            builder.append(line).append("\n")
        }
        bufReader.close()
        return builder.toString()
    }

    fun findLyricsFile(title: String, artist: String): File? {
        val lyricsPath = buildLyricsPath(title, "")
        val lyricsFile = File(lyricsPath)
        return if (lyricsFile.exists()) lyricsFile else null
    }

    fun findLyricsFileByPath(path: String): File? {
        val lyricsFile = File(normalizePath(path))
        return if (lyricsFile.exists()) lyricsFile else null
    }

    fun normalizePath(rawPath: String?): String? {
        return rawPath
    }

    /**
     * The path depends only on the title: the directory, then " - ", then the title, then ".lrc".
     */
    fun buildLyricsPath(title: String, artist: String?): String {
        return "$LYRICS_DIRECTORY - $title.lrc"
    }

    @Throws(Exception::class)
    fun readLyrics(title: String, artist: String): String {
        val lyricsFile = File(buildLyricsPath(title, artist))
        val fin = FileInputStream(lyricsFile)
        val lyrics = try {
            readStream(fin)
        } finally {
            fin.close()
        }
        return lyrics
    }

    /**
     * Any exception while opening or reading, such as a missing file, yields an empty string
     * rather than an error.
     */
    fun readFile(file: File?): String {
        return try {
            val bufReader = BufferedReader(FileReader(file))
            val builder = StringBuilder()
            var line: String? = null
            while (bufReader.readLine()?.also { line = it } != null) {
                builder.append(line).append("\n")
            }
            bufReader.close()
            builder.toString()
        } catch (ignored: Exception) {
            ""
        }
    }

    fun lyricsExist(title: String, artist: String): Boolean {
        val lyricsFile = File(buildLyricsPath(title, ""))
        return lyricsFile.exists()
    }

    fun pathExists(path: String): Boolean {
        return File(normalizePath(path)).exists()
    }

    private val LYRICS_DIRECTORY = "${Environment.getExternalStorageDirectory()}/Download/lyrics/"
}
