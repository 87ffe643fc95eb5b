/*
 * Shows the songs of one folder and lets the user re-sort them through a spinner of five sort
 * options. The songs arrive as a parcelable list in the launching intent, with the folder name
 * used as the toolbar title. One sortOrder string, seeded from the saved song sort preference,
 * decides which option is shown as checked and which comparator sortSongs applies to the in-memory
 * list. Picking an option runs applySortOrder, then refreshSortOptions, then closes the spinner.
 * Playback events arrive as sticky EventBus posts on the main thread between registration in
 * onCreate and unregistration in onDestroy, and are routed to the base class's hooks.
 */
package better.musicplayer.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import better.musicplayer.activities.base.AbsMusicServiceActivity
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.adapter.menu.SortOptionAdapter
import better.musicplayer.adapter.song.FastScrollSongAdapter
import better.musicplayer.adapter.song.MultiSongAdapter
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Song
import better.musicplayer.repository.ArtistNameComparator
import better.musicplayer.repository.DateModifiedDescComparator
import better.musicplayer.util.PreferenceUtil
import app.binding.FolderContentBinding
import app.menu.SortOption
import theme.ThemeManager
import androidx.recyclerview.widget.DefaultItemAnimator
import ui.clicklisteners.AlbumClickListener2
import analytics.Analytics
import toolbar.ToolbarHelper
import musicplayer.mp3player.musicapp.R
import com.gyf.immersionbar.ImmersionBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FolderContentActivity : AbsMusicServiceActivity(), AdapterView.OnItemSelectedListener, AlbumClickListener2 {

    /**
     * Replaced in setupRecyclerView with the intent's list; sortSongs reorders it in place.
     */
    private var songs: ArrayList<Song> = ArrayList()
    private var songAdapter: MultiSongAdapter? = null
    private var sortMenuSpinner: SortMenuSpinner? = null
    private var sortMenuAdapter: SortOptionAdapter? = null
    private lateinit var binding: FolderContentBinding
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Query-style sort key such as "title_key" or "date_added DESC". It is read by
     * refreshSortOptions, setupSortMenu and sortSongs, and only applySortOrder changes it.
     */
    private var sortOrder: String = PreferenceUtil.instance.songSortOrder

    /**
     * Rebuilds the five options with each checked flag taken from sortOrder, then swaps them into
     * the existing adapter. For example, after choosing Z-A the key is "title_key DESC", so only
     * the second option is flagged.
     */
    private fun refreshSortOptions() {
        val sortOrderOptions: ArrayList<SortOption> = arrayListOf()
        sortOrderOptions.clear()
        val currentSortOrder = sortOrder
        sortOrderOptions.add(
            SortOption(
                R.id.action_song_sort_order_asc,
                R.string.sort_order_a_z,
                currentSortOrder == "title_key"
            )
        )
        sortOrderOptions.add(
            SortOption(
                R.id.action_song_sort_order_desc,
                R.string.sort_order_z_a,
                currentSortOrder == "title_key DESC"
            )
        )
        sortOrderOptions.add(
            SortOption(
                R.id.action_song_sort_order_artist,
                R.string.sort_order_artist,
                currentSortOrder == "artist_key"
            )
        )
        sortOrderOptions.add(
            SortOption(
                R.id.action_song_sort_order_album,
                R.string.sort_order_album,
                currentSortOrder == "album_key"
            )
        )
        sortOrderOptions.add(
            SortOption(
                R.id.action_song_sort_order_date,
                R.string.sort_order_date,
                currentSortOrder == "date_added DESC"
            )
        )

        // Safe call, so nothing happens if setupSortMenu has not yet created the adapter.
        sortMenuAdapter?.replaceItems(sortOrderOptions)
    }

    /**
     * Maps a menu id to its sort key and re-sorts only when the key differs. Picking A-Z while
     * sortOrder is already "title_key" returns false without sorting. An id with no mapping falls
     * back to sortOrder, so it also returns false.
     */
    private fun applySortOrder(option: SortOption): Boolean {
        val tmpSortOrder: String = when (option.id) {
            R.id.action_song_sort_order_asc -> "title_key"
            R.id.action_song_sort_order_desc -> "title_key DESC"
            R.id.action_song_sort_order_artist -> "artist_key"
            R.id.action_song_sort_order_album -> "album_key"
            R.id.action_song_sort_order_year -> "year DESC"
            R.id.action_song_sort_order_date -> "date_added DESC"
            R.id.action_song_sort_order_date_modified -> "date_modified DESC"
            R.id.action_song_sort_order_composer -> "composer"
            R.id.action_song_sort_order_album_artist -> "album_artist"
            else -> sortOrder
        }
        return if (tmpSortOrder != sortOrder) {
            sortOrder = tmpSortOrder
            sortSongs()
            true
        } else false
    }

    /**
     * The action bar home button acts as back; every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sticky, so the latest sticky event of this type is delivered as soon as onCreate registers.
     * Strings that match no branch are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun playEvent(eventPlayBean: EventPlayBean) {
        when (eventPlayBean.event) {
            "musicplayer.mp3player.musicapp.repeatmodechanged" -> onRepeatModeChanged()
            "musicplayer.mp3player.musicapp.playfailed" -> showPlaybackFailedDialog()
            "musicplayer.mp3player.musicapp.shufflemodechanged" -> onShuffleModeChanged()
            "musicplayer.mp3player.musicapp.playstatechanged" -> onPlayStateChanged()
            "musicplayer.mp3player.musicapp.queuechanged" -> onQueueChanged()
            "musicplayer.mp3player.musicappfavoritestatechanged" -> onFavoriteStateChanged()
            "musicplayer.mp3player.musicapp.metachanged" -> onMetaChanged()
            "musicplayer.mp3player.musicapp.mediastorechanged" -> onMediaStoreChanged()
        }
    }


    /**
     * Order matters here. The layout must be set before the toolbar and list are wired.
     * setupRecyclerView must run before setupSortMenu, because setupSortMenu hands the spinner to
     * songAdapter through a safe call that would otherwise be skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setupWindow()
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        binding = FolderContentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ImmersionBar.with(this).statusBarDarkFont(ThemeManager.instance.isLightTheme(this)).init()

        applyDefaultStatusBar()
        setupWindow()
        setupToolbar()
        setupRecyclerView()
        setupSortMenu()
        ToolbarHelper.instance.setUp(this, binding.toolbar)
        Analytics.getInstance().logEvent("folder_pg_show")
    }

    private fun setupRecyclerView() {

        val anim = DefaultItemAnimator()
        // Turns off the change cross-fade, so rebinding changed rows does not animate.
        anim.supportsChangeAnimations = false

        // The !! throws NullPointerException if the launching intent has no "song_list" extra.
        songs = intent.getParcelableArrayListExtra("song_list")!!
        binding.toolbar.title = intent.getStringExtra("folder_name")
        songAdapter =
            FastScrollSongAdapter(this, songs, R.layout.item_list, this)
        linearLayoutManager = LinearLayoutManager(this)

        binding.recyclerView.apply {
            layoutManager = linearLayoutManager
            adapter = songAdapter
            itemAnimator = anim
        }
    }

    /**
     * Builds the same five options as refreshSortOptions. It then creates the adapter and spinner,
     * makes this activity the selection listener, and gives the spinner to the song adapter.
     */
    private fun setupSortMenu() {
        val sortOrderOptions: ArrayList<SortOption> = arrayListOf()
        sortOrderOptions.clear()
        val currentSortOrder = sortOrder
        sortOrderOptions.add(
            SortOption(
                R.id.action_song_sort_order_asc,
                R.string.sort_order_a_z,
                currentSortOrder == "title_key"
            )
        )
        sortOrderOptions.add(
            SortOption(
                R.id.action_song_sort_order_desc,
                R.string.sort_order_z_a,
                currentSortOrder == "title_key DESC"
            )
        )
        sortOrderOptions.add(
            SortOption(
                R.id.action_song_sort_order_artist,
                R.string.sort_order_artist,
                currentSortOrder == "artist_key"
            )
        )
        sortOrderOptions.add(
            SortOption(
                R.id.action_song_sort_order_album,
                R.string.sort_order_album,
                currentSortOrder == "album_key"
            )
        )
        sortOrderOptions.add(
            SortOption(
                R.id.action_song_sort_order_date,
                R.string.sort_order_date,
                currentSortOrder == "date_added DESC"
            )
        )

        sortMenuAdapter = SortOptionAdapter(this, sortOrderOptions, this)
        sortMenuSpinner = SortMenuSpinner(this)
        sortMenuSpinner?.onItemSelectedListener = this
        sortMenuSpinner?.adapter = sortMenuAdapter
        songAdapter?.sortMenuSpinner = sortMenuSpinner
        sortMenuAdapter?.setTitle(sortOrder)
    }


    /**
     * Sorts songs in place with the comparator that matches sortOrder, skipping lists of zero or
     * one song, then redraws the whole list. A key with no branch here, such as "composer", leaves
     * the order unchanged but still redraws.
     */
    private fun sortSongs() {
        when (sortOrder) {
            "title_key" -> if (songs.size > 1) {
                songs.sortWith(SongTitleComparator())
            }
            "album_key" -> if (songs.size > 1) {
                songs.sortWith(AlbumNameComparator())
            }
            "artist_key" -> if (songs.size > 1) {
                // Resolves to the imported repository ArtistNameComparator, since an explicit
                // import takes precedence over a same-package class of the same name.
                songs.sortWith(ArtistNameComparator<Song>())
            }
            "album_artist" -> if (songs.size > 1) {
                songs.sortWith(AlbumArtistNameComparator())
            }

            "year DESC" -> if (songs.size > 1) {
                songs.sortWith(YearComparator())
            }

            "date_added DESC" -> if (songs.size > 1) {
                // DateModifiedDescComparator here is the imported repository class, not the
                // same-package one, for the same import-precedence reason.
                songs.sortWith(DateModifiedDescComparator())
            }
            "title_key DESC" -> if (songs.size > 1) {
                songs.sortWith(SongTitleDescComparator())
            }
        }
        songAdapter?.notifyDataSetChanged()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // Toolbar menu clicks go to onMenuItemClick rather than onOptionsItemSelected.
        binding.toolbar.setOnMenuItemClickListener {
            onMenuItemClick(it)
        }
    }


    /**
     * Ends the subscription made in onCreate, so the bus stops delivering events to this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Every menu click is reported as handled, but only action_clear has an effect: it empties the
     * playback queue.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_clear) {
            MusicPlayerRemote.instance.clearQueue()
        }
        return true
    }

    /**
     * The !! assumes the adapter exists and has an item at position. After the option is applied,
     * the options are rebuilt so the checked flag follows the new sortOrder.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val sortOption: SortOption = sortMenuAdapter?.getItem(position)!!
        applySortOrder(sortOption)
        refreshSortOptions()
        sortMenuSpinner?.dismiss()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // do nothing
    }
}
