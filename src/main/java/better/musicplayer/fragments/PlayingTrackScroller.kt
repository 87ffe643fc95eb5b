/*
 * A smooth scroller that lands its target row at the top of a vertical list.
 */
package better.musicplayer.fragments

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

internal class PlayingTrackScroller(context: Context?) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
