package better.musicplayer.lyrics

import java.io.File
import java.util.Locale

/**
 * Reads .lrc lyrics: each line holds one or more [mm:ss], [mm:ss.xx] or [mm:ss.xxx] time tags and
 * then its text. Lines without a time tag ([ar:], [ti:] and plain text) are skipped.
 */
object LrcParser {

    private val timeTag = Regex("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?]")

    @JvmStatic
    fun parseLrc(file: File): List<LrcLine> = parseLrc(file.readText())

    /** The timed lines of [text], sorted by time. */
    @JvmStatic
    fun parseLrc(text: String): List<LrcLine> {
        val lines = ArrayList<LrcLine>()
        for (rawLine in text.lines()) {
            val line = rawLine.trim()
            var end = 0
            val times = ArrayList<Long>()
            while (true) {
                val match = timeTag.find(line, end) ?: break
                if (match.range.first != end) break
                val fraction = match.groupValues[3]
                val millis = when (fraction.length) {
                    0 -> 0L
                    1 -> fraction.toLong() * 100
                    2 -> fraction.toLong() * 10
                    else -> fraction.toLong()
                }
                times.add(match.groupValues[1].toLong() * 60_000 + match.groupValues[2].toLong() * 1000 + millis)
                end = match.range.last + 1
            }
            val lineText = line.substring(end).trim()
            for (time in times) {
                lines.add(LrcLine(time, lineText))
            }
        }
        lines.sortBy { it.time }
        return lines
    }

    /** [time] in ms as mm:ss, e.g. 83500 gives "01:23". */
    @JvmStatic
    fun formatTime(time: Long): String {
        val seconds = time / 1000
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60)
    }
}
