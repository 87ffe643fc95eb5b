package better.musicplayer.util

import better.musicplayer.bean.Tagged

class AudioFileFilter : Tagged {

    fun accept(fileName: String): Boolean {
        if (!fileName.contains(".")) {
            return false
        }
        // The extension is everything after the last dot, and matching ignores case.
        // "a.b.mp3" and "A.MP3" are both accepted.
        val ext = fileName.substring(fileName.lastIndexOf(".") + 1).lowercase()

        when (ext) {
            "aif", "ape", "iff", "m3u",
            "m4a", "mid", "mp3", "mpa",
            "ogg", "wav", "wma", "alac",
            "flac",
            -> {
                return true
            }
        }
        return false
    }
}
