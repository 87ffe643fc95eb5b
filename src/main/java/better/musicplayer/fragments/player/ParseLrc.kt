/*
 * Reads the file twice, once as parsed LRC lines and once as raw text, in the caller's dispatcher.
 * It then switches to Main to display the result through showLrcOrText.
 */
package better.musicplayer.fragments.player

import better.musicplayer.lyrics.LrcParser
import better.musicplayer.util.LyricsFiles
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun parseAndShowLrc(fragment: SyncedLyricsFragment, file: File, isAllowFetch: Boolean) {
    val lrcLines = LrcParser.parse(file)
    val lrcText = LyricsFiles.readFile(file)

    withContext(Dispatchers.Main) {
        showLrcOrText(fragment, lrcLines, lrcText, isAllowFetch)
    }
}
