/*
 * Runs a multi-select screen over a list of videos handed in through the launching intent, where
 * the user checks rows and then adds them to a playlist, queues them to play next, or deletes
 * them. Data flows from the intent into videoList, is sorted into filteredVideos, and is shown by
 * videoAdapter; the search box narrows filteredVideos, and the sort spinner saves a preference and
 * re-sorts. Selection lives in each Video's isChecked flag, so every action reads it back through
 * getCheckedList, and updateButtonStates must run after any change to keep the buttons and title
 * in step. The EventBus registration made in onCreate is released in onDestroy.
 */
package better.musicplayer.activities

import analytics.Analytics
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import adapters.VideoAdapter
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.adapter.menu.SortOptionAdapter
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.dialogs.DeleteVideosDialog
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Video
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.FontUtils
import theme.ThemeColors
import com.gyf.immersionbar.ImmersionBar
import app.binding.ActivityAddtoPlaylistBinding
import app.song.convert.toSongs as videosToSongs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.menu.SortOption
import theme.ThemeManager
import extensions.ViewUtils

class MultiVideoActivity : AbsBaseActivity(), AdapterView.OnItemSelectedListener, TextWatcher {
    private lateinit var binding: ActivityAddtoPlaylistBinding
    /**
     * Holds the rows currently shown, which is either all of filteredVideos or a search result
     * drawn from it.
     */
    private val videoAdapter = VideoAdapter()
    private var hasQuery = false
    /**
     * The unsorted list from the intent; delete is the only action that shrinks it.
     */
    private var videoList = ArrayList<Video>()
    /**
     * The sorted base list that search filters from; loadVideos and reloadVideos replace the
     * reference, not just the contents.
     */
    private var filteredVideos = ArrayList<Video>()

    init {
        LibraryViewModel.getInstance()
    }

    private var sortMenuSpinner: SortMenuSpinner? = null
    private var sortAdapter: SortOptionAdapter? = null
    private var sortOrder: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so whatever setupWindow changes is in place before the base
        // activity initialises.
        setupWindow()
        super.onCreate(savedInstanceState)
        this.binding = ActivityAddtoPlaylistBinding.inflate(layoutInflater)
        this.binding.toolbarTitle.text = this.getString(R.string.selected_videos)
        setContentView(this.binding.root)
        loadHomeBackground(this.binding.imageBg)
        val immersionBar = ImmersionBar.with(this)
        ThemeManager.isLightTheme(this).also {
            immersionBar.statusBarDarkFont(it).init()
        }
        this.binding.toolbarBack.setOnClickListener {
            onBackPressed()
        }
        // The intent must carry a parcelable list under "video_list"; without it the !! throws and
        // the screen never opens.
        this.videoList = this.intent.extras?.getParcelableArrayList("video_list")!!
        loadVideos()
        this.binding.searchView.hint = this.resources.getString(R.string.action_search_video)
        // Registration here matters because playEvent is sticky, so a matching event posted before
        // this screen opened is delivered right away.
        EventBus.getDefault().register(this)
        this.binding.toolbarSelectAll.setOnClickListener {
            val videos = videoAdapter.data
            // The select-all button toggles. If any row is checked it unchecks every row,
            // otherwise it checks every row; with 3 rows and 1 checked, all 3 end up unchecked.
            val anyChecked = videos.any { it.isChecked }
            videos.forEach { it.isChecked = !anyChecked }
            videoAdapter.notifyDataSetChanged()
            updateButtonStates()
        }
        binding.songRecyclerView.setLayoutManager(LinearLayoutManager(this))
        binding.songRecyclerView.setAdapter(videoAdapter)
        val itemAnimator = binding.songRecyclerView.getItemAnimator() as SimpleItemAnimator
        itemAnimator.supportsChangeAnimations = false
        // Replacing the animator with null drops all item animations, so toggling a checkbox
        // redraws the row without a change fade.
        binding.songRecyclerView.setItemAnimator(null)
        binding.songRecyclerView.setHasFixedSize(true)
        videoAdapter.setOnItemClickListener { baseQuickAdapter, _, i ->
            val videos = baseQuickAdapter.data as ArrayList<Video>
            val video = videos[i]
            video.isChecked = !video.isChecked
            videoAdapter.notifyItemChanged(i)
            updateButtonStates()
        }
        // The remove action is hidden on this screen, though updateButtonStates still sets its
        // enabled state.
        ViewUtils.hide(binding.songsRemove)
        this.binding.songsAddto.setOnClickListener {
            val checkSong = getCheckedList()
            // Checked videos are converted to songs because the playlist picker and the player
            // take songs; the selection is left checked after this action.
            val songs = checkSong.videosToSongs()
            AddToPlaylistSelectActivity.start(
                this@MultiVideoActivity,
                songs,
                R.string.songs_add_to_playlist
            )
            Analytics.getInstance().logEvent("vd_multi_select_pg_show")
        }
        this.binding.songPlayNext.setOnClickListener {
            val checkSong = getCheckedList()
            val songs = checkSong.videosToSongs()
            MusicPlayerRemote.playNext(songs)
            // Flag 0 clears every check without removing rows, so the list stays intact after
            // queueing.
            removeCheckedVideos(0)
            updateButtonStates()
            Analytics.getInstance().logEvent("vd_multi_select_pg_play_next")
        }
        this.binding.songsDel.setOnClickListener {
            Analytics.getInstance().logEvent("vd_multi_select_pg_delete")
            val checkSong = getCheckedList()
            // With nothing checked the dialog is not shown; rows are removed only later, when the
            // dialog reports a completed delete through DeleteVideosCallback.
            if (checkSong.isNotEmpty()) {
                DeleteVideosDialog.createMultiple(checkSong, DeleteVideosCallback(this@MultiVideoActivity))
                    .show(supportFragmentManager, "DELETE_VIDEOS")
            }

        }
        Analytics.getInstance().logEvent("create_playlist_song_pg_show");
        setupSortMenu(this.binding.root)

        setupListeners()
        FontUtils.applyFontScale(20, this.binding.toolbarTitle)
        FontUtils.applyFontScale(14, this.binding.searchView)

        FontUtils.applyFontScale(12, this.binding.addToLabel)
        FontUtils.applyFontScale(12, this.binding.delLabel)
        FontUtils.applyFontScale(12, this.binding.hideLabel)
        FontUtils.applyFontScale(12, this.binding.nextLabel)
        FontUtils.applyFontScale(12, this.binding.removeLabel)
    }

    /**
     * Builds the checked list in adapter order, so with an active search only checked rows that
     * match the query are returned.
     */
    private fun getCheckedList(): List<Video> {
        val checkedVideos = ArrayList<Video>()
        videoAdapter.data.forEach {
            if (it.isChecked) {
                checkedVideos.add(it)
            }

        }
        // As a side effect the toolbar title becomes the checked count, or the plain title at
        // zero; the update is queued on the main dispatcher, so it lands after the current
        // main-thread work finishes.
        lifecycleScope.launch(Dispatchers.Main) {
            if (checkedVideos.size == 0)
                binding.toolbarTitle.text = getString(R.string.selected_videos)
            else
                binding.toolbarTitle.text =
                    getString(R.string.x_selected, checkedVideos.size)
        }
        return checkedVideos
    }

    /**
     * Takes a flag: 1 unchecks the checked rows and removes them from the adapter, filteredVideos
     * and videoList; any other value only unchecks. Every row ends up unchecked in both cases.
     */
    private fun removeCheckedVideos(flag: Int) {
        val removeList = ArrayList<Video>()
        videoAdapter.data.forEach {
            if (it.isChecked) removeList.add(it)
            it.isChecked = false
        }
        // 1 for delete
        if (flag == 1) {
            // Removing from all three lists keeps a deleted video from coming back when the search
            // is cleared or the list is re-sorted.
            videoAdapter.data.removeAll(removeList)
            filteredVideos.removeAll(removeList)
            videoList.removeAll(removeList)
        }
        videoAdapter.notifyDataSetChanged()
        removeList.clear()
        updateButtonStates()
    }

    private fun loadVideos() {
        // Videos passed in through the intent
        val videos = videoList
        // The copy into filteredVideos is overwritten two lines later, when the reference is
        // replaced by the sortVideos result.
        filteredVideos.clear()
        filteredVideos.addAll(videos)

        // Sort the videos
        filteredVideos = AllSongRepositoryManager.sortVideos(videos)

        if (filteredVideos.isNotEmpty()) {
            // Resets every flag so the screen opens with nothing selected, whatever state the
            // passed Video objects carried.
            filteredVideos.forEach { it.isChecked = false }
            // With an empty list the adapter is not given a list here, so it keeps whatever data
            // it already had.
            videoAdapter.setList(filteredVideos)

        }
        updateButtonStates()
    }

    private fun setupListeners() {
        // Clear search button
        binding.clearButton.setOnClickListener {
            // Setting null text goes through afterTextChanged, which restores the full list and
            // hides this button.
            binding.searchView.setText(null)
        }

        // Search text filter
        binding.searchView.addTextChangedListener(this)
    }

    /**
     * Gets an item from the sort adapter by position and requires it to be non-null; after sorting
     * it rebuilds the menu so the check mark follows the new choice, then closes the drop-down.
     */
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, j: Long) {
        val item = sortAdapter?.getItem(i)
        applySort(item!!)
        refreshSortMenu()
        sortMenuSpinner?.dismiss()
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {
    }

    private fun applySort(sortOption: SortOption): Boolean {
        // Maps a menu id to a MediaStore-style sort string; an id with no mapping falls back to
        // the saved video sort preference.
        val sortOrder = when (sortOption.id) {
            R.id.action_song_sort_order_asc -> "title_key"
            R.id.action_song_sort_order_desc -> "title_key DESC"
            R.id.action_song_sort_order_artist -> "artist_key"
            R.id.action_song_sort_order_album -> "album_key"
            R.id.action_song_sort_order_album_artist -> "album_artist"
            R.id.action_song_sort_order_year -> "year DESC"
            R.id.action_song_sort_order_date -> "date_added DESC"
            R.id.action_song_sort_order_composer -> "composer"
            R.id.action_song_sort_play_time -> "_data"
            R.id.action_song_sort_folder -> "mime_type DESC"
            R.id.action_song_sort_duration -> "duration DESC"
            R.id.action_song_sort_size -> "_size DESC"
            R.id.action_song_sort_order_date_modified -> MediaStore.Video.Media.DATE_MODIFIED + " DESC"
            else -> PreferenceUtil.videoSortOrder
        }

        val currentSort = sortOrder
        // Compares the field against the new value. The field starts null, so the first pick (say
        // A–Z, "title_key") saves and reloads; picking A–Z again finds "title_key" equal and does
        // nothing, returning false.
        return if (this.sortOrder != currentSort) {
            saveSortOrder(sortOrder!!)
            reloadVideos()
            true
        } else {
            false
        }
    }

    private fun createSortOptions(): ArrayList<SortOption> {
        val sortOptions = ArrayList<SortOption>()
        sortOptions.clear()

        // Each option below is marked selected when this saved value equals its sort string
        // exactly, so at most one of the seven is checked.
        val currentSortOrder = PreferenceUtil.videoSortOrder

        sortOptions.add(
            SortOption(
                R.id.action_song_sort_order_asc,
                R.string.sort_order_a_z,
                currentSortOrder == "title_key"
            )
        )

        sortOptions.add(
            SortOption(
                R.id.action_song_sort_order_desc,
                R.string.sort_order_z_a,
                currentSortOrder == "title_key DESC"
            )
        )

        sortOptions.add(
            SortOption(
                R.id.action_song_sort_order_date,
                R.string.sort_order_date,
                currentSortOrder == "date_added DESC"
            )
        )

        sortOptions.add(
            SortOption(
                R.id.action_song_sort_play_time,
                R.string.sort_order_play_time,
                currentSortOrder == "_data"
            )
        )

        sortOptions.add(
            SortOption(
                R.id.action_song_sort_folder,
                R.string.sort_order_folder,
                currentSortOrder == "mime_type DESC"
            )
        )

        sortOptions.add(
            SortOption(
                R.id.action_song_sort_duration,
                R.string.sort_order_duration,
                currentSortOrder == "duration DESC"
            )
        )

        sortOptions.add(
            SortOption(
                R.id.action_song_sort_size,
                R.string.sort_order_size,
                currentSortOrder == "_size DESC"
            )
        )

        return sortOptions
    }

    private fun refreshSortMenu() {
        // The menu may not exist yet, in which case there is nothing to refresh.
        val adapter = sortAdapter ?: return
        // Rebuilding from the preference is what moves the selected mark after applySort has saved
        // the new order.
        adapter.replaceItems(createSortOptions())
    }

    /**
     * Re-sorts the videos passed in through the intent, and the sorted result becomes the new base
     * list for searching.
     */
    private fun reloadVideos() {
        // Unlike loadVideos, this keeps every row's isChecked flag, so a re-sort does not lose the
        // user's selection.
        val repo = AllSongRepositoryManager

        val allVideos = videoList
        filteredVideos.clear()
        filteredVideos.addAll(allVideos)
        val sorted = repo.sortVideos(allVideos)
        filteredVideos = sorted
        if (filteredVideos.isNotEmpty()) {
            // The adapter is given the full sorted list, which drops any search result on screen
            // while the search text stays in the box.
            videoAdapter.setList(filteredVideos)
        }
        updateButtonStates()
    }

    /**
     * The drop-down is bound to the iv_sort anchor during onCreate. setTitle receives the
     * field sortOrder, which is still null until a sort is picked here.
     */
    private fun setupSortMenu(view: View) {
        // The adapter takes this activity as a listener as well as a context, and it is filled
        // from the saved preference, so the current order shows as selected from the start.
        sortAdapter = SortOptionAdapter(this, createSortOptions(), this)
        sortMenuSpinner = SortMenuSpinner(this).also {
            it.setOnItemSelectedListener(this)
        }
        sortMenuSpinner?.setAdapter(sortAdapter)
        sortAdapter?.setTitle(sortOrder)

        sortMenuSpinner?.showDropDown(view.findViewById(R.id.iv_sort))
        sortMenuSpinner?.bindAnchor(view.findViewById(R.id.iv_sort))
    }

    /**
     * Forwards dialog results to the activity; only a completed delete changes the list.
     */
    private class DeleteVideosCallback(
        private val activity: MultiVideoActivity
    ) : DeleteVideosDialog.DeleteCallback {
        override fun onDeleted() {
            // Flag 1 removes the checked videos from every list once the dialog reports the delete
            // as done.
            activity.removeCheckedVideos(1)
        }

        /**
         * Cancelling leaves both the list and the selection unchanged.
         */
        override fun onCancelled() {
        }
    }

    private fun updateButtonStates() {
        val checkSong = getCheckedList()
        // Every action button, including the hidden remove button, is enabled exactly when at
        // least one row is checked.
        val hasSelection = checkSong.isNotEmpty()
        binding.songsAddto.isEnabled = hasSelection
        binding.songPlayNext.isEnabled = hasSelection
        binding.songsRemove.isEnabled = hasSelection
        binding.songsDel.isEnabled = hasSelection
        binding.songsHide.isEnabled = hasSelection
        binding.songsDone.isEnabled = hasSelection
        if (hasSelection) {
            // With a selection, icons and labels use the theme's textColor94 attribute, and
            // Color.BLACK when it cannot be resolved; the else branch uses textColor48 for the
            // dimmed look.
            binding.searchButton.imageTintList =
                ColorStateList.valueOf(
                    ThemeColors.resolveColor(this, R.attr.textColor94, Color.BLACK)
                )
            binding.addToLabel.setTextColor(
                ThemeColors.resolveColor(this, R.attr.textColor94, Color.BLACK)
            )
            binding.songHideIcon.imageTintList =
                ColorStateList.valueOf(
                    ThemeColors.resolveColor(this, R.attr.textColor94, Color.BLACK)
                )

            binding.nextLabel.setTextColor(
                ThemeColors.resolveColor(this, R.attr.textColor94, Color.BLACK)
            )
            binding.songNextIcon.imageTintList =
                ColorStateList.valueOf(
                    ThemeColors.resolveColor(this, R.attr.textColor94, Color.BLACK)
                )
            binding.removeLabel.setTextColor(
                ThemeColors.resolveColor(this, R.attr.textColor94, Color.BLACK)
            )

            binding.songAddToIcon.imageTintList =
                ColorStateList.valueOf(
                    ThemeColors.resolveColor(this, R.attr.textColor94, Color.BLACK)
                )
            binding.delLabel.setTextColor(
                ThemeColors.resolveColor(this, R.attr.textColor94, Color.BLACK)
            )

            binding.songDelIcon.imageTintList =
                ColorStateList.valueOf(
                    ThemeColors.resolveColor(this, R.attr.textColor94, Color.BLACK)
                )

            binding.hideLabel.setTextColor(
                ThemeColors.resolveColor(this, R.attr.textColor94, Color.BLACK)
            )

        } else {
            // Style for disabled state
            binding.searchButton.imageTintList =
                ColorStateList.valueOf(
                    ThemeColors.resolveColor(this, R.attr.textColor48, Color.BLACK)
                )
            binding.addToLabel.setTextColor(
                ThemeColors.resolveColor(this, R.attr.textColor48, Color.BLACK)
            )

            binding.songHideIcon.imageTintList =
                ColorStateList.valueOf(
                    ThemeColors.resolveColor(this, R.attr.textColor48, Color.BLACK)
                )
            binding.nextLabel.setTextColor(
                ThemeColors.resolveColor(this, R.attr.textColor48, Color.BLACK)
            )

            binding.songNextIcon.imageTintList =
                ColorStateList.valueOf(
                    ThemeColors.resolveColor(this, R.attr.textColor48, Color.BLACK)
                )

            binding.removeLabel.setTextColor(
                ThemeColors.resolveColor(this, R.attr.textColor48, Color.BLACK)
            )

            binding.songDelIcon.imageTintList =
                ColorStateList.valueOf(
                    ThemeColors.resolveColor(this, R.attr.textColor48, Color.BLACK)
                )
            binding.hideLabel.setTextColor(
                ThemeColors.resolveColor(this, R.attr.textColor48, Color.BLACK)
            )
            binding.songAddToIcon.imageTintList =
                ColorStateList.valueOf(
                    ThemeColors.resolveColor(this, R.attr.textColor48, Color.BLACK)
                )

            binding.delLabel.setTextColor(
                ThemeColors.resolveColor(this, R.attr.textColor48, Color.BLACK)
            )
        }
    }

    private fun filterVideos(query: String) {
        // An empty query shows the whole sorted base list, not the raw intent list.
        if (query.isEmpty()) {
            videoAdapter.setList(filteredVideos)
        } else {
            // Filter using AllSongRepositoryManager
            val result = AllSongRepositoryManager.filterVideosByText(query , filteredVideos)
            videoAdapter.setList(result)
        }
    }

    private fun saveSortOrder(sortOrder: String) {
        // The field is updated together with the preference because applySort compares against the
        // field and createSortOptions reads the preference.
        this.sortOrder = sortOrder
        val prefs = PreferenceUtil
        prefs.videoSortOrder = sortOrder
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        // Null and empty text are both treated as "no query", which restores the full list and
        // hides the clear button.
        if (editable != null && editable.isNotEmpty()) {
            filterVideos(editable.toString())
            ViewUtils.show(binding.clearButton)
        } else {
            videoAdapter.setList(filteredVideos)
            ViewUtils.hide(binding.clearButton)
        }
        // Set on the first text change and never reset here.
        if (!hasQuery) {
            hasQuery = true
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Unregistering pairs with the register call in onCreate, so events are not delivered to a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }
    @Subscribe(
        threadMode = ThreadMode.MAIN,
        sticky = true
    )
    /**
     * Delivered on the main thread, and because the subscription is sticky, also for an event
     * posted before registration.
     */
    fun playEvent(eventPlayBean: EventPlayBean) {
        when (eventPlayBean.event) {
            "musicplayer.mp3player.musicappplaylistchanged" -> {
                // On a playlist-changed event every check is cleared without removing rows.
                removeCheckedVideos(0)
                updateButtonStates()
            }
        }
    }
}
