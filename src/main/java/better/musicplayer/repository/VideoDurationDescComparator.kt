/*
 * Orders videos by duration, longest first, because o2 is compared before o1.
 */
package better.musicplayer.repository

import better.musicplayer.model.Video
import java.util.Comparator

class VideoDurationDescComparator : Comparator<Video> {
    override fun compare(o1: Video, o2: Video): Int {
        return compareValues(o2.duration, o1.duration)
    }
}
