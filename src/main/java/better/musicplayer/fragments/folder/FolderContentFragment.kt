/*
 * Shows the songs of one folder, handed in through the "song_list" and "folder_name" arguments, as
 * a sortable list with shuffle, add-to-playlist and a jump-to-playing button. onViewCreated reads
 * the arguments, binds the view, builds the list adapter and sorts, and only then wires the quick
 * actions, the sort spinner and the index bar. Picking a spinner item goes through
 * applySortOption, which saves the order to PreferenceUtil.songFileSort and sorts again. Player
 * events arrive through EventBus and either redraw the rows or reload the folder on a background
 * coroutine. The songs list, sortOrder and hasCurrentTrack are shared by all of these paths.
 */
package better.musicplayer.fragments.folder

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import analytics.Analytics
import better.musicplayer.activities.AddToPlayListActivity
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.adapter.menu.SortOptionAdapter
import better.musicplayer.adapter.song.FastScrollSongAdapter
import better.musicplayer.adapter.song.MultiSongAdapter
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.fragments.base.AbsMainActivityFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.FontUtils
import better.musicplayer.util.NumberFormatUtil
import better.musicplayer.views.alphabetsindexfastscrollrecycler.ScrollShowListener

import ui.clicklisteners.AlbumClickListener2

import com.google.android.material.internal.ToolbarUtils

import app.binding.ListScreenBinding

import extensions.gone
import extensions.visible

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import musicplayer.mp3player.musicapp.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.menu.SortOption

import toast.ToastUtil as ToastUtils

class FolderContentFragment : AbsMainActivityFragment(R.layout.fragment_folder_content), AlbumClickListener2,
    AdapterView.OnItemSelectedListener, ScrollShowListener {
    /**
     * Set in onViewCreated, so viewBinding throws a NullPointerException if it is read before the
     * view exists.
     */
    private var binding: ListScreenBinding? = null
    private val viewBinding: ListScreenBinding
        get() = binding!!

    /**
     * Assigned from createSongAdapter in onViewCreated; sortSongs, updateHasCurrentTrack and the
     * event handlers all need it, so they must not run before that.
     */
    private lateinit var adapter: MultiSongAdapter

    companion object {
        val TAG: String = FolderContentFragment::class.java.simpleName
    }

    /**
     * Replaced with a newly sorted list on every sort and on every refresh, so hold no reference
     * to an older instance.
     */
    var songs = arrayListOf<Song>()
    private var sortSpinner: SortMenuSpinner? = null
    private var sortMenuAdapter: SortOptionAdapter? = null
    private var folderName: String? = ""
    /**
     * Gates showScrollButton, so the jump button only appears when the playing song is somewhere
     * in this list.
     */
    private var hasCurrentTrack: Boolean = false


    /**
     * Called by the recycler's scroll listener, which is registered in onViewCreated.
     */
    override fun showScrollButton() {
        if (hasCurrentTrack) {
            binding?.ivToPlaying?.visible()
        }
    }



    override fun onResume() {
        super.onResume()

    }

    override fun hideScrollButton() {
        binding?.ivToPlaying?.gone()
    }

    /**
     * Created lazily by initScroller and reused for every jump to the playing track.
     */
    private var scroller: RecyclerView.SmoothScroller? = null

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with unregister in onDestroyView so events stop reaching this view once it is
        // gone.
        EventBus.getDefault().register(this)
        // The caller must pass a "song_list" parcelable list, because the !! throws if it is
        // absent.
        songs = arguments?.getParcelableArrayList<Song>("song_list")!!
        folderName = arguments?.getString("folder_name")
        binding = ListScreenBinding.bind(view)

        // Order matters: the adapter must exist before sortSongs hands it data, and
        // updateHasCurrentTrack can only find the playing row once that data is in place.
        adapter = createSongAdapter()
        sortSongs()
        updateHasCurrentTrack()
        mainActivity.setSupportActionBar(viewBinding.toolbar)
        viewBinding.toolbar.title = folderName
        setSupportActionBarCompat(viewBinding.toolbar)
        // The quick-action row is inflated into the top container first, because the iv_add,
        // iv_muti and v_shuffle lookups below find their views inside it.
        view.findViewById<ViewGroup>(R.id.ll_top_container).addView(layoutInflater.inflate(R.layout.item_list_quick_actions,null))
        view.findViewById<ViewGroup>(R.id.iv_add).gone()
        view.findViewById<View>(R.id.iv_muti).setOnClickListener {
            openAddToPlaylist(it)

        }
        view.findViewById<View>(R.id.v_shuffle).setOnClickListener {
            onShuffleClicked(it)
        }
        ToolbarUtils.getTitleTextView(viewBinding.toolbar)?.let { FontUtils.applyFontScale(20, it) }

        // Set once from the argument list; for 12 songs it reads the formatted "12", a space, then
        // the songs string.
        view.findViewById<TextView>(R.id.tv_num)?.text =
            NumberFormatUtil.formatNumber(songs.size) + " " + getString(R.string.songs)
        // The toolbar navigation icon leaves the screen through the activity's back handling.
        viewBinding.toolbar.setNavigationOnClickListener {
            onPlayingClicked(it)
        }
        view.findViewById<View>(R.id.iv_to_playing).setOnClickListener {
            scrollToPlayingTrack()
        }
        viewBinding.recyclerView.setScrollShowListener(this)
        Analytics.getInstance().logEvent("folder_pg_show")
        // Must follow createSongAdapter, because setupSortMenu hands the spinner to the adapter.
        setupSortMenu(view)
        setupIndexBar()
    }

    /**
     * SNAP_TO_START lines the target row up with the top of the list, rather than scrolling just
     * far enough to make it visible.
     */
    class SnapToStartScroller(context: Context?) : LinearSmoothScroller(context) {

        override fun getVerticalSnapPreference(): Int {
            return LinearSmoothScroller.SNAP_TO_START
        }
    }

    private fun openAddToPlaylist(view:View) {
        AddToPlayListActivity.startForFolderSongs(activity, songs)
        Analytics.getInstance().logEvent("folder_pg_select")
    }

    private fun onShuffleClicked(view: View) {
        // Shuffles adapter.dataSet, which holds the list most recently passed to replaceData and
        // so follows the current sort order.
        MusicPlayerRemote.openAndShuffleQueue(adapter.dataSet,true)
        Analytics.getInstance().logEvent("folder_pg_shuffle")
    }

    private fun onPlayingClicked(view: View) {
        requireActivity().onBackPressed()
    }

    @Suppress("DEPRECATION")
    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Maps the menu id to a sort string; any id not listed falls back to the saved preference.
     * Re-picking the current option returns false and does nothing. Picking Z-A while sortOrder is
     * "title_key" gives "title_key DESC", which differs, so it is saved, the list is sorted again,
     * and true is returned.
     */
    private fun applySortOption(sortOption: SortOption): Boolean {
        val newSortOrder = when (sortOption.id) {

            R.id.action_song_sort_shuffle -> {
                "_data DESC"
            }
            R.id.action_song_sort_order_asc -> {
                "title_key"

            }

            R.id.action_song_sort_order_desc -> {
                "title_key DESC"

            }
            R.id.action_song_sort_order_artist -> {
                "artist_key"

            }
            R.id.action_song_sort_order_album -> {

                "album_key"
            }
            R.id.action_song_sort_order_album_artist -> {
                "album_artist"
            }

            R.id.action_song_sort_order_composer -> {
                "composer"
            }

            R.id.action_song_sort_play_time -> {
                "_data"
            }
            R.id.action_song_sort_folder -> "mime_type DESC"

            R.id.action_song_sort_order_date -> {
                "date_added DESC"


            }
            R.id.action_song_sort_order_date_modified -> {
                "date_modified DESC"

            }
            R.id.action_song_sort_order_year -> {
                "year DESC"

            }
            R.id.action_song_sort_size -> {
                "_size DESC"


            }

            R.id.action_song_sort_duration -> {
                "duration DESC"
            }


            else -> {
                PreferenceUtil.songFileSort
            }
        }
        if (newSortOrder != sortOrder) {
            sortOrder = newSortOrder
            // The saved value also seeds sortOrder the next time this fragment is created.
            PreferenceUtil.songFileSort = sortOrder
            sortSongs()
            return true
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Read from the preference once, when the fragment is built; only applySortOption can change
     * it afterwards.
     */
    var sortOrder: String = PreferenceUtil.songFileSort
        private set
    /**
     * Rebuilds the same nine options as setupSortMenu, in the same order, with the checked flag
     * recomputed, so the mark moves to the newly picked order.
     */
    private fun updateSortMenuItems() {
        val sortMenuItems = arrayListOf<SortOption>()
        with(sortMenuItems) {
            clear()
            add(
                SortOption(
                    R.id.action_song_sort_order_asc,
                    R.string.sort_order_a_z,
                    sortOrder == "title_key"
                )
            )
            add(
                SortOption(
                    R.id.action_song_sort_order_desc,
                    R.string.sort_order_z_a,
                    sortOrder == "title_key DESC"
                )
            )
            add(
                SortOption(
                    R.id.action_song_sort_order_artist,
                    R.string.sort_order_artist,
                    sortOrder == "artist_key"
                )
            )
            add(
                SortOption(
                    R.id.action_song_sort_order_album,
                    R.string.sort_order_album,
                    sortOrder == "album_key"
                )
            )
            add(
                SortOption(
                    R.id.action_song_sort_order_date,
                    R.string.sort_order_date,
                    sortOrder == "date_added DESC"
                )
            )
            add(
                SortOption(
                    R.id.action_song_sort_play_time,
                    R.string.sort_order_play_time,
                    sortOrder == "_data"
                )
            )
            add(
                SortOption(
                    R.id.action_song_sort_size,
                    R.string.sort_order_size,
                    sortOrder == "_size DESC"
                )
            )
            add(
                SortOption(
                    R.id.action_song_sort_duration,
                    R.string.sort_order_duration,
                    sortOrder == "duration DESC"
                )
            )
            add(
                SortOption(
                    R.id.action_song_sort_shuffle,
                    R.string.sort_order_shuffle,
                    sortOrder == "_data DESC"
                )
            )
        }
        sortMenuAdapter?.replaceItems(sortMenuItems)
    }

    /**
     * The third SortOption argument marks the option whose string equals sortOrder; for example,
     * with "duration DESC" only the duration entry is true. The spinner reports picks back to this
     * fragment through onItemSelected.
     */
    private fun setupSortMenu(view:View) {
        val sortMenuItems = arrayListOf<SortOption>()
        with(sortMenuItems) {
            clear()
            add(
                SortOption(
                    R.id.action_song_sort_order_asc,
                    R.string.sort_order_a_z,
                    sortOrder == "title_key"
                )
            )
            add(
                SortOption(
                    R.id.action_song_sort_order_desc,
                    R.string.sort_order_z_a,
                    sortOrder == "title_key DESC"
                )
            )
            add(
                SortOption(
                    R.id.action_song_sort_order_artist,
                    R.string.sort_order_artist,
                    sortOrder == "artist_key"
                )
            )
            add(
                SortOption(
                    R.id.action_song_sort_order_album,
                    R.string.sort_order_album,
                    sortOrder == "album_key"
                )
            )
            add(
                SortOption(
                    R.id.action_song_sort_order_date,
                    R.string.sort_order_date,
                    sortOrder == "date_added DESC"
                )
            )
            add(
                SortOption(
                    R.id.action_song_sort_play_time,
                    R.string.sort_order_play_time,
                    sortOrder == "_data"
                )
            )
            add(
                SortOption(
                    R.id.action_song_sort_size,
                    R.string.sort_order_size,
                    sortOrder == "_size DESC"
                )
            )
            add(
                SortOption(
                    R.id.action_song_sort_duration,
                    R.string.sort_order_duration,
                    sortOrder == "duration DESC"
                )
            )
            add(
                SortOption(
                    R.id.action_song_sort_shuffle,
                    R.string.sort_order_shuffle,
                    sortOrder == "_data DESC"
                )
            )
        }

        sortMenuAdapter = SortOptionAdapter(mainActivity, sortMenuItems, this)
        sortSpinner = SortMenuSpinner(mainActivity).also { it.setOnItemSelectedListener(this) }
        sortSpinner?.setAdapter(sortMenuAdapter)
        adapter.sortMenuSpinner = sortSpinner
        // The title is given the raw sort string rather than a label.
        sortMenuAdapter?.setTitle(sortOrder)
        sortSpinner?.showDropDown(view.findViewById(R.id.iv_sort))
        sortSpinner?.bindAnchor(view.findViewById(R.id.iv_sort))
    }

    /**
     * position indexes the spinner adapter's current items; the !! throws if that adapter was
     * never built. The checked marks are refreshed only after the new order has been applied.
     */
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        applySortOption(sortMenuAdapter?.getItem(position)!!)
        updateSortMenuItems()
        sortSpinner?.dismiss()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Sorts songs through the repository and passes the result to the adapter. The alphabet index
     * bar is shown only for the two title orders, so "artist_key", for example, hides it. This
     * method touches views, so it must run on the main thread.
     */
    private fun sortSongs() {
        songs = AllSongRepositoryManager.sortSongs(songs, sortOrder)
        if (sortOrder == "title_key" || sortOrder == "title_key DESC") {
            viewBinding.recyclerView.setIndexBarVisibility(true)
        } else {
            viewBinding.recyclerView.setIndexBarVisibility(false)
        }
        adapter.replaceData(songs)
    }

    /**
     * A change to the song library reloads this folder from storage.
     */
    override fun onAllSongsChanged() {
        super.onAllSongsChanged()
        refreshData()
    }

    /**
     * Starts with an empty list; rows arrive later through replaceData in sortSongs. It needs
     * viewBinding, so it must run after binding is set.
     */
    fun createSongAdapter(): MultiSongAdapter {
        return FastScrollSongAdapter(
            requireActivity(),
            arrayListOf(),
            R.layout.item_list_index,
            this
        ).also {
            with(viewBinding.recyclerView) {
                layoutManager = LinearLayoutManager(requireContext())
                itemAnimator = DefaultItemAnimator()
                setNestedScrollingEnabled(false)
                // Inside with, adapter resolves to the RecyclerView's adapter, not the fragment
                // field; the field is assigned from this method's return value.
                adapter = it
            }
        }
    }


    /**
     * Styles the index bar and its preview only; sortSongs decides whether the bar is visible.
     */
    protected fun setupIndexBar() {


        viewBinding.recyclerView.setIndexTextSize(12)
        viewBinding.recyclerView.setIndexBarCornerRadius(10)
        viewBinding.recyclerView.setIndexbarHorizontalMargin(20f)

        viewBinding.recyclerView.setPreviewPadding(0)
        viewBinding.recyclerView.setPreviewTextSize(60)
        viewBinding.recyclerView.setIndexBarHighLightTextVisibility(true)

    }


    /**
     * Does nothing if the list is empty. Otherwise, on the IO dispatcher, it takes the folder from
     * the first song's path, so "/sdcard/Music/a.mp3" gives "/sdcard/Music". It then reloads that
     * folder's songs and leaves the screen if none remain. Otherwise it sorts the songs and posts
     * the view updates back to the main thread.
     */
    fun refreshData() {
        lifecycleScope.launch(Dispatchers.IO) {
            if (songs.isEmpty()) {
                return@launch
            }
            // The folder comes from the first song only, so the method relies on every song in the
            // list sharing one parent directory.
            val parent = File(songs[0].data).parent
            val data = AllSongRepositoryManager.getSongsInFolder(parent)
            if (data.isEmpty()) {
                // The folder no longer has any songs, so leave this screen
                lifecycleScope.launch(Dispatchers.Main) {
                    requireActivity().onBackPressed()
                }
                return@launch
            }
            songs = AllSongRepositoryManager.sortSongs(data, sortOrder)


            songs = AllSongRepositoryManager.sortSongs(songs, sortOrder)
            // The index-bar toggle, the adapter update and the position lookup change views, so
            // they run on the main dispatcher.
            lifecycleScope.launch(Dispatchers.Main) {
                if (sortOrder == "title_key" || sortOrder == "title_key DESC") {
                    viewBinding.recyclerView.setIndexBarVisibility(true)
                } else {
                    viewBinding.recyclerView.setIndexBarVisibility(false)
                }
                adapter.replaceData(songs)
                // The playing song's row may have moved or vanished in the new data, so the flag
                // is computed again.
                updateHasCurrentTrack()

            }
        }
    }

    fun updateHasCurrentTrack() {
        // A negative position means the playing song is not in this folder's list, so the
        // jump-to-playing button stays hidden in showScrollButton.
        hasCurrentTrack = adapter.findFirstSelectedPosition() >= 0
    }




    /**
     * Runs on the main thread. Because it is sticky, the most recent sticky EventPlayBean is also
     * delivered when the fragment registers. The event string picks the base-class hook, and any
     * string that matches no case is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun playEvent(eventPlayBean: EventPlayBean) {
        when (eventPlayBean.event) {

            "musicplayer.mp3player.musicapp.repeatmodechanged" -> onRepeatModeChanged()
            "musicplayer.mp3player.musicapp.shufflemodechanged" -> onShuffleModeChanged()
            "musicplayer.mp3player.musicapp.playstatechanged" -> onPlayStateChanged()
            "musicplayer.mp3player.musicapp.queuechanged" -> onQueueChanged()
            "musicplayer.mp3player.musicappfavoritestatechanged" -> onFavoriteStateChanged()

            "musicplayer.mp3player.musicapp.metachanged" -> onPlayingMetaChanged()

            "musicplayer.mp3player.musicappallsongchanged" -> onAllSongsChanged()

        }
    }

    /**
     * Builds the scroller if needed, then smooth-scrolls to the playing row with the top-snapping
     * scroller. When the index is negative, nothing scrolls, but the toast and the analytics event
     * still fire.
     */
    fun scrollToPlayingTrack() {
        initScroller()
        val index = adapter.findFirstSelectedPosition()
        if (index >= 0) {
            // The shared scroller gets its target set again before each start, so a reused
            // instance scrolls to the current row.
            scroller?.targetPosition = index
            viewBinding.recyclerView.layoutManager?.startSmoothScroll(scroller)
        }
        ToastUtils.show(mainActivity,R.string.position_to_playing_track)
        Analytics.getInstance().logEvent("now_playing_track")


    }

    override fun onPlayingMetaChanged() {
        super.onPlayingMetaChanged()
        // Rebinds every row so they reflect the newly playing track.
        adapter.notifyDataSetChanged()
    }

    override fun onFavoriteStateChanged() {
        super.onFavoriteStateChanged()
        // Rebinds every row so they reflect the changed favorite state.
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns early when a scroller already exists, so one instance lasts for the fragment's
     * lifetime.
     */
    fun initScroller() {
        if (scroller != null) {
            return
        }
        scroller = SnapToStartScroller(context)
    }

}
