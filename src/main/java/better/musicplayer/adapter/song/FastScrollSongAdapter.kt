package better.musicplayer.adapter.song

import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import better.musicplayer.model.Song
import ui.clicklisteners.AlbumClickListener2

/**
 * Song list of the detail screens (a folder, favourites, recently played, last added, most
 * played) under the index bar. [actionType] is the set of quick actions the screen shows above the
 * list, as in QuickActionsSongAdapter.
 */
class FastScrollSongAdapter(
    activity: FragmentActivity,
    dataSet: List<Song>,
    @LayoutRes layoutRes: Int,
    host: AlbumClickListener2?,
    val actionType: Int = 1,
    clickListener: View.OnClickListener? = null
) : MultiSongAdapter(activity, dataSet, layoutRes, host, true, clickListener)
