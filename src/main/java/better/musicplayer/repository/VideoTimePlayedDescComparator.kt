package better.musicplayer.repository

import better.musicplayer.model.Video
import java.util.Comparator

class VideoTimePlayedDescComparator : Comparator<Video> {
    override fun compare(o1: Video, o2: Video): Int {
        // Swapped arguments put the most recently played first.
        return compareValues(o2.timePlayed, o1.timePlayed)
    }
}
