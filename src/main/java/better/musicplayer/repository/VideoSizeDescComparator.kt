/*
 * Orders videos by size, largest first, through swapped compareValues arguments.
 */
package better.musicplayer.repository

import better.musicplayer.model.Video
import java.util.Comparator

class VideoSizeDescComparator : Comparator<Video> {
    override fun compare(o1: Video, o2: Video): Int {
        return compareValues(o2.size, o1.size)
    }
}
