/*
 * Shows the user's playlists, except favorites, in a list below a header that holds shortcut
 * tiles, a create button and a sort icon. In reloadData the playlists from LibraryViewModel are
 * sorted by AllSongRepositoryManager.sortPlaylists and handed to the adapter; view creation,
 * EventBus events and sort changes all trigger it. The sort order is stored in
 * PreferenceUtil.playlistSortOrder, and the spinner built in setupHeader turns option ids into
 * order strings and back. On some resumes onResume offers a restore that writes playlists into the
 * database through savePlaylistSongs. The fragment registers with EventBus in onViewCreated and
 * unregisters in onDestroyView.
 */
package better.musicplayer.fragments.playlists

import app.adapter.PlaylistIndexAdapter
import analytics.Analytics
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import better.musicplayer.MainApplication
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.adapter.menu.SortOptionAdapter
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.db.PlaylistEntity
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.dialogs.CreatePlaylistNewDialog
import better.musicplayer.dialogs.DialogCallback
import better.musicplayer.dialogs.ReloadPlaylistDialog
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.fragments.NewDetailListFragment
import better.musicplayer.fragments.ReloadType
import better.musicplayer.fragments.base.AbsRecyclerViewCustomGridSizeFragment
import better.musicplayer.model.Playlist
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.AppPrefs
import bundle.pairsToBundle
import app.song.convert.songToPlaylistEntity
import ui.clicklisteners.AlbumClickListener2
import ui.clicklisteners.PlaylistClickListener
import musicplayer.mp3player.musicapp.R
import better.musicplayer.util.NetworkUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.menu.SortOption
import extensions.hide
import extensions.show
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment is its own item listener for the sort spinner, so choosing an option calls
 * onItemSelected here.
 */
class PlaylistsFragment :
    AbsRecyclerViewCustomGridSizeFragment<PlaylistIndexAdapter, LinearLayoutManager>(),
    PlaylistClickListener, AlbumClickListener2, AdapterView.OnItemSelectedListener {
    /**
     * Inflated once by setupHeader and added to the adapter as its header; it stays null until
     * setupHeader runs.
     */
    private var headerView: ViewGroup? = null

    override fun onAllSongChanged() {
        super.onAllSongChanged()
        // Playlist song counts and contents may depend on the whole song set, so the list is
        // rebuilt after the inherited handling.
        reloadData()
    }


    fun onPlaylistsChanged() {
        reloadData()
    }


    /**
     * Copies the view model's playlists before sorting, so the sorter works on a list this
     * fragment owns rather than on the view model's list.
     */
    fun reloadData() {
        val songAll = arrayListOf<PlaylistWithSongs>()
        songAll.addAll(LibraryViewModel.getInstance().getPlaylistsWithoutFavorites())
        val newData = arrayListOf<PlaylistWithSongs>()
        newData.addAll(
            AllSongRepositoryManager.sortPlaylists(songAll)

        )
        adapterOrNull?.setList(newData)
        // The sort icon only appears when there is something worth sorting; for example, 2
        // playlists hide it and 3 show it.
        if (newData.size >= 3) {
            headerView?.findViewById<View>(R.id.iv_sort)?.let { show(it) }
        } else {
            // headerView is still null during the first call from onViewCreated, so this
            // visibility is only applied on later reloads.
            headerView?.findViewById<View>(R.id.iv_sort)?.let { hide(it) }
        }
        // Loading placeholders are hidden on every reload, including one that yields an empty
        // list.
        hide(getBinding().skeletonGvItemLayout)
        hide(getBinding().skeletonGv2ItemLayout)
        hide(getBinding().skeletonLayout)
        finishLoading()
    }

    override fun createAdapter(): PlaylistIndexAdapter {
        return PlaylistIndexAdapter(requireMainActivity());
    }

    override fun createLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(requireContext())
    }

    override fun currentSortOrder(): String {
        // Always reads the stored preference and caches it in the sortOrder field, so the field
        // never holds a value the preference lacks.
        val order = defaultSortOrder()
        sortOrder = order
        return order
    }

    override fun defaultSortOrder(): String {
        return PreferenceUtil.playlistSortOrder
    }

    override fun onSortOrderChanged(sortOrder: String) {
    }

    override fun saveSortOrder(sortOrder: String) {
        // Writes the preference that defaultSortOrder, applySortOption and handleSortMenuItem read
        // back.
        PreferenceUtil.playlistSortOrder = sortOrder
    }

    override fun onPlaylistClick(playlistWithSongs: PlaylistWithSongs, view: View) {
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDestroyView() {
        super.onDestroyView()


        // Balances the register call in onViewCreated, so no events reach a fragment whose views
        // are gone.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Created together with sortAdapter in setupSortSpinner; both are null until setupHeader has
     * run.
     */
    private var sortSpinner: SortMenuSpinner? = null
    private var sortAdapter: SortOptionAdapter? = null
    /**
     * Holds only the latest value cached by currentSortOrder; the local vals in refreshSortOptions
     * and setupSortSpinner shadow it.
     */
    private var sortOrder: String? = null

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The non-null assertion relies on setupSortSpinner having created sortAdapter before any
        // selection can happen.
        applySortOption(sortAdapter?.getItem(position)!!)
        // Rebuilds the options so the check mark moves to the option just chosen before the menu
        // closes.
        refreshSortOptions()
        sortSpinner?.dismiss()

    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    private fun applySortOption(option: SortOption): Boolean {
        // Any id not listed, including action_playlist_date_order, maps to "playlist_song_date",
        // which is the date option offered in the spinner.
        val newSortOrder = when (option.id) {
            R.id.action_song_sort_order_asc -> "name"
            R.id.action_song_sort_order_desc -> "name DESC"
            R.id.action_playlist_shuffle -> "playlist_song_shuffle"
            R.id.action_playlist_sort_order -> "playlist_song_count"
            else -> "playlist_song_date"
        }

        // A reload only happens when the order really changes; choosing the current option returns
        // false and leaves the list alone.
        return if (newSortOrder != PreferenceUtil.playlistSortOrder) {
            setSortOrder(newSortOrder)
            reloadData()
            true
        } else {
            false
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Sort menu items are consumed here; any other item goes to the base class.
        return if (handleSortMenuItem(item)) {
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // The analytics events count only the playlist rows in the adapter's data; at least 1 row
        // logs the list event, and more than 3 also log the sort event.
        val data = adapterOrNull?.data
        if (data != null && data.size > 0) {
            Analytics.getInstance().logNewProgressEvent("playlist_list_own_show")
            if (data.size>3){
                Analytics.getInstance().logNewProgressEvent("playlist_sort_show")
            }
        }
        // The restore prompt needs two things: the "is_restore" flag still false and a premium
        // user.
        if (!AppPrefs.getBooleanPrefOr("is_restore", false) && MainApplication.getInstance().isPremium) {
            // The playlists are fetched on the IO dispatcher and the dialog is shown on Main,
            // because dialogs must be created on the UI thread.
            lifecycleScope.launch(Dispatchers.IO) {
                val playlists = libraryViewModel.getPlaylists()
                withContext(Dispatchers.Main) {
                    if (playlists.isNotEmpty()) {
                        Analytics.getInstance().logNewProgressEvent("playlist_restore_show")
                        ReloadPlaylistDialog(requireMainActivity(), object : DialogCallback {
                            override fun onCancel() {
                                AppPrefs.setBooleanPref("is_restore", true)
                            }

                            override fun onConfirm() {
                                Analytics.getInstance().logNewProgressEvent("playlist_restore_confirm")
                                // When online, only the group whose "(n).m3u" number matches the
                                // last playlist is restored, and names are cut back before the
                                // first "(". When offline, every playlist is restored under its
                                // original name.
                                if (NetworkUtil.isNetworkAvailable(requireContext())) {
                                    val latestPlaylists = filterLatestPlaylists(playlists)
                                    for (playlist in latestPlaylists) {
                                        // Each playlist is saved in its own coroutine tied to the
                                        // fragment's lifecycle, so the saves run side by side and
                                        // stop if the lifecycle ends.
                                        lifecycleScope.launch(Dispatchers.IO) {
                                            savePlaylistSongs(playlist, playlist.name.cleanPlaylistName())
                                        }
                                    }
                                } else {
                                    for (playlist in playlists) {
                                        lifecycleScope.launch(Dispatchers.IO) {
                                            savePlaylistSongs(playlist, playlist.name)
                                        }
                                    }
                                }
                            }
                        }).show()
                    }
                }
            }

        }
        // This runs right after the launch, not after the dialog, so the flag is set on every
        // resume; the restore block can only run on a resume where the flag was still false.
        AppPrefs.setBooleanPref("is_restore", true)
        Log.e( "testcase", "PlaylistsFragment onResume" )
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Sticky delivery means the last posted EventPlayBean reaches this method as soon as register
     * runs in onViewCreated, not only on later posts.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun playEvent(eventPlayBean: EventPlayBean) {
        // Events for playlists, history and all songs lead to reloadData. The other events go to
        // handlers that are not defined in this class, and unknown strings are ignored.
        eventPlayBean.event?.let { event ->
            when (event) {
                "musicplayer.mp3player.musicappplaylistchanged" -> onPlaylistsChanged()
                "musicplayer.mp3player.musicapp.repeatmodechanged" -> onRepeatModeChanged()
                "musicplayer.mp3player.musicapp.shufflemodechanged" -> onShuffleModeChanged()
                "musicplayer.mp3player.musicapp.playstatechanged" -> onPlayStateChanged()
                "musicplayer.mp3player.musicapphistorysongchanged" -> {
                    onHistorySongChanged()
                }

                "musicplayer.mp3player.musicapp.queuechanged" -> onQueueChanged()
                "musicplayer.mp3player.musicappfavoritestatechanged" -> onFavoriteStateChanged()
                "musicplayer.mp3player.musicapp.metachanged" -> onMetaChanged()
                "musicplayer.mp3player.musicappallsongchanged" -> {
                    onAllSongChanged()
                }

                "musicplayer.mp3player.musicapp.mediastorechanged" -> onMediaStoreChanged()
            }
        }
    }

    private fun onHistorySongChanged() {
        reloadData()
    }

    /**
     * The order matters: the list is filled first, then the header and spinner are built and
     * attached, and only then is the fragment registered for events that may call reloadData.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        Log.e( "testcase", "PlaylistsFragment onViewCreated" )
        reloadData()
        setupHeader()
        // addHeaderView needs the adapter from the base class; if adapterOrNull is null, the
        // header is never attached.
        headerView?.let { adapterOrNull?.addHeaderView(it) }
        EventBus.getDefault().register(this)
    }

    /**
     * Builds the same five options as setupSortSpinner, marking as checked the one whose order
     * string equals the stored preference, and swaps them into the existing adapter.
     */
    private fun refreshSortOptions() {

        var options = ArrayList<SortOption>()
        options.clear()
        // If the stored order is "playlist_song_count DESC", which handleSortMenuItem can set,
        // none of the five options is checked.
        val sortOrder = currentSortOrder()
        options.add(
            SortOption(
                R.id.action_song_sort_order_asc,
                R.string.sort_order_a_z,
                sortOrder == "name"
            )
        )
        options.add(
            SortOption(
                R.id.action_song_sort_order_desc,
                R.string.sort_order_z_a,
                sortOrder == "name DESC"
            )
        )
        options.add(
            SortOption(
                R.id.action_playlist_sort_order,
                R.string.sort_order_num_songs,
                sortOrder == "playlist_song_count"
            )
        )
        options.add(
            SortOption(
                R.id.action_playlist_date_order,
                R.string.sort_order_date_modified,
                sortOrder == "playlist_song_date"
            )
        )
        options.add(
            SortOption(
                R.id.action_playlist_shuffle,
                R.string.sort_order_shuffle,
                sortOrder == "playlist_song_shuffle"
            )
        )
        sortAdapter?.replaceItems(options)
    }

    /**
     * Creates the adapter and spinner that onSortClick and onItemSelected use later; it must run
     * before either of them.
     */
    private fun setupSortSpinner(view: View?) {
        val options = ArrayList<SortOption>()

        options.clear()
        val sortOrder = currentSortOrder()
        options.add(
            SortOption(
                R.id.action_song_sort_order_asc,
                R.string.sort_order_a_z,
                sortOrder == "name"
            )
        )
        options.add(
            SortOption(
                R.id.action_song_sort_order_desc,
                R.string.sort_order_z_a,
                sortOrder == "name DESC"
            )
        )
        options.add(
            SortOption(
                R.id.action_playlist_sort_order,
                R.string.sort_order_num_songs,
                sortOrder == "playlist_song_count"
            )
        )
        options.add(
            SortOption(
                R.id.action_playlist_date_order,
                R.string.sort_order_date_modified,
                sortOrder == "playlist_song_date"
            )
        )
        options.add(
            SortOption(
                R.id.action_playlist_shuffle,
                R.string.sort_order_shuffle,
                sortOrder == "playlist_song_shuffle"
            )
        )

        sortAdapter = SortOptionAdapter(requireMainActivity(), options, this)
        sortSpinner = SortMenuSpinner(requireMainActivity())

        sortSpinner?.setOnItemSelectedListener(this)
        sortSpinner?.setAdapter(sortAdapter)
        // The adapter gets the current order string as its title.
        sortAdapter?.setTitle(currentSortOrder())

        // The caller passes the iv_sort view itself; View.findViewById returns the view when its
        // own id matches, so the anchor is the sort icon.
        sortSpinner?.showDropDown(view?.findViewById<View>(R.id.iv_sort))
        sortSpinner?.bindAnchor(view?.findViewById<View>(R.id.iv_sort))
    }

    /**
     * Unknown menu ids fall back to the stored order, so the comparison below fails and the call
     * returns false. Unlike applySortOption, this path does not call reloadData.
     */
    private fun handleSortMenuItem(item: MenuItem): Boolean {
        val newSortOrder: String = when (item.itemId) {
            R.id.action_song_sort_order_asc -> "name"
            R.id.action_song_sort_order_desc -> "name DESC"
            R.id.action_playlist_sort_order -> "playlist_song_count"
            R.id.action_playlist_sort_order_desc -> "playlist_song_count DESC"
            else -> PreferenceUtil.playlistSortOrder
        }


        return if (newSortOrder != PreferenceUtil.playlistSortOrder) {
            item.isChecked = true
            setSortOrder(newSortOrder)
            true
        } else {
            false
        }
    }

    /**
     * Every header control gets its click handler here, and the sort spinner is created at the
     * end, so the header is fully wired before onViewCreated attaches it.
     */
    private fun setupHeader(): ViewGroup? {
        headerView = LayoutInflater.from(requireMainActivity())
            .inflate(R.layout.playlist_header, null, false) as ViewGroup?
        headerView?.findViewById<View>(R.id.iv_favorite_bg)?.setOnClickListener {
            onFavoriteClick(it)
        }
        headerView?.findViewById<View>(R.id.iv_recent_bg)?.setOnClickListener {
            onRecentlyPlayedClick(it)
        }

        headerView?.findViewById<View>(R.id.iv_last_bg)?.setOnClickListener {
            onLastAddedClick(it)
        }

        headerView?.findViewById<View>(R.id.iv_most_bg)?.setOnClickListener {
            onMostPlayedClick(it)
        }

        headerView?.findViewById<View>(R.id.cl_new_playlist)?.setOnClickListener {
            onCreatePlaylistClick(it)
        }
        headerView?.findViewById<View>(R.id.iv_sort)?.setOnClickListener {
            onSortClick(it)
        }

        setupSortSpinner(headerView?.findViewById<View>(R.id.iv_sort))
        return headerView
    }

    private fun onSortClick(view: View) {
        // The options are rebuilt before showing so the check mark matches the stored order even
        // if it changed elsewhere.
        refreshSortOptions()
        sortSpinner?.showDropDown(view)
    }

    private fun onCreatePlaylistClick(view: View) {
        // An empty list is passed, so the dialog creates a playlist without adding any songs.
        CreatePlaylistNewDialog.newInstance(emptyList())
            .show(requireMainActivity().supportFragmentManager, "ShowCreatePlaylistDialog")
        Analytics.getInstance().logNewProgressEvent("create_playlist_popup_show")
        Analytics.getInstance().logNewProgressEvent("playlist_list_create")
    }

    private fun onMostPlayedClick(view: View) {
        // Each header tile opens NewDetailListFragment with its own "type" value in the bundle: 10
        // here, 9 for last added, 4 for favorites and 13 for recently played.
        requireMainActivity().openFragment(NewDetailListFragment::class.java,
            pairsToBundle("type" to 10))
        Analytics.getInstance().logNewProgressEvent("playlist_list_most_played_click")
    }

    private fun onLastAddedClick(view: View) {
        requireMainActivity().openFragment(
            NewDetailListFragment::class.java, pairsToBundle("type" to 9)
        )
        Analytics.getInstance().logNewProgressEvent("playlist_list_last_added_click")
    }

    private fun onFavoriteClick(view: View) {
        requireMainActivity().openFragment(NewDetailListFragment::class.java, pairsToBundle("type" to 4))
        Analytics.getInstance().logNewProgressEvent("playlist_list_fav_click")

    }

    private fun onRecentlyPlayedClick(view: View) {
        requireMainActivity().openFragment(NewDetailListFragment::class.java, pairsToBundle("type" to 13))
        Analytics.getInstance().logNewProgressEvent("playlist_list_recently_played_click")
    }


    // Keeps only the playlists whose file number matches the one of the last playlist.
    private fun filterLatestPlaylists(playlists: List<Playlist>): List<Playlist> {
        // Worked example: for paths "A(2).m3u", "B(3).m3u" and "C(3).m3u", the last number is 3,
        // so B and C are kept. Paths without a number count as 0, so they group with a last
        // playlist that also has none. An empty input returns an empty list.
        val latestPlaylists = mutableListOf<Playlist>()
        if (playlists.isNotEmpty()) {
            val lastPlaylist = playlists[playlists.size - 1]
            val lastPlaylistNumber = extractPlaylistNumber(lastPlaylist.path)
            for (playlist in playlists) {
                val playlistNumber = extractPlaylistNumber(playlist.path)
                if (playlistNumber == lastPlaylistNumber) {
                    latestPlaylists.add(playlist)
                }
            }
        }
        return latestPlaylists
    }

    // Adds the songs to the playlist with this name, creating that playlist when none exists.
    private suspend fun savePlaylistSongs(playlist: Playlist, name: String) {
        // Only the first playlist with a matching name gets the songs, and the new songs are added
        // alongside any already there.
        val existedPlaylist = libraryViewModel.getPlaylistsByName(name)
        if (existedPlaylist.isNotEmpty()) {
            val playlistEntity = existedPlaylist.first()
            val playlistSongEntities = playlist.songs.map {
                songToPlaylistEntity(it, playlistEntity.playListId)
            }
            libraryViewModel.insertSongs(playlistSongEntities, false)
            libraryViewModel.forceReload(ReloadType.Playlists)
        } else if (playlist == Playlist.empty) {
            libraryViewModel.forceReload(ReloadType.Playlists)
        } else {
            // Id 0 is passed, and the id that insertPlaylist returns is the one the song rows are
            // linked to.
            val playlistEntity = PlaylistEntity(
                playListId = 0,
                playlistName = name,
                playlistDes = "",
                playlistCount = 0,
                createTime = System.currentTimeMillis()
            )
            val playlistId = libraryViewModel.insertPlaylist(playlistEntity)
            val playlistSongEntities = playlist.songs.map {
                songToPlaylistEntity(it, playlistId)
            }
            libraryViewModel.insertSongs(playlistSongEntities, false)
            libraryViewModel.forceReload(ReloadType.Playlists)
        }
    }

    // Reads the number n from a path ending in "(n).m3u"; 0 when there is none.
    private fun extractPlaylistNumber(path: String): Int {
        // find() matches anywhere in the path, so "/music/Mix(12).m3u" gives 12. A digit run too
        // large for Int throws NumberFormatException, which is caught, so the method returns 0.
        val pattern = Pattern.compile("\\((\\d+)\\)\\.m3u")
        val matcher = pattern.matcher(path)
        if (matcher.find()) {
            try {
                return matcher.group(1).toInt()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
        return 0
    }

    // Trims the name and drops everything from the first "(" on.
    private fun String.cleanPlaylistName(): String {
        // Trimming with it <= ' ' removes spaces and control characters at both ends. Example: "
        // Road Trip (2) " becomes "Road Trip", and a name that starts with "(" becomes an empty
        // string.
        var name = this.trim { it <= ' ' }
        val index = name.indexOf("(")
        if (index != -1) {
            name = name.substring(0, index).trim { it <= ' ' }
        }
        return name
    }

}
