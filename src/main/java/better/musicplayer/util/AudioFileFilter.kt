package better.musicplayer.util

import better.musicplayer.bean.Tagged

class AudioFileFilter : Tagged {

    fun accept(fileName: String): Boolean {
        if (!fileName.contains(".")) {
            return false
        }
        // The extension is everything after the first dot, and matching is case-sensitive.
        // "a.b.mp3" and "A.MP3" are both rejected.
        val ext = fileName.substring(fileName.indexOf(".") + 1)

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
