/*
 * Shows one song or playlist screen whose content is picked by the integer "type" fragment
 * argument: favorites, last added, most played and recently played fill a FastScrollSongAdapter
 * from AllSongRepositoryManager, and the playlist type fills a grid of playlists. onViewCreated
 * must run first: it reads the type, binds the views and registers for bus events and preference
 * changes, and onActivityCreated then builds the header and list through updateHeaderForType. Play
 * and shuffle buttons open the adapter's current songs as a queue, and also log an analytics event
 * and bump a per-type play counter. The favorites sort order is stored in PreferenceUtil, kept in
 * sortOrder and the sort spinner, and resynced through the preference listener. Collapsing the app
 * bar fades the header and turns the play and shuffle buttons on or off.
 */
package better.musicplayer.fragments

import analytics.Analytics
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.activities.AddToPlayListActivity
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.adapter.menu.SortOptionAdapter
import better.musicplayer.adapter.song.FastScrollSongAdapter
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.db.SongEntity
import better.musicplayer.fragments.albums.AlbumDetailsFragment
import better.musicplayer.fragments.artists.ArtistDetailsFragment
import better.musicplayer.fragments.base.AbsMainActivityFragment
import better.musicplayer.fragments.playlists.BuildPlaylistDetailsFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Album
import better.musicplayer.model.Artist
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.FontUtils
import better.musicplayer.util.DeviceUtil
import better.musicplayer.util.NumberFormatUtil
import better.musicplayer.util.UiUtils
import better.musicplayer.views.alphabetsindexfastscrollrecycler.ScrollShowListener
import app.binding.SongListBinding

import extensions.ViewUtils
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ui.clicklisteners.AlbumClickListener
import ui.clicklisteners.AlbumClickListener2
import ui.clicklisteners.ArtistClickListener
import ui.clicklisteners.PlaylistClickListener
import app.song.convert.entitiesToSongs
import app.song.convert.entityToSong
import app.menu.SortOption
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.playlists.PlaylistAdapter
import toast.ToastUtil

/**
 * Passes itself as the click listener to the adapters, the scroll-show listener to the recycler
 * view, the selection listener to the sort spinner and the preference listener to PreferenceUtil,
 * so every callback lands back in this class.
 */
class NewDetailListFragment : AbsMainActivityFragment(R.layout.fragment_new_playlist_details),
    ArtistClickListener,
    AlbumClickListener,
    PlaylistClickListener,
    AlbumClickListener2, View.OnClickListener, ScrollShowListener,
    AdapterView.OnItemSelectedListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Assigned in onViewCreated and cleared in onDestroyView; every view access between those two
     * points goes through it.
     */
    private var binding: SongListBinding? = null
    /**
     * Read from the arguments. The values 4, 7, 9, 10 and 13 choose a header setup, while 14 and
     * 17 only change the counters in onClick.
     */
    private var type = 0
    /**
     * Replaced by each song setup method; it stays null for the playlist type, so the null-safe
     * calls on it do nothing there.
     */
    private var songAdapter: FastScrollSongAdapter? = null
    /**
     * Throws once onDestroyView has cleared binding; the app bar callback uses the nullable
     * binding for that reason.
     */
    private val requireBinding: SongListBinding get() = binding!!
    private var sortMenuSpinner: SortMenuSpinner? = null
    private var sortMenuAdapter: SortOptionAdapter? = null
    private var smoothScroller: RecyclerView.SmoothScroller? = null
    /**
     * Set by updateHasPlayingTrack and read by showScrollButton, so the jump-to-playing button
     * only appears when the list holds the playing song.
     */
    private var hasPlayingTrack = false
    /**
     * The list on screen: the favorites paths replace it with the sorted list they get back, and
     * the other paths clear and refill it. The multi-select button hands it to
     * AddToPlayListActivity.
     */
    private var songs = ArrayList<Song>()
    /**
     * Checked together with a non-empty list before logging the favorites-with-songs event.
     */
    private var isFirstShow = true
    /**
     * A sort key such as "title_key" or "date_added DESC" that is handed to
     * AllSongRepositoryManager.sortSongs; it is read from the preference when the fragment is
     * constructed.
     */
    private var sortOrder = PreferenceUtil.favSongSortOrder

    /**
     * Grid column count: 6 on a tablet in landscape, 4 on a tablet in portrait, and 2 on any other
     * device.
     */
    private val spanCount: Int
        get() = when {
            DeviceUtil.isTablet() -> if (DeviceUtil.isLandscape()) 6 else 4
            else -> 2
        }

    /**
     * Used only by the playlist type; every song list gets the linear manager.
     */
    private fun createGridLayoutManager(): GridLayoutManager =
        GridLayoutManager(requireContext(), spanCount, RecyclerView.VERTICAL, false)

    private fun createLinearLayoutManager(): LinearLayoutManager =
        LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

    /**
     * Gives the adapter a mutable copy of the playlists, and passes this fragment as its playlist
     * click listener.
     */
    private fun createPlaylistAdapter(playlists: List<PlaylistWithSongs>): PlaylistAdapter =
        PlaylistAdapter(requireActivity(), playlists.toMutableList(), R.layout.item_grid, null, this)

    /**
     * Reads the adapter already set on the recycler view, so call it only after setting one and
     * filling it. When the list is empty it shows the empty layout and attaches no play or shuffle
     * listeners.
     */
    private fun updateEmptyState() {
        val adapter = requireBinding.recyclerView.adapter
        if (adapter!!.itemCount == 0) ViewUtils.show(requireBinding.emptyLayout)
        else {
            ViewUtils.hide(requireBinding.emptyLayout)
            // The listener reads songAdapter when it is clicked, so it plays whatever the current
            // adapter holds, even after a rebuild.
            requireBinding.playLayout.setOnClickListener {
                songAdapter?.dataSet?.let { MusicPlayerRemote.openQueue(it, -1, true) }
                // Only types 13, 9, 10 and 4 log an event and increment their own counter; any
                // other type just plays.
                if (type == 13) {
                    Analytics.getInstance().logEvent("recently_played_pg_play_all")
                    PreferenceUtil.playCountRecent = PreferenceUtil.playCountRecent + 1
                } else if (type == 9) {
                    Analytics.getInstance().logEvent("last_added_pg_play_all")
                    PreferenceUtil.playCountLastAdd = PreferenceUtil.playCountLastAdd + 1
                } else if (type == 10) {
                    Analytics.getInstance().logEvent("most_played_pg_play_all")
                    PreferenceUtil.playCountMost = PreferenceUtil.playCountMost + 1
                }else if (type == 4) {
                    Analytics.getInstance().logEvent("fav_pg_play_all")
                    PreferenceUtil.playCountFav = PreferenceUtil.playCountFav + 1
                }
            }
            requireBinding.shuffleLayout.setOnClickListener {
                songAdapter?.dataSet?.let { MusicPlayerRemote.openAndShuffleQueue(it, true) }
                if (type == 13) {
                    Analytics.getInstance().logEvent("recently_played_pg_shuffle")
                    PreferenceUtil.playCountRecent = PreferenceUtil.playCountRecent + 1
                } else if (type == 9) {
                    Analytics.getInstance().logEvent("last_added_pg_shuffle")
                    PreferenceUtil.playCountLastAdd = PreferenceUtil.playCountLastAdd + 1
                } else if (type == 10) {
                    Analytics.getInstance().logEvent("most_played_pg_shuffle")
                    PreferenceUtil.playCountMost = PreferenceUtil.playCountMost + 1
                }else if (type == 4) {
                    Analytics.getInstance().logEvent("fav_pg_shuffle")
                    PreferenceUtil.playCountFav = PreferenceUtil.playCountFav + 1
                }
            }
        }
    }

    /**
     * Turns a menu id into a sort key, saves it, and reloads the list; an unknown id keeps the
     * current key. Example: the A–Z id gives "title_key", which is written to favSongSortOrder
     * before updateSongList runs. Album artist, composer, date modified and year are mapped here
     * but not offered by buildSortOptions.
     */
    private fun handleSortMenuItem(menuItem: SortOption): Boolean {
        sortOrder = when (menuItem.id) {
            R.id.action_song_sort_order_album -> "album_key"
            R.id.action_song_sort_order_album_artist -> "album_artist"
            R.id.action_song_sort_order_artist -> "artist_key"
            R.id.action_song_sort_order_asc -> "title_key"
            R.id.action_song_sort_order_composer -> "composer"
            R.id.action_song_sort_order_date -> "date_added DESC"
            R.id.action_song_sort_order_date_modified -> "date_modified DESC"
            R.id.action_song_sort_order_desc -> "title_key DESC"
            R.id.action_song_sort_order_year -> "year DESC"
            R.id.action_song_sort_play_time -> "_data"
            R.id.action_song_sort_shuffle -> "_data DESC"
            else -> sortOrder
        }
        PreferenceUtil.favSongSortOrder = sortOrder
        // updateSongList acts only for type 4, so on other types the key is saved but the list
        // does not change.
        updateSongList()
        return true
    }

    /**
     * Called from onActivityCreated and again from onAllSongsChanged, so each library change
     * builds a new adapter. Type 7 only sets the toolbar title and logs nothing, and any other
     * value leaves the recycler view with no adapter.
     */
    private fun updateHeaderForType() {
        if (type == 4) {
            setupFavoriteView()
            requireBinding.titleText.setText(R.string.favorite_song)
            requireBinding.title2Text.setText(R.string.favorite_song)
            Analytics.getInstance().logEvent("fav_pg_show")
        } else if (type == 7) setupPlaylistView(R.string.playlist)
        else if (type == 13) {
            setupRecentlyPlayedView()
            requireBinding.titleText.setText(R.string.recently_played)
            requireBinding.title2Text.setText(R.string.recently_played)
            Analytics.getInstance().logEvent("recently_played_pg_show")
        } else if (type == 9) {
            setupLastAddedView()
            requireBinding.titleText.setText(R.string.last_added)
            requireBinding.title2Text.setText(R.string.last_added)
            Analytics.getInstance().logEvent("last_added_pg_show")
        } else if (type == 10) {
            setupMostPlayedView()
            requireBinding.titleText.setText(R.string.my_top_tracks)
            requireBinding.title2Text.setText(R.string.my_top_tracks)
            Analytics.getInstance().logEvent("most_played_pg_show")
        }
    }

    /**
     * Shows the songs the last added first; sortOrder is not applied here.
     */
    private fun setupLastAddedView() {
        // Builds a new adapter on each call; the 6 passed here is the same value the most played
        // and recently played lists pass, and favorites passes 7.
        requireBinding.imageView.setImageResource(R.drawable.shape_last_playlist_bg)
        requireBinding.imageIcon.setImageResource(R.drawable.ic_playlist_last_detail)
        songAdapter = FastScrollSongAdapter(
            requireActivity(), ArrayList(),
            R.layout.item_list, this, 6, this
        )
        val recyclerView = requireBinding.recyclerView
        recyclerView.adapter = songAdapter
        recyclerView.layoutManager = createLinearLayoutManager()
        songs.clear()
        songs.addAll(AllSongRepositoryManager.sortSongs(AllSongRepositoryManager.allSongs, "date_added DESC"))
        // The data is replaced before updateEmptyState, because that method reads the adapter's
        // item count.
        songAdapter!!.replaceData(songs)
        updateEmptyState()
        updateHasPlayingTrack()
        // Shows the formatted count followed by the localized word for songs; for example, 25
        // songs gives formatNumber(25), a space, then the songs string.
        requireBinding.root.findViewById<TextView>(R.id.tv_num)
            .setText(NumberFormatUtil.formatNumber(songs.size) + " " + getString(R.string.songs))

    }

    /**
     * The only song view that shows the sort and multi-select icons hidden in onViewCreated, and
     * the only one that applies sortOrder.
     */
    private fun setupFavoriteView() {
        songAdapter = FastScrollSongAdapter(
            requireActivity(), ArrayList(), R.layout.item_list,
            this, 7, this
        )
        requireBinding.imageView.setImageResource(R.drawable.shape_fav_playlist_bg)
        requireBinding.imageIcon.setImageResource(R.drawable.ic_favorite_details)
        val recyclerView = requireBinding.recyclerView
        recyclerView.adapter = songAdapter
        recyclerView.layoutManager = createLinearLayoutManager()
        ViewUtils.show(requireBinding.root.findViewById(R.id.iv_sort))
        ViewUtils.show(requireBinding.root.findViewById(R.id.iv_muti))
        // When songEntities is null the songs list stays empty, and the empty layout shows.
        val favoriteSongs = AllSongRepositoryManager.songEntities?.map { entityToSong(it) }
        songs.clear()
        if (favoriteSongs != null) songs.addAll(favoriteSongs)
        // Replaces the field with the sorted list returned, so the multi-select click below and
        // later reads see the sorted order.
        songs = AllSongRepositoryManager.sortSongs(songs, sortOrder)
        songAdapter!!.replaceData(songs)
        updateEmptyState()
        if (isFirstShow && songs.isNotEmpty()) Analytics.getInstance().logEvent("fav_pg_show_with_songs")
        // Incremented on each build of this view, which includes every onAllSongsChanged as well
        // as the first show.
        PreferenceUtil.playCountFav = PreferenceUtil.playCountFav + 1
        requireBinding.root.findViewById<TextView>(R.id.tv_num)
            .setText(NumberFormatUtil.formatNumber(songs.size) + " " + getString(R.string.songs))

        updateHasPlayingTrack()
        // Reads the songs field when clicked, so it passes the list as sorted at that moment.
        requireBinding.root.findViewById<View>(R.id.iv_muti).setOnClickListener {
            AddToPlayListActivity.startForFarSongs(activity, songs)
            Analytics.getInstance().logEvent("fav_pg_select")
        }
        // Rebuilds the sort spinner on each favorites build and passes the root view so the
        // spinner can find iv_sort.
        setupSortMenu(requireBinding.root)
    }

    /**
     * Creates no song adapter and sets no header images; the grid uses spanCount, and playlists
     * come straight from the repository.
     */
    private fun setupPlaylistView(@StringRes labelId: Int) {
        requireBinding.toolbar.setTitle(labelId)
        val playlists = AllSongRepositoryManager.playlists
        val recyclerView = requireBinding.recyclerView
        recyclerView.adapter = createPlaylistAdapter(playlists)
        recyclerView.layoutManager = createGridLayoutManager()
    }

    private fun setupMostPlayedView() {
        requireBinding.imageView.setImageResource(R.drawable.shape_most_playlist_bg)
        requireBinding.imageIcon.setImageResource(R.drawable.ic_playlist_most_detail)

        songAdapter = FastScrollSongAdapter(
            requireActivity(), ArrayList(),
            R.layout.item_list, this, 6, this
        )
        val recyclerView = requireBinding.recyclerView
        recyclerView.adapter = songAdapter
        recyclerView.layoutManager = createLinearLayoutManager()
        songs.clear()
        // The history list is shown in the repository's order with no extra sort.
        songs.addAll(AllSongRepositoryManager.historySongs)
        songAdapter!!.replaceData(songs)
        updateEmptyState()
        updateHasPlayingTrack()
        requireBinding.root.findViewById<TextView>(R.id.tv_num)
            .setText(NumberFormatUtil.formatNumber(songs.size) + " " + getString(R.string.songs))

    }

    private fun setupRecentlyPlayedView() {
        requireBinding.imageView.setImageResource(R.drawable.shape_recent_playlist_bg)
        requireBinding.imageIcon.setImageResource(R.drawable.ic_playlist_recently_detail)

        songAdapter = FastScrollSongAdapter(
            requireActivity(), ArrayList(),
            R.layout.item_list, this, 6, this
        )
        val recyclerView = requireBinding.recyclerView
        recyclerView.adapter = songAdapter
        recyclerView.layoutManager = createLinearLayoutManager()
        songs.clear()
        // The repository provides this list already merged and sorted, so no sort is applied here.
        songs.addAll(AllSongRepositoryManager.getSortedMergedSongs())
        songAdapter!!.replaceData(songs)
        updateEmptyState()
        updateHasPlayingTrack()
        requireBinding.root.findViewById<TextView>(R.id.tv_num)
            .setText(NumberFormatUtil.formatNumber(songs.size) + " " + getString(R.string.songs))

    }

    /**
     * Rebuilds the seven options and marks the one whose key equals sortOrder. For example,
     * "artist_key" marks only the artist option, and a key outside these seven, such as "year
     * DESC", marks none. It does nothing until setupSortMenu has created sortMenuAdapter.
     */
    private fun buildSortOptions() {
        val sortOptions = ArrayList<SortOption>()
        sortOptions.clear()
        val currentOrder = sortOrder
        sortOptions.add(SortOption(R.id.action_song_sort_order_asc, R.string.sort_order_a_z, currentOrder == "title_key"))
        sortOptions.add(SortOption(R.id.action_song_sort_order_desc, R.string.sort_order_z_a, currentOrder == "title_key DESC"))
        sortOptions.add(SortOption(R.id.action_song_sort_order_artist, R.string.sort_order_artist, currentOrder == "artist_key"))
        sortOptions.add(SortOption(R.id.action_song_sort_order_album, R.string.sort_order_album, currentOrder == "album_key"))
        sortOptions.add(SortOption(R.id.action_song_sort_order_date, R.string.sort_order_date, currentOrder == "date_added DESC"))
        sortOptions.add(SortOption(R.id.action_song_sort_play_time, R.string.sort_order_play_time, currentOrder == "_data"))
        sortOptions.add(SortOption(R.id.action_song_sort_shuffle, R.string.sort_order_shuffle, currentOrder == "_data DESC"))
        sortMenuAdapter?.replaceItems(sortOptions)
    }

    /**
     * Builds the options the same way buildSortOptions does, then creates a new adapter and
     * spinner on each call. The spinner is anchored to the iv_sort view found under header.
     */
    private fun setupSortMenu(header: View?) {
        // 初始化排序选项并更新适配器
        val sortOptions = ArrayList<SortOption>()
        sortOptions.clear()
        val currentOrder = sortOrder
        sortOptions.add(SortOption(R.id.action_song_sort_order_asc, R.string.sort_order_a_z, currentOrder == "title_key"))
        sortOptions.add(SortOption(R.id.action_song_sort_order_desc, R.string.sort_order_z_a, currentOrder == "title_key DESC"))
        sortOptions.add(SortOption(R.id.action_song_sort_order_artist, R.string.sort_order_artist, currentOrder == "artist_key"))
        sortOptions.add(SortOption(R.id.action_song_sort_order_album, R.string.sort_order_album, currentOrder == "album_key"))
        sortOptions.add(SortOption(R.id.action_song_sort_order_date, R.string.sort_order_date, currentOrder == "date_added DESC"))
        sortOptions.add(SortOption(R.id.action_song_sort_play_time, R.string.sort_order_play_time, currentOrder == "_data"))
        sortOptions.add(SortOption(R.id.action_song_sort_shuffle, R.string.sort_order_shuffle, currentOrder == "_data DESC"))

        // 初始化适配器和下拉框
        sortMenuAdapter = SortOptionAdapter(musicActivity, sortOptions, this)
        // The fragment is the selection listener, so a pick reaches onItemSelected and then
        // handleSortMenuItem.
        sortMenuSpinner = SortMenuSpinner(musicActivity)
        sortMenuSpinner?.onItemSelectedListener = this
        sortMenuSpinner?.adapter = sortMenuAdapter

        // 将下拉菜单与 FastScrollSongAdapter 绑定
        songAdapter?.sortMenuSpinner = sortMenuSpinner

        // 设置标题为当前排序选项
        sortMenuAdapter?.setTitle(sortOrder)

        // 显示下拉菜单并绑定锚点
        sortMenuSpinner?.showDropDown(header?.findViewById<View>(R.id.iv_sort))
        sortMenuSpinner?.bindAnchor(header?.findViewById<View>(R.id.iv_sort))
    }

    /**
     * A library change rebuilds the header and the list for the current type from the repository.
     */
    override fun onAllSongsChanged() {
        super.onAllSongsChanged()
        updateHeaderForType()
    }

    /**
     * statusLayout alpha follows the app bar offset, so the buttons are clickable only while the
     * header is more than half visible. For example, alpha 0.6 makes them clickable and 0.4 does
     * not.
     */
    fun updateButtonsClickable() {
        if (requireBinding.statusLayout.alpha > 0.5f) {
            requireBinding.playLayout.isClickable = true
            requireBinding.shuffleLayout.isClickable = true
        } else {
            requireBinding.playLayout.isClickable = false
            requireBinding.shuffleLayout.isClickable = false
        }
    }

    /**
     * Called through ScrollShowListener by the recycler view; the button stays hidden when the
     * list has no playing song.
     */
    override fun showScrollButton() {
        if (hasPlayingTrack)
        {
            binding?.toPlayingButton?.let {
                ViewUtils.show(it)
            }
        }
    }

    override fun hideScrollButton() {
        binding?.toPlayingButton?.let {
            ViewUtils.hide(it)
        }
    }

    /**
     * Rebinds every row so the playing highlight moves; hasPlayingTrack is not recomputed here.
     */
    override fun onMetaChanged() {
        super.onMetaChanged()
        songAdapter?.notifyDataSetChanged()
    }

    /**
     * With no adapter (the playlist type) the flag keeps its previous value. A position of -1 or
     * less means no row is selected.
     */
    fun updateHasPlayingTrack() {
        songAdapter?.let {
            hasPlayingTrack = it.findFirstSelectedPosition() >= 0
        }
    }

    /**
     * The queue is opened on an IO coroutine and navigation does not wait for it, so the artist
     * page opens whether or not playback was requested.
     */
    override fun onArtistClick(artist: Artist, view: View, shouldPlay: Boolean) {
        if (shouldPlay) {
            GlobalScope.launch(Dispatchers.IO) {
                MusicPlayerRemote.openQueue(artist.songs, -1, true)
            }
        }
        musicActivity.openFragment(
            ArtistDetailsFragment::class.java,
            bundleOf(
                "extra_artist" to artist,
                "extra_artist_name" to artist.artistname,
            )
        )
    }

    override fun onAlbumClick(album: Album, view: View, location: Boolean) {
        musicActivity.openFragment(
            AlbumDetailsFragment::class.java,
            bundleOf(
                "extra_album" to album,
                "extra_album_id" to album.id,
                "extra_album_name" to album.albumname,
            )
        )
    }

    override fun onPlaylistClick(playlistWithSongs: PlaylistWithSongs, view: View) {
        musicActivity.openFragment(
            BuildPlaylistDetailsFragment::class.java,
            bundleOf(
                "extra_playlist" to playlistWithSongs,
            )
        )
    }

    /**
     * Rebinds the rows so favorite marks match the new state without reloading the list.
     */
    override fun onFavoriteStateChanged() {
        super.onFavoriteStateChanged()
        songAdapter?.notifyDataSetChanged()
    }

    /**
     * Scrolls only when the adapter reports a selected position of 0 or more. The toast and the
     * analytics event fire even when nothing scrolls.
     */
    fun scrollToPlayingTrack() {
        ensureSmoothScroller()
        val position = songAdapter?.findFirstSelectedPosition()
        position?.let {
            if (it >= 0) {
                smoothScroller?.targetPosition = it
                requireBinding.recyclerView.layoutManager?.startSmoothScroll(smoothScroller)
            }
        }
        ToastUtil.show(musicActivity, R.string.position_to_playing_track)
        Analytics.getInstance().logEvent("now_playing_track")
    }

    /**
     * Created once per fragment and reused; PlayingTrackScroller places the target row at the top
     * of the list.
     */
    fun ensureSmoothScroller() {
        if (smoothScroller != null) return
        smoothScroller = PlayingTrackScroller(context)
    }

    /**
     * Runs after onViewCreated, so binding and type are ready. The data observer is registered
     * after updateHeaderForType, so it attaches to the adapter made here only; adapters made later
     * by onAllSongsChanged do not get it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        musicActivity.setSupportActionBar(requireBinding.toolbar)
        updateHeaderForType()
        setupToolbar(requireBinding.toolbar)
        requireBinding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
        val adapter = requireBinding.recyclerView.adapter
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                // On each full data change, 52dp of bottom padding is set on the list.
                val bannerHeight = UiUtils.dpToPx(52f)
                requireBinding.recyclerView.setPadding(0, 0, 0, bannerHeight.toInt())
            }
        })
    }

    /**
     * Only logs and counts; playback for these views is started elsewhere. Types 14 and 17
     * increment their counters without logging, and row clicks only log.
     */
    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.tv_playall, R.id.iv_playall -> if (type == 13) {
                Analytics.getInstance().logEvent("recently_played_pg_play_all")
                PreferenceUtil.playCountRecent = PreferenceUtil.playCountRecent + 1
            } else if (type == 9) {
                Analytics.getInstance().logEvent("last_added_pg_play_all")
                PreferenceUtil.playCountLastAdd = PreferenceUtil.playCountLastAdd + 1
            } else if (type == 10) {
                Analytics.getInstance().logEvent("most_played_pg_play_all")
                PreferenceUtil.playCountMost = PreferenceUtil.playCountMost + 1
            } else if (type == 14) {
                PreferenceUtil.playCountShuffle = PreferenceUtil.playCountShuffle + 1
            } else if (type == 4) {
                Analytics.getInstance().logEvent("fav_pg_play_all")
                PreferenceUtil.playCountFav = PreferenceUtil.playCountFav + 1
            } else if (type == 17) {
                PreferenceUtil.playCountLyrics = PreferenceUtil.playCountLyrics + 1
            }
            R.id.iv_shuffle -> if (type == 13) {
                Analytics.getInstance().logEvent("recently_played_pg_shuffle")
                PreferenceUtil.playCountRecent = PreferenceUtil.playCountRecent + 1
            } else if (type == 9) {
                Analytics.getInstance().logEvent("last_added_pg_shuffle")
                PreferenceUtil.playCountLastAdd = PreferenceUtil.playCountLastAdd + 1
            } else if (type == 10) {
                Analytics.getInstance().logEvent("most_played_pg_shuffle")
                PreferenceUtil.playCountMost = PreferenceUtil.playCountMost + 1
            }else if (type == 4) {
                Analytics.getInstance().logEvent("fav_pg_shuffle")
                PreferenceUtil.playCountFav = PreferenceUtil.playCountFav + 1
            } else if (type == 17) {
                PreferenceUtil.playCountLyrics = PreferenceUtil.playCountLyrics + 1
            }
            R.id.iv_shuffle_refresh -> if (type == 14) {
                PreferenceUtil.playCountShuffle = PreferenceUtil.playCountShuffle + 1
            }

            R.id.iv_sort -> if (type == 4) {
                Analytics.getInstance().logEvent("fav_pg_sort")
            }

            R.id.cl_item -> if (type == 13) {
                Analytics.getInstance().logEvent("recently_played_pg_play")
            } else if (type == 9) {
                Analytics.getInstance().logEvent("last_added_pg_play")
            } else if (type == 10) {
                Analytics.getInstance().logEvent("most_played_pg_play")
            } else if (type == 4) {
                Analytics.getInstance().logEvent("fav_pg_play")
            }
        }

    }

    /**
     * Undoes the bus and preference registrations made in onViewCreated, then drops the binding so
     * requireBinding fails if anything uses it afterward.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        PreferenceUtil.unregisterPreferenceListener(this)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInt returns 0 when the key is missing, and 0 matches no header branch; the !! throws
        // only when there are no arguments at all.
        type = arguments?.getInt("type")!!
        binding = SongListBinding.bind(view)

        // The cast needs imageView's parent to be a FrameLayout. The header image is made full
        // width and 200dp tall.
        val layoutParams = requireBinding.imageView.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT // 设置宽度为match_parent
        layoutParams.height = UiUtils.dpToPx(200) // 设置为200dp的高度
        requireBinding.imageView.layoutParams = layoutParams

        // Sticky events are delivered while registering, so binding is assigned first. The adapter
        // does not exist yet at that point, so adapter updates in those handlers do nothing.
        EventBus.getDefault().register(this)
        requireBinding.toPlayingButton.setOnClickListener {
            scrollToPlayingTrack()
        }
        requireBinding.recyclerView.setScrollShowListener(this)
        // alpha is the collapsed fraction, |offset| / totalScrollRange. For example, offset -150
        // with a range of 300 gives 0.5: the second title shows at 0.5 and the header parts fade
        // to 0.5. Offset -90 gives 0.3, which hides the second title and leaves the header at 0.7.
        requireBinding.appBarLayout.addOnOffsetChangedListener { _, verticalOffset ->
            val alpha = abs(verticalOffset) * 1.0f / binding?.appBarLayout?.totalScrollRange!!

            if (alpha < 0.5f) {
                binding?.title2Text?.alpha = 0f
            } else {
                binding?.title2Text?.alpha = alpha
            }
            binding?.titleText?.alpha = (1 - alpha)
            binding?.statusLayout?.alpha = (1 - alpha)
            binding?.imageIcon?.alpha = (1 - alpha)
            updateButtonsClickable()
        }
        // Every optional header control starts hidden; setupFavoriteView shows the sort and
        // multi-select icons again.
        ViewUtils.hide(requireBinding.root.findViewById(R.id.iv_add))
        ViewUtils.hide(requireBinding.root.findViewById(R.id.v_shuffle))
        ViewUtils.hide(requireBinding.root.findViewById(R.id.iv_sort))
        ViewUtils.hide(requireBinding.root.findViewById(R.id.iv_muti))
        ViewUtils.hide(requireBinding.menuButton)

        FontUtils.applyFontScale(14, requireBinding.playAllText)
        FontUtils.applyFontScale(14, requireBinding.shuffleText)
        FontUtils.applyFontScale(16, requireBinding.emptyText)

        // Paired with the unregister in onDestroyView; onSharedPreferenceChanged handles the
        // callbacks.
        PreferenceUtil.registerPreferenceListener(this)
    }

    /**
     * Applies the chosen option, refreshes the check marks from the new sortOrder, and closes the
     * spinner.
     */
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val sortOption = sortMenuAdapter?.getItem(position)
        handleSortMenuItem(sortOption!!)
        buildSortOptions()
        sortMenuSpinner?.dismiss()
    }

    override fun onNothingSelected(view: AdapterView<*>?) {

    }

    /**
     * As a sticky subscriber on the main thread, it gets the last posted event as soon as it
     * registers. The action string must match one of these exactly, and any other string is
     * ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun playEvent(event: EventPlayBean) {
        when (event.event) {
            "musicplayer.mp3player.musicappplaylistchanged" -> updateSongList()
            "musicplayer.mp3player.musicapp.repeatmodechanged" -> onRepeatModeChanged()
            "musicplayer.mp3player.musicapp.shufflemodechanged" -> onShuffleModeChanged()
            "musicplayer.mp3player.musicapp.playstatechanged" -> onPlayStateChanged()
            "musicplayer.mp3player.musicapp.queuechanged" -> onQueueChanged()
            "musicplayer.mp3player.musicappfavoritestatechanged" -> onFavoriteStateChanged()
            "musicplayer.mp3player.musicapp.metachanged" -> onMetaChanged()
            "musicplayer.mp3player.musicappallsongchanged" -> onAllSongsChanged()
        }
    }

    /**
     * Reloads from getSongEntities, sorted by sortOrder, for the favorites type only. When the entities are
     * null, the adapter keeps its data and the empty view is shown.
     */
    private fun updateSongList() {
        // The local songs shadows the field, so the field is updated through this.songs. When the
        // entities are null, the count label shows the formatted 0.
        if (type != 4) return
        val allSongEntity: List<SongEntity>? = AllSongRepositoryManager.songEntities
        val songs: List<Song>? = allSongEntity?.let { entitiesToSongs(it) }
        val sortedSongs: ArrayList<Song>? = songs?.let {
            AllSongRepositoryManager.sortSongs(it, sortOrder)
        }
        sortedSongs?.let {
            this.songs = it
            songAdapter?.replaceData(it)
        }
        if (sortedSongs?.isNotEmpty() == true) {
            ViewUtils.hide(requireBinding.emptyLayout)
        } else {
            ViewUtils.show(requireBinding.emptyLayout)
        }
        val tvNum: TextView = requireBinding.root.findViewById(R.id.tv_num)
        tvNum.text = "${
            sortedSongs?.let { 
                NumberFormatUtil.formatNumber(it.size)} ?: NumberFormatUtil.formatNumber(0)} " +
                getString(R.string.songs)
        // Rebinds the rows after the data is replaced, including when nothing was replaced because
        // the entities were null.
        songAdapter?.notifyDataSetChanged()
    }

    /**
     * Reacts only to the favorites sort key: it re-reads the value so a change saved anywhere
     * updates sortOrder, the check marks and the list. Other keys are ignored.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        when (key) {
            "fav_song_sort_order" -> {
                sortOrder = PreferenceUtil.favSongSortOrder
                buildSortOptions()
                updateSongList()
            }
        }
    }

    companion object
}
