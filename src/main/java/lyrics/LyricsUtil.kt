package lyrics

import better.musicplayer.lyrics.LrcParser

object LyricsUtil {

    /** Whether [lyrics] are synced, that is hold lines with .lrc time tags, rather than plain text. */
    @JvmStatic
    fun isSyncedLyrics(lyrics: String?): Boolean = lyrics != null && LrcParser.parseLrc(lyrics).isNotEmpty()
}
