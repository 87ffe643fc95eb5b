package better.musicplayer.lyrics

/** One timed line of an .lrc file: shown from [time] (ms) on. */
data class LrcLine(val time: Long, val text: String)
