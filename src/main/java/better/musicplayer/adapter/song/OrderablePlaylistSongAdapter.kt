/*
 * Shows the songs of one playlist in a list whose rows are built by QuickActionsSongAdapter, and
 * adds header buttons plus its own click handling. The base adapter gets this class's ViewHolder
 * through newViewHolder. The view holder and the companion click helpers read the adapter's
 * playlist, dataSet, activity and host, so they act on the same list the rows show. Play controls
 * pass dataSet to MusicPlayerRemote with start index -1 for play all, or the clicked row's
 * layoutPosition for a row tap. Shuffle passes the whole list instead.
 */
package better.musicplayer.adapter.song

import analytics.Analytics
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import better.musicplayer.activities.AddToPlayListActivity
import better.musicplayer.db.PlaylistEntity
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.fragments.ReloadType
import better.musicplayer.fragments.playlists.BuildPlaylistDetailsFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Song
import better.musicplayer.util.FontUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import musicplayer.mp3player.musicapp.R
import extensions.ViewUtils
import ui.clicklisteners.AlbumClickListener2

/**
 * Song list for one playlist. Each action logs a "fav_pg_" event when the host is a
 * BuildPlaylistDetailsFragment showing the favourites playlist, an "own_pg_" event when it shows
 * another playlist, and no event for any other host.
 */
class OrderablePlaylistSongAdapter(
    private val playlist: PlaylistEntity,
    activity: FragmentActivity,
    private val songs: MutableList<Song>,
    itemLayoutRes: Int,
    private val fragment: AlbumClickListener2?,
    override val actionType: Int
) : QuickActionsSongAdapter(activity, songs, itemLayoutRes, fragment, actionType) {

    /**
     * Read once from LibraryViewModel.instance when the adapter is built; the view holders and
     * companion helpers reach it through this field.
     */
    val viewModel: LibraryViewModel = LibraryViewModel.instance

    init {
        // Runs once per adapter, after the superclass constructor, and sets which menu is used
        // while songs are selected.
        setSelectionMenu(R.menu.menu_playlists_songs_selection)
    }

    /**
     * The base adapter calls this to create holders; returning this subclass lets onBindViewHolder
     * cast to ViewHolder and lets its onClick handle both header and row buttons.
     */
    override fun newViewHolder(view: View): MultiSongAdapter.SongViewHolder {
        return ViewHolder(view)
    }

    /**
     * Every analytics check tests this value against BuildPlaylistDetailsFragment; a null fragment
     * fails that test, so no event is logged.
     */
    override val host: AlbumClickListener2?
        get() = fragment

    override fun onBindViewHolder(holder: MultiSongAdapter.SongViewHolder, position: Int) {
        // Base sizes 14 for the title and 12 for the secondary text go to FontUtils.applyFontScale
        // before any other binding, for every holder.
        holder.title?.let {
            FontUtils.applyFontScale(14, it)
        }
        holder.text?.let {
            FontUtils.applyFontScale(12, it)
        }
        if (holder.itemViewType == 0) {
            val viewHolder = holder as ViewHolder
            viewHolder.multiAction?.setOnClickListener { onPlayAllClick(this, it) }
            viewHolder.playAllAction?.setOnClickListener { onPlayAllSecondaryClick(this, it) }
            viewHolder.shuffleAction?.setOnClickListener { onShuffleClick(this, it) }
            ViewUtils.hide(viewHolder.sortAction)
        } else {
            // Song rows are bound by the base adapter, after the font scaling above.
            super.onBindViewHolder(holder, position)
        }
    }



    /**
     * Each dataSet entry is cast to Song, so an entry of any other type throws ClassCastException
     * here.
     */
    override fun getItemId(position: Int): Long {
        return (dataSet[position] as Song).id
    }

    override fun getItemViewType(position: Int): Int {
        return 1
    }

    /**
     * Looks up the header buttons by id; each field is null when the inflated layout has no view
     * with that id, and the safe calls that use them then do nothing.
     */
    inner class ViewHolder(itemView: View) : QuickActionsSongAdapter.QuickActionViewHolder(itemView) {
        val multiAction: View? = itemView.findViewById(R.id.iv_muti)
        val playAllAction: View? = itemView.findViewById(R.id.iv_playall)
        val shuffleAction: View? = itemView.findViewById(R.id.iv_shuffle)
        val sortAction: View? = itemView.findViewById(R.id.iv_sort)

        /**
         * Dispatches on the clicked view's id; an id that matches no branch, or a null view, goes
         * straight to the row-click block below.
         */
        override fun onClick(view: View?) {
            when (view?.id) {
                // Opens the add-songs screen for the adapter's playlist, not for any single row.
                R.id.iv_muti -> AddToPlayListActivity.startForPlaylistAdd(activity, playlist)
                R.id.iv_playall, R.id.tv_playall -> {
                    if (host is BuildPlaylistDetailsFragment) {
                        if ((host as BuildPlaylistDetailsFragment).isFavoritePlaylist()) {
                            Analytics.getInstance().logEvent("fav_pg_play_all")
                        } else {
                            Analytics.getInstance().logEvent("own_pg_play_all")
                        }
                    }
                    // Start index -1 is passed for play all, while a row tap passes its own
                    // position; the third argument is true in every openQueue and shuffleQueue
                    // call here.
                    MusicPlayerRemote.openQueue(dataSet, -1, true)
                }
                R.id.iv_shuffle -> {
                    if (host is BuildPlaylistDetailsFragment) {
                        if ((host as BuildPlaylistDetailsFragment).isFavoritePlaylist()) {
                            Analytics.getInstance().logEvent("fav_pg_shuffle")
                        } else {
                            Analytics.getInstance().logEvent("own_pg_shuffle")
                        }
                    }
                    // The whole dataSet goes to shuffleQueue, with no start index.
                    MusicPlayerRemote.shuffleQueue(dataSet, true)
                }
                R.id.iv_sort -> {
                    if (host is BuildPlaylistDetailsFragment) {
                        if ((host as BuildPlaylistDetailsFragment).isFavoritePlaylist()) {
                            Analytics.getInstance().logEvent("fav_pg_sort")
                        } else {
                            Analytics.getInstance().logEvent("own_pg_sort")
                        }
                    }
                    // Anchors the adapter's sort spinner to this holder's sortAction; nothing
                    // happens if the spinner is null.
                    this@OrderablePlaylistSongAdapter.sortMenuSpinner?.bindAnchor(sortAction)
                }
            }
            // This test reads the holder's own view type rather than the clicked id, so it is
            // checked after every click handled above.
            if (itemViewType != 0) {
                if (host is BuildPlaylistDetailsFragment) {
                    if ((host as BuildPlaylistDetailsFragment).isFavoritePlaylist()) {
                        Analytics.getInstance().logEvent("fav_pg_play")
                    } else {
                        Analytics.getInstance().logEvent("own_pg_play")
                    }
                }
                // layoutPosition starts the queue at the tapped row; for example, tapping the
                // third row passes 2.
                MusicPlayerRemote.openQueue(dataSet, layoutPosition, true)
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    viewModel.deletePlaylist(playlist.playListId)
                    viewModel.forceReload(ReloadType.Playlists)
                }
            }
        }

        /**
         * Lets base-class code that asks the holder for its playlist get the adapter's playlist.
         */
        override val playlist: PlaylistEntity
            get() = this@OrderablePlaylistSongAdapter.playlist
    }

    /**
     * These helpers take the adapter as a parameter because the companion has no adapter instance
     * of its own; each logs by host, then hands dataSet to MusicPlayerRemote.
     */
    companion object {
        private fun onPlayAllClick(orderablePlaylistSongAdapter: OrderablePlaylistSongAdapter, view: View) {
            if (orderablePlaylistSongAdapter.host is BuildPlaylistDetailsFragment) {
                if ((orderablePlaylistSongAdapter.host as BuildPlaylistDetailsFragment).isFavoritePlaylist()) {
                    Analytics.getInstance().logEvent("fav_pg_play_all")
                } else {
                    Analytics.getInstance().logEvent("own_pg_play_all")
                }
            }
            // Uses the same start index -1 as the view holder's play-all branch.
            MusicPlayerRemote.openQueue(orderablePlaylistSongAdapter.dataSet, -1, true)
            orderablePlaylistSongAdapter.activity.lifecycleScope.launch(Dispatchers.IO) {
                orderablePlaylistSongAdapter.viewModel.deletePlaylist(orderablePlaylistSongAdapter.playlist.playListId)
            }
        }

        /**
         * Runs the same steps as onPlayAllClick; onBindViewHolder wires it to playAllAction, while
         * onPlayAllClick is wired to multiAction.
         */
        private fun onPlayAllSecondaryClick(orderablePlaylistSongAdapter: OrderablePlaylistSongAdapter, view: View) {
            if (orderablePlaylistSongAdapter.host is BuildPlaylistDetailsFragment) {
                if ((orderablePlaylistSongAdapter.host as BuildPlaylistDetailsFragment).isFavoritePlaylist()) {
                    Analytics.getInstance().logEvent("fav_pg_play_all")
                } else {
                    Analytics.getInstance().logEvent("own_pg_play_all")
                }
            }
            MusicPlayerRemote.openQueue(orderablePlaylistSongAdapter.dataSet, -1, true)
            orderablePlaylistSongAdapter.activity.lifecycleScope.launch(Dispatchers.IO) {
                orderablePlaylistSongAdapter.viewModel.deletePlaylist(orderablePlaylistSongAdapter.playlist.playListId)
            }
        }

        /**
         * The shuffle counterpart: it logs the shuffle event, then passes the whole dataSet to
         * shuffleQueue.
         */
        private fun onShuffleClick(orderablePlaylistSongAdapter: OrderablePlaylistSongAdapter, view: View) {
            if (orderablePlaylistSongAdapter.host is BuildPlaylistDetailsFragment) {
                if ((orderablePlaylistSongAdapter.host as BuildPlaylistDetailsFragment).isFavoritePlaylist()) {
                    Analytics.getInstance().logEvent("fav_pg_shuffle")
                } else {
                    Analytics.getInstance().logEvent("own_pg_shuffle")
                }
            }
            MusicPlayerRemote.shuffleQueue(orderablePlaylistSongAdapter.dataSet, true)
            orderablePlaylistSongAdapter.activity.lifecycleScope.launch(Dispatchers.IO) {
                orderablePlaylistSongAdapter.viewModel.deletePlaylist(orderablePlaylistSongAdapter.playlist.playListId)
            }
        }
    }
}
