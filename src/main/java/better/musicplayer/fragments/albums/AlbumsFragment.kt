/*
 * Shows the album tab as a list or grid, chosen by the "albums_grid" preference, with a header
 * carrying the album count and a sort menu. refreshAlbums reloads every album from
 * AllSongRepositoryManager and sorts a copy off the main thread. If the view still exists, it
 * fills the adapter and either the header or the empty state. The reload runs on view creation, on
 * a library-change event and when the sort order changes. logAlbumsShown uses the ready flag and
 * isPendingLog to report the count only once albums have loaded.
 */
package better.musicplayer.fragments.albums

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.Analytics
import app.menu.SortOption
import better.musicplayer.adapter.album.AlbumAdapter
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.adapter.menu.SortOptionAdapter
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.fragments.base.AbsRecyclerViewCustomGridSizeFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Album
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.FontUtils
import better.musicplayer.util.NumberFormatUtil
import better.musicplayer.util.PreferenceUtil
import extensions.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.clicklisteners.AlbumClickListener
import ui.clicklisteners.AlbumClickListener2

/**
 * Album list tab. The chosen sort order is stored in PreferenceUtil.albumSortOrder as one of the
 * strings AllSongRepositoryManager.sortAlbums knows ("album_key", "album_key DESC",
 * "artist_key, album_key", "year DESC", "numsongs DESC", "album_id DESC").
 */
class AlbumsFragment : AbsRecyclerViewCustomGridSizeFragment<AlbumAdapter, LinearLayoutManager>(),
    AlbumClickListener, AlbumClickListener2, AdapterView.OnItemSelectedListener {

    /** Set by logAlbumsShown when the albums have not loaded yet; refreshAlbums logs then. */
    private var isPendingLog = false
    /**
     * Set on the first refresh and never cleared, so every later logAlbumsShown logs at once with
     * the current count.
     */
    private var ready = false

    private var sortMenuSpinner: SortMenuSpinner? = null
    private var sortMenuAdapter: SortOptionAdapter? = null
    /**
     * The unsorted albums from the last refresh; logAlbumsShown reports its size.
     */
    private val albums = ArrayList<Album>()

    private fun refreshAlbums() {
        // Runs on the main thread, so albums is cleared and filled there, and only the sort moves
        // to IO.
        lifecycleScope.launch(Dispatchers.Main) {
            albums.clear()
            albums.addAll(AllSongRepositoryManager.getAllAlbums())
            ready = true
            val sorted = withContext(Dispatchers.IO) {
                // A copy goes to the IO thread, so a later refresh clearing albums on the main
                // thread cannot change the list being sorted.
                AllSongRepositoryManager.sortAlbums(ArrayList(albums))
            }
            // The view may be gone by the time the sort returns.
            if (bindingOrNull == null) return@launch
            val sortOrder = PreferenceUtil.albumSortOrder
            // The index bar only matches the alphabetical orders.
            getBinding().recyclerView.setIndexBarVisibility(sortOrder == "album_key" || sortOrder == "album_key DESC")
            ViewUtils.gone(getBinding().skeletonGvItemLayout)
            ViewUtils.gone(getBinding().skeletonLayout)
            adapterOrNull?.setAlbums(sorted)
            val top = view?.findViewById<ViewGroup>(R.id.ll_top_container)
            // The header counts the sorted list and uses the singular string only for exactly one
            // album: 1 gives the album string, 12 the plural one.
            if (sorted.isNotEmpty()) {
                view?.findViewById<TextView>(R.id.tv_playall)?.text =
                    NumberFormatUtil.formatNumber(sorted.size) + " " +
                        getString(if (sorted.size > 1) R.string.ablums else R.string.album)
                top?.let { ViewUtils.visible(it) }
            } else {
                top?.let { ViewUtils.gone(it) }
                bindingOrNull?.emptyLayout?.let { ViewUtils.visible(it) }
            }
            // A log asked for before the first load is sent now. ready is already true at this
            // point, so it logs and clears the flag.
            if (isPendingLog) logAlbumsShown()
        }
    }

    /** Logs the album count when the tab is shown; before the first load it waits for it. */
    fun logAlbumsShown() {
        // Reports the albums held in memory; before the first refresh it only marks the log as
        // pending.
        if (ready) {
            isPendingLog = false
            Analytics.getInstance().logEvent("album_list_show", "album_count", albums.size)
        } else {
            isPendingLog = true
        }
    }

    private fun sortOptions(): ArrayList<SortOption> {
        // The checked option follows currentSortOrder, and its strings match the ones
        // applySortOption produces.
        val current = currentSortOrder()
        return arrayListOf(
            SortOption(R.id.action_album_sort_order_asc, R.string.sort_order_a_z, current == "album_key"),
            SortOption(R.id.action_album_sort_order_desc, R.string.sort_order_z_a, current == "album_key DESC"),
            SortOption(R.id.action_album_sort_order_artist, R.string.sort_order_artist, current == "artist_key, album_key"),
            SortOption(R.id.action_album_sort_order_year, R.string.sort_order_date, current == "year DESC"),
            SortOption(R.id.action_album_sort_order_num_songs, R.string.sort_order_num_songs, current == "numsongs DESC"),
            SortOption(R.id.action_album_sort_order_shuffle, R.string.sort_order_shuffle, current == "album_id DESC")
        )
    }

    private fun applySortOption(option: SortOption) {
        val sortOrder = when (option.id) {
            R.id.action_album_sort_order_asc -> "album_key"
            R.id.action_album_sort_order_desc -> "album_key DESC"
            R.id.action_album_sort_order_artist -> "artist_key, album_key"
            R.id.action_album_sort_order_year -> "year DESC"
            R.id.action_album_sort_order_num_songs -> "numsongs DESC"
            R.id.action_album_sort_order_shuffle -> "album_id DESC"
            else -> PreferenceUtil.albumSortOrder
        }
        // Picking the order already in use does nothing, and an unknown id also maps to the
        // current order and is ignored.
        if (sortOrder != PreferenceUtil.albumSortOrder) setSortOrder(sortOrder)
    }

    private fun setupSortMenu(view: View) {
        sortMenuAdapter = SortOptionAdapter(mainActivity(), sortOptions(), this)
        sortMenuSpinner = SortMenuSpinner(mainActivity()).apply {
            setOnItemSelectedListener(this@AlbumsFragment)
        }
        sortMenuSpinner?.setAdapter(sortMenuAdapter)
        sortMenuSpinner?.showDropDown(view.findViewById(R.id.iv_sort))
        sortMenuSpinner?.bindAnchor(view.findViewById(R.id.iv_sort))
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A null item returns before the menu is refreshed or dismissed.
        applySortOption(sortMenuAdapter?.getItem(position) ?: return)
        sortMenuAdapter?.replaceItems(sortOptions())
        sortMenuSpinner?.dismiss()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    override fun onAlbumClick(album: Album, view: View, actionMode: Boolean) {
        if (actionMode) {
            // In action mode the album's songs start playing first; either way the details screen
            // opens next.
            MusicPlayerRemote.openQueue(album.songs, -1, true)
        } else {
            Analytics.getInstance().logEvent("album_list_click")
        }
        // The id and name go along so the details screen can find the album again after library
        // changes.
        mainActivity().openFragment(
            AlbumDetailsFragment::class.java, bundleOf(
                "extra_album" to album,
                "extra_album_id" to album.id,
                "extra_album_name" to album.albumname
            )
        )
    }

    override fun onAllSongChanged() {
        super.onAllSongChanged()
        refreshAlbums()
    }

    override fun defaultSortOrder(): String = PreferenceUtil.albumSortOrder

    override fun saveSortOrder(sortOrder: String) {
        PreferenceUtil.albumSortOrder = sortOrder
    }

    override fun onSortOrderChanged(sortOrder: String) {
        // Any new order reloads and re-sorts the albums.
        refreshAlbums()
    }

    override fun createAdapter(): AlbumAdapter {
        // A recreated adapter (grid/list switch) keeps the albums it showed.
        val dataSet: List<Album> = adapterOrNull?.dataSet ?: ArrayList()
        // The same preference picks the row layout here and the layout manager below, so the two
        // always agree.
        val layout = if (AppPrefs.getBooleanPrefOr("albums_grid", false)) R.layout.item_grid_tab else R.layout.item_list_layout
        return AlbumAdapter(requireActivity(), dataSet, layout, this, this)
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so the fragment's LinearLayoutManager type
     * covers both cases.
     */
    override fun createLayoutManager(): LinearLayoutManager =
        if (AppPrefs.getBooleanPrefOr("albums_grid", false)) GridLayoutManager(requireContext(), getSpanCount())
        else LinearLayoutManager(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sticky: the last EventPlayBean arrives on registering. Undone in onDestroyView.
        EventBus.getDefault().register(this)
        // The skeleton shows only while the adapter holds no albums, and a null adapter shows
        // none. refreshAlbums hides both skeletons again.
        if (adapterOrNull?.data?.isEmpty() == true) {
            ViewUtils.visible(if (AppPrefs.getBooleanPrefOr("albums_grid", false)) getBinding().skeletonGvItemLayout else getBinding().skeletonLayout)
        }
        // tv_playall and iv_sort live in this header, so it is added before they are looked up.
        view.findViewById<ViewGroup>(R.id.ll_top_container).addView(layoutInflater.inflate(R.layout.item_list_ablum_title, null))
        view.findViewById<TextView>(R.id.tv_playall)?.let {
            it.text = getString(R.string.ablums)
            FontUtils.applyFontScale(16, it)
        }
        // Runs after the header is added, because refreshAlbums writes the count into tv_playall
        // and shows or hides the top container.
        refreshAlbums()
        setupSortMenu(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops sticky events from reaching a fragment that no longer has a view.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun playEvent(eventPlayBean: EventPlayBean) {
        // Unlike the details screen, favorite changes are not handled here; any other event is
        // ignored.
        when (eventPlayBean.event) {
            "musicplayer.mp3player.musicapp.playstatechanged" -> onPlayStateChanged()
            "musicplayer.mp3player.musicapp.queuechanged" -> onQueueChanged()
            "musicplayer.mp3player.musicapp.metachanged" -> onMetaChanged()
            "musicplayer.mp3player.musicappallsongchanged" -> onAllSongChanged()
        }
    }

    companion object {
        /**
         * Builds the fragment with no arguments; it needs none, since albums and the sort order
         * come from the repository and preferences.
         */
        fun newInstance(): AlbumsFragment = AlbumsFragment()
    }
}
