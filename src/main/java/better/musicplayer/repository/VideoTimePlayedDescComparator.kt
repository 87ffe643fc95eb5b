package better.musicplayer.repository

import better.musicplayer.model.Video
import java.util.Comparator

class VideoTimePlayedDescComparator : Comparator<Video> {
    override fun compare(o1: Video, o2: Video): Int {
        // getTimePlayed() runs on every comparison; swapped arguments put the most played first.
        return compareValues(o2.getTimePlayed(), o1.getTimePlayed())
    }
}
