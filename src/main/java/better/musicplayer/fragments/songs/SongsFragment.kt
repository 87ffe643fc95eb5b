/*
 * Shows every song in the library as a one-column indexed list, topped by a quick-actions row
 * (play all, shuffle, sort, multi-select), with a sort dropdown, a jump-to-now-playing button and
 * theme recoloring. Most work goes through refreshSongs: it copies the repository's songs into the
 * songs field, sorts another copy on the IO dispatcher, adds ad-flagged rows for non-premium
 * users, gives the result to the adapter and switches the header, empty and skeleton views. A sort
 * choice goes from the spinner through onItemSelected, applySortItem and setSortOrder, which saves
 * the order and runs refreshSongs again. EventBus delivers player and theme events between
 * onViewCreated and onDestroyView, and the list-shown analytics wait in pendingShowLog until songs
 * are loaded and the library is visible.
 */
package better.musicplayer.fragments.songs

import analytics.Analytics
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.MainApplication
import better.musicplayer.activities.AddToPlayListActivity
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.adapter.menu.SortOptionAdapter
import better.musicplayer.adapter.song.SongAdapter
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.bean.NamedFlag
import better.musicplayer.bean.ThemeInfo
import better.musicplayer.fragments.base.AbsSongIndexRecyclerViewFragment
import better.musicplayer.fragments.library.LibraryFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.NumberFormatUtil
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.views.alphabetsindexfastscrollrecycler.ScrollShowListener
import ui.clicklisteners.AlbumClickListener2
import app.menu.SortOption
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import theme.ThemeManager
import colors.DrawableTintUtil
import toast.ToastUtil
import extensions.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SongsFragment :
    AbsSongIndexRecyclerViewFragment<SongAdapter, GridLayoutManager>(),
    AlbumClickListener2, AdapterView.OnItemSelectedListener, ScrollShowListener {
    /**
     * Set by logListShow when it cannot log yet; refreshSongs then sends the list-shown events
     * once the library is visible and clears it.
     */
    var pendingShowLog = false
    /**
     * Becomes true at the start of the first refreshSongs run; logListShow waits for it before
     * logging anything.
     */
    var songsLoaded = false
    /**
     * Set when an empty list for a new user reset the song filter and forced a reload; the next
     * empty refresh logs "no_songs_without_filter" and clears it, so that event is sent at most
     * once per reset.
     */
    var noSongsFiltered = false
    /**
     * Cached sort order; it stays null until sortOrder first reads the saved preference.
     */
    private var currentSortOrder: String? = null
    /**
     * Gates showScrollButton; markPendingSkeleton sets it once an adapter exists after a refresh,
     * and nothing in this class sets it back to false.
     */
    private var pendingSkeleton = false
    /**
     * Built lazily by ensureScroller and reused by every scrollToNowPlaying call.
     */
    private var scroller: RecyclerView.SmoothScroller? = null
    /**
     * The adapter that already holds the empty-state header, so refreshSongs adds that header only
     * once for each adapter instance.
     */
    private var emptyHeaderAdapter: SongAdapter? = null
    /**
     * Unsorted copy of all songs from the last refresh, without ad rows; used for the analytics
     * counts and for the first-launch queue.
     */
    private val songs = ArrayList<Song>()

    fun getSongs(): ArrayList<Song> = songs

    val defaultSortOrder: String
        get() = PreferenceUtil.songSortOrder

    /**
     * Falls back to the saved preference on first read and caches it; e.g. with "artist_key"
     * saved, the first read returns and keeps "artist_key" until setSortOrder replaces it.
     */
    val sortOrder: String
        get() {
            if (currentSortOrder == null) {
                currentSortOrder = defaultSortOrder
            }
            return currentSortOrder!!
        }

    fun saveSortOrder(sortOrder: String) {
        PreferenceUtil.songSortOrder = sortOrder
    }

    /**
     * The cache and the preference are updated before refreshSongs runs, so the title-sort check
     * on PreferenceUtil.songSortOrder inside the refresh already sees the new value.
     */
    fun setSortOrder(sortOrder: String) {
        currentSortOrder = sortOrder
        println(sortOrder)
        saveSortOrder(sortOrder)
        onSortOrderChanged(sortOrder)
    }

    fun onSortOrderChanged(sortOrder: String) {
        refreshSongs()
    }

    /**
     * Span count 1 and a lookup that gives every item one span, so the grid lays out as a single
     * full-width column.
     */
    override fun createLayoutManager(): GridLayoutManager {
        val layoutManager = GridLayoutManager(requireActivity(), 1)
        layoutManager.spanSizeLookup = SingleSpanLookup()
        return layoutManager
    }


    /**
     * Rebinds every row so the changed favorite state is drawn again.
     */
    override fun onFavoriteChanged() {
        super.onFavoriteChanged()
        getAdapter()?.notifyDataSetChanged()
    }

    override fun onMetaChanged() {
        super.onMetaChanged()
        getAdapter()?.notifyDataSetChanged()
    }

    /**
     * Reloads the whole list and then tells the main activity to update its shuffle state.
     */
    override fun onAllSongsChanged() {
        super.onAllSongsChanged()

        refreshSongs()
        mainActivity.onShuffleChanged()
    }

    /**
     * Reuses the current adapter's song list when an adapter exists, so a new adapter starts with
     * the rows already shown; the fragment is passed twice as a listener.
     */
    override fun createAdapter(): SongAdapter {
        val dataSet =
            if (getAdapter() != null) getAdapter()!!.getSongs() else ArrayList<Song>()
        val adapter: SongAdapter = SongAdapter(
            requireActivity(),
            this,
            dataSet,
            R.layout.item_list_index,
            this
        )
        return adapter
    }

    /**
     * SNAP_TO_START makes the target row stop at the top of the list rather than just scrolling
     * into view.
     */
    fun ensureScroller() {
        if (this.scroller != null) return
        val context: Context? = getContext()
        this.scroller = object : LinearSmoothScroller(context) {
            public override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }
    }

    /**
     * The jump button appears only after a refresh has set pendingSkeleton; the binding may be
     * gone, hence the null-safe access.
     */
    override fun showScrollButton() {
        if (this.pendingSkeleton) {
            getBindingOrNull()?.ivToPlaying?.let { ViewUtils.show(it) }
        }
    }


    override fun hideScrollButton() {
        getBindingOrNull()?.ivToPlaying?.let { ViewUtils.hide(it) }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Balances the register call in onViewCreated, so each new view registers again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Saves the skin name as "theme_model" when the flag is enabled, or a blank value otherwise,
     * then looks that name up to recolor the header; the name must be a key of getThemesByKey(),
     * because the non-null assertion throws otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun themeDialogEvent(dialogBean: NamedFlag) {

        val skinName = dialogBean.getName()

        if (dialogBean.isEnabled()) {
            AppPrefs.setStringPref("theme_model", skinName)
        } else {
            AppPrefs.setStringPref("theme_model", "")
        }

        getAdapter()?.notifyDataSetChanged()

        // 获取匹配 key 的主题
        val theme: ThemeInfo = ThemeManager.getThemesByKey()[skinName]!!
        val map = ThemeManager.getDrawableById(
            R.drawable.ic_song_playall,
            theme
        )
        // 更新 UI
        view?.findViewById<ImageView>(R.id.iv_playall)
            ?.setImageDrawable(map)

        // textColor94 colors the play-all label and tints the shuffle, sort and multi-select
        // icons, while textColor32 colors the song count.
        val themeColorWhite = ThemeManager.getThemeAttrData(R.attr.textColor94, theme)
        val songCountColor = ThemeManager.getThemeAttrData(R.attr.textColor32, theme)

        view?.findViewById<TextView>(R.id.tv_playall)?.setTextColor(themeColorWhite)
        view?.findViewById<TextView>(R.id.tv_num)?.setTextColor(songCountColor)
        view?.findViewById<ImageView>(R.id.iv_shuffle)?.let {
            DrawableTintUtil.tint(it, themeColorWhite)
        }
        view?.findViewById<ImageView>(R.id.iv_sort)?.let {
            DrawableTintUtil.tint(it, themeColorWhite)
        }
        view?.findViewById<ImageView>(R.id.iv_muti)?.let {
            DrawableTintUtil.tint(it, themeColorWhite)
        }

    }

    /**
     * Runs at the end of every refresh; any existing adapter leads to pendingSkeleton being set,
     * which lets the jump button show.
     */
    fun markPendingSkeleton() {
        getAdapter()?.let {
            val playingPosition = it.getPlayingSongPosition()
            if (playingPosition >= 0) {
                pendingSkeleton = true
            } else {
                pendingSkeleton = true
            }
        }
    }

    /**
     * Logs only when an activity is attached, the library is visible and songs have loaded;
     * otherwise it sets pendingShowLog and refreshSongs repeats the same logic later.
     */
    fun logListShow() {
        if (activity != null && mainActivity.isLibraryVisible() && songsLoaded) {
            Analytics.getInstance().logEvent("songs_list_show")
            if (songs.isNotEmpty()) {
                Analytics.getInstance().logEventWithParam(
                    "songs_list_show_with_songs",
                    "song_count_string",
                    Analytics.formatCount(songs.size)
                )
                // Once songs have been seen, the flag stops the empty-list filter reset below from
                // ever running for this user.
                PreferenceUtil.hasChangedFilter = true
            } else {
                // For a new user whose filter was never changed, an empty list resets filterSong
                // and filterSongLast to 0 and forces a full reload, once only because
                // hasChangedFilter is set right after.
                if (AppPrefs.isNewUser()) {
                    if (!PreferenceUtil.hasChangedFilter) {
                        PreferenceUtil.filterSong = 0
                        PreferenceUtil.filterSongLast = 0
                        libraryViewModel.forceReloadAll()
                        PreferenceUtil.hasChangedFilter = true
                        noSongsFiltered = true
                    }
                }
                Analytics.getInstance().logEvent("no_songs_with_filter_10")
            }
        } else {
            pendingShowLog = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        // Published in a static field of LibraryFragment so other code can reach this instance.
        LibraryFragment.songsFragment = this

        val top = view.findViewById<ViewGroup>(R.id.ll_top_container)
        top.addView(layoutInflater.inflate(R.layout.item_list_main_quick_actions, null))

        // The skeleton stays visible until refreshSongs hides it after the data has loaded.
        ViewUtils.show(getBinding().skeleton)
        refreshSongs()

        val multiButton = view.findViewById<View>(R.id.iv_muti)
        multiButton.setOnClickListener { v: View? ->
            AddToPlayListActivity.startForSongEdit(activity)
            Analytics.getInstance().logEvent("songs_select")
        }

        val shuffleButton = view.findViewById<View>(R.id.v_shuffle)
        shuffleButton.setOnClickListener { v: View? ->
            Analytics.getInstance().logEvent("songs_list_shuffle")
            val adapterSongs = getAdapter()?.getSongs()
            // 去重后随机播放
            val items: ArrayList<Song> = ArrayList(LinkedHashSet(adapterSongs!!))
            MusicPlayerRemote.openAndShuffleQueue(items, true)
        }
        setupSortMenu(view)


        getBindingOrNull()?.ivToPlaying?.setOnClickListener { v: View? ->
            scrollToNowPlaying()
        }
        getBinding().recyclerView.setScrollShowListener(this)
        setupIndexBar()

    }

    private var sortSpinner: SortMenuSpinner? = null
    private var sortMenuAdapter: SortOptionAdapter? = null

    /**
     * Builds nine options, each marked as selected when its sort string matches the current order,
     * then attaches the spinner to the adapter and anchors it to the sort icon.
     */
    private fun setupSortMenu(view: View) {
        val sortOptions = ArrayList<SortOption>()
        sortOptions.clear()
        val currentSort = sortOrder
        sortOptions.add(SortOption(R.id.action_song_sort_order_asc, R.string.sort_order_a_z, currentSort == "title_key"))
        sortOptions.add(SortOption(R.id.action_song_sort_order_desc, R.string.sort_order_z_a, currentSort == "title_key DESC"))
        sortOptions.add(SortOption(R.id.action_song_sort_order_artist, R.string.sort_order_artist, currentSort == "artist_key"))
        sortOptions.add(SortOption(R.id.action_song_sort_order_album, R.string.sort_order_album, currentSort == "album_key"))
        sortOptions.add(SortOption(R.id.action_song_sort_order_date, R.string.sort_order_date, currentSort == "date_added DESC"))
        sortOptions.add(SortOption(R.id.action_song_sort_play_time, R.string.sort_order_play_time, currentSort == "_data"))
        sortOptions.add(SortOption(R.id.action_song_sort_folder, R.string.sort_order_folder, currentSort == "mime_type DESC"))
        sortOptions.add(SortOption(R.id.action_song_sort_size, R.string.sort_order_size, currentSort == "_size DESC"))
        sortOptions.add(SortOption(R.id.action_song_sort_shuffle, R.string.sort_order_shuffle, currentSort == "_data DESC"))
        sortMenuAdapter = SortOptionAdapter(mainActivity, sortOptions, this)
        sortSpinner = SortMenuSpinner(mainActivity).apply {
            setOnItemSelectedListener(this@SongsFragment)
        }
        sortSpinner?.adapter = sortMenuAdapter
        getAdapter()?.bindSortSpinner(sortSpinner)
        sortMenuAdapter?.setTitle(sortOrder)
        sortSpinner?.showDropDown(view.findViewById(R.id.iv_sort))
        sortSpinner?.bindAnchor(view.findViewById(R.id.iv_sort))
    }

    /**
     * Maps the chosen menu id to a sort string and logs its index; ids that fall outside these
     * branches keep the saved order. It returns true only when the order really changes, e.g.
     * choosing A–Z while "title_key" is saved returns false with no refresh.
     */
    private fun applySortItem(item: SortOption): Boolean {
        val sortOrder = when (item.id) {
            R.id.action_song_sort_order_asc -> {
                Analytics.getInstance().logEventWithValue("songs_list_sort_confirm", "song_sort", 1)
                "title_key"
            }
            R.id.action_song_sort_order_desc -> {
                Analytics.getInstance().logEventWithValue("songs_list_sort_confirm", "song_sort", 2)
                "title_key DESC"
            }
            R.id.action_song_sort_order_artist -> {
                Analytics.getInstance().logEventWithValue("songs_list_sort_confirm", "song_sort", 3)
                "artist_key"
            }
            R.id.action_song_sort_order_album -> {
                Analytics.getInstance().logEventWithValue("songs_list_sort_confirm", "song_sort", 4)
                "album_key"
            }
            // Some of these ids are not among the nine options built here, and this branch and the
            // ones for date modified, duration and composer log nothing.
            R.id.action_song_sort_order_album_artist -> {
                "album_artist"
            }
            R.id.action_song_sort_order_year -> {
                Analytics.getInstance().logEventWithValue("songs_list_sort_confirm", "song_sort", 6)
                "year DESC"
            }
            R.id.action_song_sort_order_date -> {
                Analytics.getInstance().logEventWithValue("songs_list_sort_confirm", "song_sort", 7)
                "date_added DESC"
            }
            R.id.action_song_sort_play_time -> {
                Analytics.getInstance().logEventWithValue("songs_list_sort_confirm", "song_sort", 8)
                "_data"
            }
            R.id.action_song_sort_folder -> {
                Analytics.getInstance().logEventWithValue("songs_list_sort_confirm", "song_sort", 9)
                "mime_type DESC"
            }
            R.id.action_song_sort_size -> {
                Analytics.getInstance().logEventWithValue("songs_list_sort_confirm", "song_sort", 10)
                "_size DESC"
            }
            R.id.action_song_sort_shuffle -> {
                Analytics.getInstance().logEventWithValue("songs_list_sort_confirm", "song_sort", 11)
                "_data DESC"
            }
            R.id.action_song_sort_order_date_modified -> {
                "date_modified DESC"
            }
            R.id.action_song_sort_duration -> {
                "duration DESC"
            }
            R.id.action_song_sort_order_composer -> {
                "composer"
            }
            else -> PreferenceUtil.songSortOrder
        }
        if (sortOrder != PreferenceUtil.songSortOrder) {
            setSortOrder(sortOrder)
            return true
        }
        return false
    }

    /**
     * Rebuilds the same nine options in the same order as setupSortMenu with new selected flags;
     * onItemSelected reads options by position, so both lists must stay in step.
     */
    private fun updateSortMenuItems() {
        val items = ArrayList<SortOption>()
        items.clear()
        val currentSort = sortOrder
        items.add(SortOption(R.id.action_song_sort_order_asc, R.string.sort_order_a_z, currentSort == "title_key"))
        items.add(SortOption(R.id.action_song_sort_order_desc, R.string.sort_order_z_a, currentSort == "title_key DESC"))
        items.add(SortOption(R.id.action_song_sort_order_artist, R.string.sort_order_artist, currentSort == "artist_key"))
        items.add(SortOption(R.id.action_song_sort_order_album, R.string.sort_order_album, currentSort == "album_key"))
        items.add(SortOption(R.id.action_song_sort_order_date, R.string.sort_order_date, currentSort == "date_added DESC"))
        items.add(SortOption(R.id.action_song_sort_play_time, R.string.sort_order_play_time, currentSort == "_data"))
        items.add(SortOption(R.id.action_song_sort_folder, R.string.sort_order_folder, currentSort == "mime_type DESC"))
        items.add(SortOption(R.id.action_song_sort_size, R.string.sort_order_size, currentSort == "_size DESC"))
        items.add(SortOption(R.id.action_song_sort_shuffle, R.string.sort_order_shuffle, currentSort == "_data DESC"))
        sortMenuAdapter?.replaceItems(items)
    }

    /**
     * The position indexes the sort adapter's items, which are then refreshed to mark the new
     * selection before the dropdown closes.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = sortMenuAdapter?.getItem(position)
        applySortItem(item!!)
        updateSortMenuItems()
        sortSpinner?.dismiss()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * With nothing playing, the adapter reports a negative position and no scroll starts, but the
     * toast and the analytics event are still sent.
     */
    fun scrollToNowPlaying() {
        ensureScroller()
        val adapter = getAdapter()
        if (adapter != null) {
            val position = adapter.getPlayingSongPosition()
            if (position >= 0) {
                this.scroller?.setTargetPosition(position)
                val layoutManager = getLayoutManager()
                if (layoutManager != null) {
                    layoutManager.startSmoothScroll(this.scroller)
                }
            }
        }

        ToastUtil.show(this@SongsFragment.mainActivity, R.string.position_to_playing_track)
        Analytics.getInstance().logEvent("now_playing_track")
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The count view is looked up when the method is called, before the coroutine starts, and the
     * local songs below hides the field of the same name.
     */
    fun refreshSongs() {
        val item = view?.findViewById<TextView>(R.id.tv_num)
        lifecycleScope.launch(Dispatchers.Main) {
            val songs = AllSongRepositoryManager.getAllSongsCopy()
            songsLoaded = true
            getSongs().clear()
            getSongs().addAll(songs)
            // Sorting runs on the IO dispatcher with its own copy, so the songs field keeps the
            // unsorted order.
            val list = withContext(Dispatchers.IO) {
                AllSongRepositoryManager.sortSongs(ArrayList(songs))
            }

            // The view can be destroyed while sorting runs; the method stops here so it never
            // touches a missing binding.
            if (getBindingOrNull() == null) {
                return@launch
            }
            // The letter index bar only helps for the title orders, so every other order hides it.
            if (PreferenceUtil.songSortOrder == "title_key"
                || PreferenceUtil.songSortOrder == "title_key DESC"
            ) {
                getBinding().recyclerView.setIndexBarVisibility(true)
            } else getBinding().recyclerView.setIndexBarVisibility(false)
            ViewUtils.hide(getBinding().skeleton)
            // The count uses the sorted list before any ad rows are added.
            item?.text =
                NumberFormatUtil.formatNumber(list.size) + " " + getString(R.string.songs)

            val top = view?.findViewById<ViewGroup>(R.id.ll_top_container)

            if (songs.isNotEmpty()) {
                // Each check runs on the list as it grows: the row at 5, 15 or 25 is flagged and
                // inserted again at the same index. E.g. 20 songs get rows at 5 and 15 (22 rows,
                // 25 not passed), while 24 songs reach 26 rows and get a third at 25.
                if (!MainApplication.getInstance().isPremium) {
                    if (list.size > 5) {
                        val element = list[5]
                        element.setAdItem(true)
                        list.add(5, element)
                    }
                    if (list.size > 15) {
                        val element = list[15]
                        element.setAdItem(true)
                        list.add(15, element)
                    }
                    if (list.size > 25) {
                        val element = list[25]
                        element.setAdItem(true)
                        list.add(25, element)
                    }
                }
                getAdapter()?.setSongs(list)
                // Launches on Dispatchers.Main are posted rather than run at once, so these show
                // and hide calls run after the rest of this block, after the visibility set near
                // its end.
                lifecycleScope.launch(Dispatchers.Main) {
                    top?.let { ViewUtils.show(it) }
                    getBindingOrNull()?.clEmpty?.let { ViewUtils.hide(it) }
                }
            } else {
                // With no songs the adapter is cleared, and the empty header is added only if this
                // adapter has not had it yet.
                getAdapter()?.setSongs(emptyList())
                if (noSongsFiltered) {
                    Analytics.getInstance().logEvent("no_songs_without_filter")
                    noSongsFiltered = false
                }

                lifecycleScope.launch(Dispatchers.Main) {
                    top?.let { ViewUtils.hide(it) }
                    if (this@SongsFragment.mainActivity.isLibraryVisible()) {
                        getBindingOrNull()?.clEmpty?.let { ViewUtils.show(it) }
                    }
                }
                getAdapter()?.let {
                    if (emptyHeaderAdapter !== it) {
                        val emptyView = LayoutInflater.from(this@SongsFragment.mainActivity).inflate(
                            R.layout.song_empty, null, false
                        )

                        it.addHeaderView(emptyView)
                        emptyHeaderAdapter = it
                    }
                }
            }
            // Repeats the logListShow logic that was put off because the songs or the library were
            // not ready then.
            if (pendingShowLog && this@SongsFragment.mainActivity.isLibraryVisible()) {
                Analytics.getInstance().logEvent("songs_list_show")
                if (!songs.isNullOrEmpty()) {
                    Analytics.getInstance().logEventWithParam(
                        "songs_list_show_with_songs",
                        "song_count_string",
                        Analytics.formatCount(songs.size)
                    )
                    PreferenceUtil.hasChangedFilter = true
                } else {
                    if (AppPrefs.isNewUser() && !PreferenceUtil.hasChangedFilter) {
                        PreferenceUtil.filterSong = 0
                        PreferenceUtil.filterSongLast = 0
                        libraryViewModel.forceReloadAll()
                        PreferenceUtil.hasChangedFilter = true
                        noSongsFiltered = true
                    }
                    Analytics.getInstance().logEvent("no_songs_with_filter_10")
                }
                pendingShowLog = false
            }
            if (this@SongsFragment.mainActivity.isLibraryVisible()) {
                view?.findViewById<ViewGroup>(R.id.ll_top_container)?.let { ViewUtils.show(it) }

            } else {
                view?.findViewById<ViewGroup>(R.id.ll_top_container)?.let { ViewUtils.hide(it) }
            }

            markPendingSkeleton()

            // On a first launch with an empty player queue, the unsorted songs are opened as the
            // queue from index 0 once, and firstBarShow is cleared so this does not happen again.
            if (MusicPlayerRemote.getPlayingQueue().isEmpty() && !getSongs()
                    .isNullOrEmpty() && PreferenceUtil.firstBarShow
            ) {
                MusicPlayerRemote.openQueue(getSongs(), 0, false)
                PreferenceUtil.firstBarShow = false
            }
        }
    }

    /**
     * Sticky delivery hands over the last posted EventPlayBean as soon as the fragment registers;
     * each known action string leads to its own callback, and any other string is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun playEvent(eventPlayBean: EventPlayBean) {
        val aciton = eventPlayBean.getEvent()

        if (aciton != null) {
            when (aciton) {
                "musicplayer.mp3player.musicapp.queuechanged" -> this@SongsFragment.onQueueChanged()
                "musicplayer.mp3player.musicapp.repeatmodechanged" -> this@SongsFragment.onRepeatChanged()
                "musicplayer.mp3player.musicapp.shufflemodechanged" -> this@SongsFragment.onShuffleChanged()
                "musicplayer.mp3player.musicappfavoritestatechanged" -> this@SongsFragment.onFavoriteChanged()
                "musicplayer.mp3player.musicapp.metachanged" -> this@SongsFragment.onMetaChanged()
                "musicplayer.mp3player.musicapp.playstatechanged" -> this@SongsFragment.onPlayStateChanged()
                "musicplayer.mp3player.musicappallsongchanged" -> this@SongsFragment.onAllSongsChanged()
            }
        }
    }

    /**
     * Asks the adapter to release its ads; nothing happens when no adapter exists.
     */
    fun resetAdapter() {
        getAdapter()?.destroyAds()
    }

    /**
     * Every position takes one span, and with a span count of 1 each row fills the full width.
     */
    internal class SingleSpanLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return 1
        }
    }


    /**
     * Styles the index bar only; whether it is visible depends on the sort order and is set in
     * refreshSongs.
     */
    protected fun setupIndexBar() {
        getBinding().recyclerView.setIndexTextSize(12) // 指示文字的大小

        getBinding().recyclerView.setIndexBarCornerRadius(10) // 指示栏的拐角半径

        getBinding().recyclerView.setIndexbarHorizontalMargin(20f) // 指示栏的水平边距

        getBinding().recyclerView.setPreviewPadding(0) // 指示气泡中文字的边距

        getBinding().recyclerView.setPreviewTextSize(60) // 指示气泡中文字大小
        getBinding().recyclerView.setIndexBarHighLightTextVisibility(true)
    }

    companion object {
        private val TAG: String = SongsFragment::class.java.simpleName

        /**
         * Factory with no arguments; the fragment reads all its state from preferences and the
         * repository.
         */
        fun create(): SongsFragment {
            return SongsFragment()
        }
    }
}
