/*
 * Shows the library's artists as a list or a grid, chosen by the "artists_grid" preference, with a
 * sort drop-down, a count header and an alphabetical index bar. refreshArtists is the one load
 * path: it refills _artists from AllSongRepositoryManager, sorts a copy on the IO dispatcher, then
 * fills the adapter and toggles the skeleton, empty and header views. A sort choice goes from the
 * spinner through applySortOption into the inherited setSortOrder, and onSortOrderChanged reloads.
 * EventBus events arrive between onViewCreated and onDestroyView, and the ready and
 * isPendingReload flags let the artist-count analytics event wait until the list has loaded.
 */
package better.musicplayer.fragments.artists

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import better.musicplayer.adapter.artist.ArtistAdapter
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.adapter.menu.SortOptionAdapter
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.dialogs.ChangeCoverGuideDialog
import better.musicplayer.dialogs.DialogCallback
import better.musicplayer.fragments.base.AbsRecyclerViewCustomGridSizeFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Artist
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.NumberFormatUtil
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.FontUtils
import app.menu.SortOption
import ui.clicklisteners.AlbumClickListener2
import ui.clicklisteners.ArtistClickListener
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import extensions.ViewUtils
import analytics.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ArtistsFragment : AbsRecyclerViewCustomGridSizeFragment<ArtistAdapter, LinearLayoutManager>(),
    ArtistClickListener, AlbumClickListener2, AdapterView.OnItemSelectedListener {
    
    
    /**
     * Set by reportArtistCount when the count cannot be logged yet; refreshArtists clears it, but
     * only in its empty-list branch and only once the library is visible.
     */
    private var isPendingReload: Boolean = false
    /**
     * Becomes true as soon as refreshArtists has fetched the artists, before sorting finishes;
     * reportArtistCount logs only while it is set, and setListReady can change it from outside.
     */
    private var ready: Boolean = false

    private var sortMenuSpinner: SortMenuSpinner? = null
    private var sortMenuAdapter: SortOptionAdapter? = null
    /**
     * Backing list, cleared and refilled only inside refreshArtists on the main dispatcher;
     * getArtists hands out this same instance, so holders see each refill.
     */
    private var _artists: ArrayList<Artist> = ArrayList()

    /**
     * Maps a menu id to a stored sort-order string, logs the choice and returns true only when the
     * order differs from the saved one. Example: with "artist_key" saved, picking Z–A yields
     * "artist_key DESC", which differs, so setSortOrder runs and true is returned; picking A–Z
     * again returns false and nothing reloads. An unknown id falls back to the saved order, so it
     * never causes a change.
     */
    private fun applySortOption(it: SortOption): Boolean {
        val sortOrder = when (it.id) {
            R.id.action_song_sort_order_desc -> {
                Analytics.getInstance().logEvent("artists_list_sort_confirm", "artist_sort", 5)
                "number_of_tracks DESC"
            }

            R.id.action_artist_sort_order_asc -> {
                Analytics.getInstance().logEvent("artists_list_sort_confirm", "artist_sort", 1)
                "artist_key"
            }

            R.id.action_artist_sort_order_desc -> {
                Analytics.getInstance().logEvent("artists_list_sort_confirm", "artist_sort", 2)
                "artist_key DESC"
            }

            // The shuffle option stores the fixed string "artist DESC", the same string the menu
            // builders compare against to check this entry.
            R.id.action_artist_sort_order_shuffle -> {
                Analytics.getInstance().logEvent("artists_list_sort_confirm", "artist_sort", 11)
                "artist DESC"
            }

            else -> {
                PreferenceUtil.artistSortOrder
            }
        }
        if (sortOrder != PreferenceUtil.artistSortOrder) {
            setSortOrder(sortOrder)
            return true
        }
        return false
    }

    private fun refreshArtists() {
        // _artists is refilled on the main thread, and the IO sort works on a copy of it taken
        // there.
        lifecycleScope.launch(Dispatchers.Main) {
            val allArtists = AllSongRepositoryManager.getAllArtists()
            // Set before the sort and before the view check, so reportArtistCount can log even if
            // the view is gone by the time sorting ends.
            ready = true
            _artists.clear()
            _artists.addAll(allArtists)
            // The IO sort gets its own copy, so a later refresh clearing and refilling _artists on
            // the main thread cannot change the list while it is being sorted.
            val artistsSnapshot = ArrayList(getArtists())

            val listItems = withContext(Dispatchers.IO) {
                AllSongRepositoryManager.sortArtists(artistsSnapshot)
            }
            // The view can be destroyed while the sort runs on IO; stop here rather than touch a
            // released binding.
            if (bindingOrNull == null) {
                return@launch
            }
            val binding = binding
            val sortOrder = PreferenceUtil.artistSortOrder
            // the index bar only makes sense for alphabetical orders
            if (sortOrder != "artist_key" && sortOrder != "artist_key DESC") {
                getBinding().recyclerView.setIndexBarVisibility(false)
            } else {
                getBinding().recyclerView.setIndexBarVisibility(true)
            }
            // Hides the placeholders onViewCreated showed while the adapter was empty, whether or
            // not any artists came back.
            ViewUtils.gone(getBinding().skeletonGvItemLayout)
            ViewUtils.gone(getBinding().skeletonGv2ItemLayout)
            ViewUtils.gone(getBinding().skeletonLayout)
            val llTop = view?.findViewById<ViewGroup>(R.id.ll_top_container)
            if (listItems.isNotEmpty()) {
                val list = listItems.toList()
                adapterOrNull?.setDataSet(list)
                // The header picks singular or plural by count: one artist gives "1" plus
                // R.string.artist, two or more use R.string.artists. Zero never reaches here.
                if (list.size > 1) {
                    view?.findViewById<TextView>(R.id.tv_playall)?.setText(NumberFormatUtil.formatNumber(list.size) + " " + getString(R.string.artists))
                } else {
                    view?.findViewById<TextView>(R.id.tv_playall)?.setText(NumberFormatUtil.formatNumber(list.size) + " " + getString(R.string.artist))
                }
                // A new coroutine on Dispatchers.Main is dispatched and runs after this one
                // finishes, so it takes effect after the header visibility chosen at the end of
                // this block.
                lifecycleScope.launch(Dispatchers.Main) {
                    if (llTop != null) {
                        ViewUtils.visible(llTop)
                    }
                }
            } else {
                // Empty result: the adapter is cleared, and the empty layout is shown only while
                // the library screen is visible.
                adapterOrNull?.setDataSet(emptyList())
                lifecycleScope.launch(Dispatchers.Main) {
                    if (llTop != null) {
                        ViewUtils.gone(llTop)
                    }
                    if (mainActivity().isLibraryVisible()) {
                        bindingOrNull?.emptyLayout?.let { ViewUtils.visible(it) }
                    }
                }
                // A count report deferred by reportArtistCount is sent here once the library is
                // visible, and the flag is cleared so it is sent a single time.
                if (isPendingReload) {
                    if (mainActivity().isLibraryVisible()) {
                        Analytics.getInstance().logEvent("artists_list_show", "artist_count", allArtists.size)
                        isPendingReload = false
                    }
                }
            }
            // Header visibility follows whether the library screen is visible.
            if (mainActivity().isLibraryVisible()) {
                view?.findViewById<ViewGroup>(R.id.ll_top_container)?.let { ViewUtils.visible(it) }
            } else {
                view?.findViewById<ViewGroup>(R.id.ll_top_container)?.let { ViewUtils.gone(it) }
            }
        }
    }

    /**
     * Rebuilds the four sort options with the one matching currentSortOrder checked. Ids, labels
     * and strings must match setupSortMenu and applySortOption, or the check mark lands on the
     * wrong entry.
     */
    private fun updateSortMenuItems() {
        val sortOptions: ArrayList<SortOption> =  ArrayList()
        sortOptions.clear()
        val current = currentSortOrder()
        sortOptions.add(SortOption(R.id.action_artist_sort_order_asc, R.string.sort_order_a_z, current == "artist_key"))
        sortOptions.add(SortOption(R.id.action_artist_sort_order_desc, R.string.sort_order_z_a, current == "artist_key DESC"))
        sortOptions.add(SortOption(R.id.action_song_sort_order_desc, R.string.sort_order_num_songs, current == "number_of_tracks DESC"))
        sortOptions.add(SortOption(R.id.action_artist_sort_order_shuffle, R.string.sort_order_shuffle, current == "artist DESC"))
        sortMenuAdapter?.replaceItems(sortOptions)
    }

    /**
     * Builds the sort adapter and spinner, registers this fragment as the selection listener,
     * passes the spinner to the artist adapter through onSortMenuChanged, then opens the drop-down
     * and binds it to the iv_sort view. Only one of the four order strings can match, so at most
     * one option starts checked.
     */
    private fun setupSortMenu(view: View) {
        val sortOptions: ArrayList<SortOption> = ArrayList()
        sortOptions.clear()
        val current = currentSortOrder()
        val isAscending = current == "artist_key"
        val isDesc = current == "artist_key DESC"
        val isSong = current == "number_of_tracks DESC"
        val isShuffle = current == "artist DESC"

        sortOptions.add(SortOption(R.id.action_artist_sort_order_asc, R.string.sort_order_a_z, isAscending))
        sortOptions.add(SortOption(R.id.action_artist_sort_order_desc, R.string.sort_order_z_a, isDesc))
        sortOptions.add(SortOption(R.id.action_song_sort_order_desc, R.string.sort_order_num_songs, isSong))
        sortOptions.add(SortOption(R.id.action_artist_sort_order_shuffle, R.string.sort_order_shuffle, isShuffle))
        sortMenuAdapter = SortOptionAdapter(mainActivity(), sortOptions, this)
        sortMenuSpinner = SortMenuSpinner(mainActivity()).apply {
            setOnItemSelectedListener(this@ArtistsFragment)
        }
        sortMenuSpinner?.setAdapter(sortMenuAdapter)
        adapterOrNull?.onSortMenuChanged(sortMenuSpinner!!)
        sortMenuAdapter?.setTitle(currentSortOrder())
        sortMenuSpinner?.showDropDown(view.findViewById(R.id.iv_sort))
        sortMenuSpinner?.bindAnchor(view.findViewById(R.id.iv_sort))
    }


    /**
     * Reached from playEvent on the all-songs event, so library changes reload the list.
     */
    override fun onAllSongChanged() {
        super.onAllSongChanged()
        refreshArtists()
    }

    override fun onArtistClick(
        artist: Artist,
        view: View,
        isNeedPlayMusic: Boolean
    ) {
        Log.e("testcase", "ArtistsFragment click Artist" )
        // With isNeedPlayMusic the artist's songs are queued on the IO dispatcher; without it only
        // a click event is logged. The details screen opens in both cases.
        if (isNeedPlayMusic) {
            lifecycleScope.launch(Dispatchers.IO) {
                MusicPlayerRemote.openQueue(artist.songs, -1, true)
            }
        } else {
            Analytics.getInstance().logEvent("artists_list_click")
        }
        // ArtistDetailsFragment receives the artist and its name under "extra_artist" and
        // "extra_artist_name".
        mainActivity().openFragment(
            ArtistDetailsFragment::class.java, bundleOf(
            "extra_artist" to artist,
            "extra_artist_name" to artist.artistname
        ))
        reenterTransition = null
    }

    /**
     * The inherited sort logic reads and writes the order through PreferenceUtil.artistSortOrder;
     * saving alone does not reload.
     */
    override fun defaultSortOrder(): String {
        return PreferenceUtil.artistSortOrder
    }

    override fun saveSortOrder(sortOrder: String) {
        PreferenceUtil.artistSortOrder = sortOrder
    }

    /**
     * Sorting happens inside refreshArtists through sortArtists, so any order change needs a full
     * reload.
     */
    override fun onSortOrderChanged(sortOrder: String) {
        refreshArtists()
    }

    override fun createAdapter(): ArtistAdapter {
        // A recreated adapter keeps the current adapter's artists, so the list stays filled until
        // the next refresh.
        val dataSet: List<Artist> = if (adapterOrNull == null) ArrayList() else adapterOrNull!!.artists
        // The grid choice picks the item layout; createLayoutManager reads the same key, and the
        // two must agree.
        val isGrid = AppPrefs.getBooleanPrefOr("artists_grid", false)
        val layout: ArtistAdapter = if (isGrid) {
            ArtistAdapter(
                requireActivity(),
                dataSet,
                R.layout.item_grid_tab,
                this,
                this
            )
        } else {
            ArtistAdapter(
                requireActivity(),
                dataSet,
                R.layout.item_list_layout,
                this,
                this
            )
        }
        return layout
    }

    override fun createLayoutManager(): LinearLayoutManager {
        val isGrid = AppPrefs.getBooleanPrefOr("artists_grid", false)
        return if (isGrid) {
            // GridLayoutManager extends LinearLayoutManager, so it fits the declared return type;
            // columns come from getSpanCount.
            GridLayoutManager(requireContext(), getSpanCount())
        } else {
            LinearLayoutManager(requireContext())
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    fun getArtists(): ArrayList<Artist> {
        return _artists
    }

    fun isPendingReload(): Boolean {
        return isPendingReload
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the register in onViewCreated; because the subscription is sticky, the latest
        // sticky event is delivered again on the next register.
        EventBus.getDefault().unregister(this)
    }

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // The position indexes the sort adapter's current items; the order is applied first, then
        // check marks are rebuilt and the drop-down closed.
        val selectedSortOption = sortMenuAdapter?.getItem(position)
        applySortOption(selectedSortOption!!)
        updateSortMenuItems()
        sortMenuSpinner?.dismiss()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onResume() {
        super.onResume()
        // Index bar styling is reapplied on every resume, and the cover guide dialog may be shown.
        setupIndexBar()
        Log.e("testcase", "ArtistsFragment onResume" )
    }


    @SuppressLint("SetTextI18n")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        val isGrid = AppPrefs.getBooleanPrefOr("artists_grid", false)
        // Skeletons appear only when an existing adapter holds zero items; with no adapter the
        // size is null and none is shown.
        val size = adapterOrNull?.data?.size
        if (size != null && size == 0) {
            if (isGrid) {
                ViewUtils.visible(getBinding().skeletonGvItemLayout)
            } else {
                ViewUtils.visible(getBinding().skeletonLayout)
            }
        }
        // Its coroutine is dispatched on the main thread after this method returns, so by then the
        // header below has been inflated into ll_top_container and tv_playall can be found.
        refreshArtists()
        view.findViewById<ViewGroup>(R.id.ll_top_container).addView(layoutInflater.inflate(R.layout.item_list_ablum_title, null))
        FontUtils.applyFontScale(16, view.findViewById<TextView>(R.id.tv_playall))
        val tvPlayAll = view.findViewById<TextView>(R.id.tv_playall)
        if (tvPlayAll != null) {
            // Placeholder label until refreshArtists writes the formatted count.
            tvPlayAll.text = getString(R.string.artists)
        }
        setupSortMenu(view)
    }


    /**
     * Sticky and on the main thread, so the latest matching event is delivered right after
     * registration and the handlers can touch views. Unmatched event strings are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun playEvent(eventPlayBean: EventPlayBean) {
        when (eventPlayBean.event) {
            "musicplayer.mp3player.musicapp.repeatmodechanged" -> {
                onRepeatModeChanged()
            }

            "musicplayer.mp3player.musicapp.shufflemodechanged" -> {
                onShuffleModeChanged()
            }

            "musicplayer.mp3player.musicapp.playstatechanged" -> {
                onPlayStateChanged()
            }

            "musicplayer.mp3player.musicapp.queuechanged" -> {
                onQueueChanged()
            }

            "musicplayer.mp3player.musicappfavoritestatechanged" -> {
                onFavoriteStateChanged()
            }

            "musicplayer.mp3player.musicapp.metachanged" -> {
                onMetaChanged()
            }

            "musicplayer.mp3player.musicappallsongchanged" -> {
                onAllSongChanged()
            }

            else -> {}
        }
    }

    protected fun setupIndexBar() {
        getBinding().recyclerView.setIndexTextSize(12)
        getBinding().recyclerView.setIndexBarCornerRadius(10)
        getBinding().recyclerView.setIndexbarHorizontalMargin(20f)
        getBinding().recyclerView.setPreviewPadding(0)
        getBinding().recyclerView.setPreviewTextSize(60)
        getBinding().recyclerView.setIndexBarHighLightTextVisibility(true)
        val showGuide = AppPrefs.getBooleanPrefOr("change_cover_guide", true)
        // Shown on each resume while "change_cover_guide" is true and artists are loaded;
        // CoverGuideCallback does nothing on confirm or cancel, so this code never changes that
        // preference.
        if (showGuide && _artists.size > 0) {
            ChangeCoverGuideDialog(mainActivity(), 1,  CoverGuideCallback()).show()
        }
    }

    /**
     * Logs the count now if an activity is attached, the library is visible and the list is ready;
     * otherwise it marks the report pending for refreshArtists.
     */
    fun reportArtistCount() {
        if (getActivity() != null && mainActivity().isLibraryVisible() && ready) {
            Analytics.getInstance().logEvent("artists_list_show", "artist_count", _artists.size)
        } else {
            isPendingReload = true
        }
    }

    class CoverGuideCallback : DialogCallback {
        override fun onCancel() {
        }

        override fun onConfirm() {

        }

    }


    /**
     * Lets outside code set or clear the readiness that reportArtistCount checks.
     */
    fun setListReady(ready: Boolean) {
        this.ready = ready
    }

    fun setPendingReload(pending: Boolean) {
        isPendingReload = pending
    }

    companion object {

        /**
         * Takes no arguments; all state is loaded later by refreshArtists.
         */
        fun newInstance(): ArtistsFragment {
            return ArtistsFragment()
        }
    }

}
