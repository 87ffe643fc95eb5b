/*
 * Shows the user's playlists in a reorderable list, lets the user select several for deletion, and
 * offers a sort order from a dropdown anchored to the sort icon. Playlists from
 * AllSongRepositoryManager are copied into PlaylistWithSongsBean rows held in
 * playlistWithSongsBeans, sorted, and handed to PlaylistAdapter. Selection lives in each row's
 * isSelected flag and is mirrored into selectedPlaylists as PlaylistEntity copies. Dragging a row
 * through ItemTouchHelper reorders that same list, switches the sort order to custom and saves it
 * with PlaylistSaver. Deleting removes rows, deletes matching .m3u files in background coroutines
 * and asks LibraryViewModel to drop the playlists and reload.
 */
package better.musicplayer.activities

import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.adapter.menu.SortMenuAdapter
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.bean.PlaylistWithSongsBean
import better.musicplayer.db.PlaylistEntity
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.fragments.ReloadType
import better.musicplayer.repository.AllSongRepositoryManager

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.decoration.WrapContentLinearLayoutManager

import theme.ThemeColors
import version.VersionUtil

import databinding.ActivityPlaylistBinding

import dialog.AppDialog

import holder.DialogViewHolder

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import menu.SortMenuItem

import musicplayer.mp3player.musicapp.R

import org.greenrobot.eventbus.EventBus

import playlist.OnStartDragListener
import playlist.PlaylistAdapter

import theme.ThemeUtil

import toast.ToastUtil as Toasts

import util.PlaylistFolderUtil
import util.PlaylistSaver
import better.musicplayer.util.PreferenceUtil

/**
 * Implements OnItemSelectedListener for the sort spinner, and OnStartDragListener so that a holder
 * of this activity as a listener can hand a view holder to itemTouchHelper.
 */
open class PlayListActivity : AbsBaseActivity(), AdapterView.OnItemSelectedListener,
    OnStartDragListener {
    private lateinit var binding: ActivityPlaylistBinding
    /**
     * Created in initRecyclerView, and stays null until then. initClick dereferences it with !!,
     * so initClick must run after initRecyclerView.
     */
    private var adapter: PlaylistAdapter? = null

    // Sort functionality
    private var sortMenuSpinner: SortMenuSpinner? = null
    private var sortMenuAdapter: SortMenuAdapter? = null
    /**
     * Caches the sort order string. It stays null until getSortOrder first copies it from
     * PreferenceUtil.playlistSortOrder.
     */
    private var sortOrder: String? = null

    /**
     * Created in initRecyclerView. Before that, onStartDrag does nothing.
     */
    private var itemTouchHelper: ItemTouchHelper? = null
    /**
     * The rows on screen. loadPlaylists replaces this with a new list each time, so any reference
     * taken earlier goes stale. onMove edits the current list in place.
     */
    private var playlistWithSongsBeans: ArrayList<PlaylistWithSongsBean> = ArrayList()
    /**
     * Rebuilt from the rows' isSelected flags after every row click. It is cleared after a delete
     * or a sort change.
     */
    private var selectedPlaylists: ArrayList<PlaylistEntity> = ArrayList()
    private val libraryViewModel: LibraryViewModel =
        LibraryViewModel.getInstance()
    /**
     * Stays true only until the first loadPlaylists call ends, so the background save inside that
     * method runs once per activity instance.
     */
    private var needsInitialLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        applyTheme()
        super.onCreate(savedInstanceState)
        binding = ActivityPlaylistBinding.c(layoutInflater)
        setContentView(binding.root)
        setupAppBar(binding.appBar)
        ImmersionBar.with(this).c0(ThemeUtil.isLightTheme(this)).E()

        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        // initRecyclerView must come before loadPlaylists, or adapter?.setList is skipped. It must
        // also come before initClick, where adapter!! would throw.
        initRecyclerView()
        loadPlaylists()
        initClick()
        // Builds the sort spinner and binds it to the sort icon, with the current order marked.
        showSortMenu(binding.ivSort)
    }

    private fun initClick() {
        // Flips the tapped row's isSelected flag, then rebuilds selectedPlaylists by scanning
        // every row in adapter order. For example, if rows 0 and 2 are selected, the list holds
        // two entities in that order.
        adapter!!.setOnItemClickListener { adapter1, view1, position ->
            val playlists = adapter1.data as ArrayList<PlaylistWithSongsBean>
            val isSelected =
                !(adapter1.data as ArrayList<PlaylistWithSongsBean>)[position].isSelected
            (adapter1.data as ArrayList<PlaylistWithSongsBean>)[position].isSelected =
                isSelected
            adapter!!.notifyItemChanged(position)
            // Rebuilding from scratch means a deselected row drops out without any index
            // bookkeeping.
            selectedPlaylists.clear()
            for (i in playlists.indices) {
                if (playlists[i].isSelected) {
                    selectedPlaylists.add(
                        PlaylistEntity(
                            playlists[i].playListId,
                            playlists[i].playlistName,
                            playlists[i].count,
                            playlists[i].sortDate,
                            playlists[i].playlistDes
                        )
                    )
                }
            }
            updateDeleteButton()
        }

        // Does nothing when nothing is selected. The dialog text uses the plural message when more
        // than one playlist is selected.
        binding.deleteLayout.setOnClickListener(View.OnClickListener { view: View ->
            if (selectedPlaylists.isEmpty()) return@OnClickListener
            AppDialog.builder(
                this
            ).setMessage(
                if (selectedPlaylists.size > 1) R.string.delete_selected_playlists else R.string.delete_selected_playlist
            ).setConfirmText(R.string.action_delete).setListener(object : AppDialog.Listener() {
                override fun onViewClick(dialog: AlertDialog?, holder: DialogViewHolder?, which: Int) {
                    when (which) {
                        // Only a which value of 0 runs the deletion; any other value leaves
                        // everything untouched.
                        0 -> {

                            for (playlist in selectedPlaylists) {

                                // Remove from UI
                                val toRemove =
                                    getPlaylistWithSongsBeans().find { it.playListId == playlist.playListId }
                                if (toRemove != null) {
                                    adapter?.remove(toRemove)
                                }
                                // Each playlist gets its own IO coroutine tied to lifecycleScope.
                                // Nothing waits for these before the view model calls below run.
                                lifecycleScope.launch(Dispatchers.IO) {
                                    val fileName: String?
                                    val m3uFile: File?

                                    if (VersionUtil.hasScopedStorage()) {
                                        val folderList = PlaylistFolderUtil.getFolders()

                                        // With three folders from getFolders, the name becomes
                                        // "/BetterMusic/playlist2". With one folder or none, the
                                        // test size - 1 > 0 fails and the name is
                                        // "/BetterMusic/playlist".
                                        fileName =
                                            "/BetterMusic" + if (folderList.size - 1 > 0) "/playlist" + (folderList.size - 1) else "/playlist"
                                        val basePath =
                                            Environment.getExternalStoragePublicDirectory(
                                                Environment.DIRECTORY_DOWNLOADS
                                            ).toString() + "/$fileName/"

                                        // The file name is playlist.toString() plus ".m3u". It is
                                        // deleted only if it exists, and the result of delete() is
                                        // ignored.
                                        m3uFile = File(basePath + playlist.toString() + ".m3u")
                                        if (m3uFile.exists()) {
                                            m3uFile.delete()
                                        }
                                    } else {
                                        // Without scoped storage the folder is fixed at
                                        // Download/BetterMusic/playlist, whatever the folder
                                        // count.
                                        fileName = "/BetterMusic"

                                        val basePath =
                                            Environment.getExternalStorageDirectory()
                                                .toString() + "/Download" + fileName + "/playlist/"

                                        m3uFile = File(basePath + playlist.toString() + ".m3u")
                                        if (m3uFile.exists()) {
                                            m3uFile.delete()
                                        }
                                    }
                                }

                            }
                            binding.tvDelete.setTextColor(
                                ThemeColors.resolveColor(
                                    this@PlayListActivity, R.attr.textColor48, Color.BLACK
                                )
                            )
                            binding.tvDelete.isEnabled = false
                            binding.tvDelete.setTextColor(
                                ThemeColors.resolveColor(
                                    this@PlayListActivity, R.attr.textColor48, Color.BLACK
                                )
                            )
                            // A copy is passed so that clearing selectedPlaylists two lines later
                            // does not empty the list the view model received.
                            val toDelete = ArrayList(selectedPlaylists)
                            libraryViewModel.deleteSongsFromPlaylist(toDelete)
                            libraryViewModel.deleteRoomPlaylist(toDelete)
                            // Requests a playlist reload after both deletions have been issued.
                            libraryViewModel.forceReload(ReloadType.Playlists)
                            selectedPlaylists.clear()
                            // Selection is now empty, so this puts the delete button back in its
                            // disabled state.
                            updateDeleteButton()
                        }
                    }
                }
            }).show()

        })
    }

    private fun loadPlaylists() {
        // Copied to a mutable list so that removeAt does not touch the repository's list.
        val playlistWithSongs = AllSongRepositoryManager.playlists.toMutableList()

        // The first repository entry is always left out of this screen. On an empty list removeAt
        // throws IndexOutOfBoundsException.
        playlistWithSongs.removeAt(0)
        playlistWithSongsBeans.clear()
        // Every row starts unselected, so a reload wipes the selection flags. applySortOption
        // clears selectedPlaylists to match.
        for (playlistWithSongTemp in playlistWithSongs) {
            playlistWithSongsBeans.add(
                PlaylistWithSongsBean(
                    playlistWithSongTemp.playlistEntity.playListId,
                    playlistWithSongTemp.playlistEntity.playlistName,
                    playlistWithSongTemp.count,
                    playlistWithSongTemp.sortDate,
                    playlistWithSongTemp.playlistEntity.playlistDes,
                    false,
                    playlistWithSongTemp.songs
                )
            )
        }
        // The sorted result goes into a fresh list that replaces the field, and the adapter is
        // then given that new list.
        val temp = ArrayList<PlaylistWithSongsBean>()
        temp.addAll(AllSongRepositoryManager.sortPlaylistBeans(playlistWithSongsBeans))
        playlistWithSongsBeans.clear()
        playlistWithSongsBeans = temp
        adapter?.setList(playlistWithSongsBeans)

        // The first load also writes the sorted playlists through PlaylistSaver off the main
        // thread.
        if (needsInitialLoad) {
            lifecycleScope.launch(
                Dispatchers.IO
            ) {
                PlaylistSaver().save(this@PlayListActivity, getPlaylistWithSongsBeans())
            }
        }

        needsInitialLoad = false
    }

    private fun initRecyclerView() {
        binding.recyclerView.layoutManager = WrapContentLinearLayoutManager(this)
        adapter = PlaylistAdapter(this)
        binding.recyclerView.adapter = adapter
        val callback: ItemTouchHelper.Callback = object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // Rows can be dragged up or down only. The swipe flags are 0.
                return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                selected: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Called at each step of a drag. For a move from 1 to 3, removeAt(1) shifts the
                // later rows up and add(3, …) puts the row at index 3. The save here runs on the
                // calling thread at every step.
                val fromPosition = selected.adapterPosition
                val toPosition = target.adapterPosition
                // Move the item within the data set
                playlistWithSongsBeans.add(
                    toPosition,
                    playlistWithSongsBeans.removeAt(fromPosition)
                )
                adapter?.notifyItemMoved(fromPosition, toPosition)

                PlaylistSaver().save(this@PlayListActivity, playlistWithSongsBeans)
                return true
            }

            override fun onChildDraw(
                canvas: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {

                // Clamps the drawn offset. The first row cannot be drawn above its slot and the
                // last row cannot be drawn below it. For example, dY of -30 on row 0 becomes 0,
                // and dY of 15 on the last row becomes 0. dX is always 0, so rows never shift
                // sideways.
                val itemCount = recyclerView.adapter?.itemCount ?: 0
                val position = viewHolder.adapterPosition

                // Keep the first item from moving up and the last item from moving down
                val adjustedDY = when {
                    position == 0 -> if (dY < 0) 0f else dY
                    position == itemCount - 1 && dY > 0 -> 0f
                    else -> dY
                }

                super.onChildDraw(
                    canvas,
                    recyclerView,
                    viewHolder,
                    0f,
                    adjustedDY,
                    actionState,
                    isCurrentlyActive
                )
            }

            override fun clearView(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ) {
                // When a drag ends, the order becomes custom, the menu checks are refreshed and
                // the adapter is given the current list. A change event is posted and the order is
                // saved again on the IO dispatcher.
                super.clearView(recyclerView, viewHolder)
                setSortOrder("playlist_song_custom")
                updateSortMenuItems()
                val playlistWithSongBeans = getPlaylistWithSongsBeans()
                adapter?.setList(playlistWithSongBeans)
                EventBus.getDefault()
                    .post(
                        EventPlayBean("musicplayer.mp3player.musicappplaylistchanged")
                    )

                lifecycleScope.launch(
                    Dispatchers.IO
                ) {
                    PlaylistSaver().save(
                        this@PlayListActivity,
                        getPlaylistWithSongsBeans()
                    )
                }
            }

            // False, so a drag begins only through startDrag in onStartDrag, not by long-pressing
            // a row.
            override fun isLongPressDragEnabled(): Boolean {
                return false
            }

            // Disable swipe
            override fun isItemViewSwipeEnabled(): Boolean {
                return false
            }

            // Left empty because swiping is disabled above.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        }

        itemTouchHelper =
            ItemTouchHelper(callback)
        itemTouchHelper!!.attachToRecyclerView(binding.recyclerView)
    }

    override fun onStartDrag(viewholder: BaseViewHolder?) {
        // A null holder is ignored, as is any call made before itemTouchHelper exists.
        if (viewholder != null) itemTouchHelper?.startDrag(viewholder)
    }

    // Sort functionality methods
    private fun showSortMenu(anchorView: ImageView) {

        // Six entries. An entry is checked when the current order equals its string, and these
        // strings must match the ones applySortOption stores.
        val sortMenuItems = java.util.ArrayList<SortMenuItem>()
        sortMenuItems.clear()
        val currentSortOrder = getSortOrder()
        sortMenuItems.add(
            SortMenuItem(R.id.action_playlist_custom,
                R.string.custom, currentSortOrder == "playlist_song_custom"
            )
        )
        sortMenuItems.add(
            SortMenuItem(R.id.action_song_sort_order_asc,
                R.string.sort_order_a_z, currentSortOrder == "name"
            )
        )
        sortMenuItems.add(
            SortMenuItem(R.id.action_song_sort_order_desc,
                R.string.sort_order_z_a, currentSortOrder == "name DESC"
            )
        )
        sortMenuItems.add(
            SortMenuItem(R.id.action_playlist_sort_order,
                R.string.sort_order_num_songs, currentSortOrder == "playlist_song_count"
            )
        )
        sortMenuItems.add(
            SortMenuItem(R.id.action_playlist_date_order,
                R.string.sort_order_date_modified, currentSortOrder == "playlist_song_date"
            )
        )
        sortMenuItems.add(
            SortMenuItem(R.id.action_playlist_shuffle,
                R.string.sort_order_shuffle, currentSortOrder == "playlist_song_shuffle"
            )
        )
        sortMenuAdapter = SortMenuAdapter(
            this,
            sortMenuItems, this
        )
        sortMenuSpinner = SortMenuSpinner(this)
        sortMenuSpinner!!.setOnItemSelectedListener(this)
        sortMenuSpinner?.setAdapter(sortMenuAdapter)
        // Marks the stored order in the adapter when the spinner is first set up.
        sortMenuAdapter?.setSelectedOrder(getSortOrder())
        sortMenuSpinner?.setAnchorView(anchorView)
        // Attaches the spinner to the sort icon, which acts as the trigger that opens it.
        sortMenuSpinner?.bindTrigger(anchorView)
    }

    private fun updateSortMenuItems() {
        // Builds the same six entries as showSortMenu, so their order and strings must stay in
        // step with it. Unlike showSortMenu, it only replaces the adapter's items.
        val sortMenuItems = java.util.ArrayList<SortMenuItem>()
        sortMenuItems.clear()
        val currentSortOrder = getSortOrder()
        sortMenuItems.add(
            SortMenuItem(R.id.action_playlist_custom,
                R.string.custom, currentSortOrder == "playlist_song_custom"
            )
        )
        sortMenuItems.add(
            SortMenuItem(R.id.action_song_sort_order_asc,
                R.string.sort_order_a_z, currentSortOrder == "name"
            )
        )
        sortMenuItems.add(
            SortMenuItem(R.id.action_song_sort_order_desc,
                R.string.sort_order_z_a, currentSortOrder == "name DESC"
            )
        )
        sortMenuItems.add(
            SortMenuItem(R.id.action_playlist_sort_order,
                R.string.sort_order_num_songs, currentSortOrder == "playlist_song_count"
            )
        )
        sortMenuItems.add(
            SortMenuItem(R.id.action_playlist_date_order,
                R.string.sort_order_date_modified, currentSortOrder == "playlist_song_date"
            )
        )
        sortMenuItems.add(
            SortMenuItem(R.id.action_playlist_shuffle,
                R.string.sort_order_shuffle, currentSortOrder == "playlist_song_shuffle"
            )
        )
        sortMenuAdapter?.setItems(sortMenuItems)
    }

    private fun applySortOption(item: SortMenuItem): Boolean {
        // Maps the menu id to the stored order string. The date id, and any id not listed, falls
        // to "playlist_song_date".
        val sortOrder = when (item.id) {
            R.id.action_song_sort_order_asc -> "name"
            R.id.action_song_sort_order_desc -> "name DESC"
            R.id.action_playlist_custom -> "playlist_song_custom"
            R.id.action_playlist_sort_order -> "playlist_song_count"
            R.id.action_playlist_shuffle -> "playlist_song_shuffle"
            else -> "playlist_song_date"
        }
        // Compares against the persisted preference, not the cache. Choosing the order already in
        // effect returns false and reloads nothing.
        if (sortOrder != PreferenceUtil.playlistSortOrder) {
            if (sortOrder == "playlist_song_custom") {
                Toasts.show(R.string.custom_playlist_toast)
            }
            // setSortOrder runs before loadPlaylists, so the preference already holds the new
            // order when the list is rebuilt and re-sorted.
            setSortOrder(sortOrder)
            loadPlaylists()
            // loadPlaylists resets every row to unselected, so the selection list is cleared to
            // match.
            selectedPlaylists.clear()
            updateDeleteButton()
            EventBus.getDefault()
                .post(
                    EventPlayBean("musicplayer.mp3player.musicappplaylistchanged")
                )
            return true
        }
        return false
    }

    private fun updateDeleteButton() {
        // With nothing selected, the button shows the singular title and is disabled with the
        // dimmed color. One selection keeps the singular title; two or more use the plural. Both
        // of those cases enable the button with the accent color.
        binding.deleteLayout.isEnabled = selectedPlaylists.isNotEmpty()
        if (selectedPlaylists.isEmpty()) {
            binding.tvDelete.setText(R.string.delete_playlist_title)
            binding.tvDelete.isEnabled = false
            binding.tvDelete.setTextColor(
                ThemeColors.resolveColor(
                    this, R.attr.textColor48, Color.BLACK
                )
            )
        } else {
            if (selectedPlaylists.size > 1) {
                binding.tvDelete.setText(R.string.delete_playlists_title)
            } else {
                binding.tvDelete.setText(R.string.delete_playlist_title)
            }
            binding.tvDelete.isEnabled = true
            binding.tvDelete.setTextColor(
                ThemeColors.resolveColor(
                    this, R.attr.fivestar_text_color_go, Color.BLACK
                )
            )
        }
    }


    override fun onItemSelected(
        adapterView: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long,
    ) {
        // checkNotNull throws IllegalStateException if the adapter or the item is null. The
        // Boolean result is ignored, and the menu is refreshed and dismissed either way.
        applySortOption(
            checkNotNull(
                sortMenuAdapter?.getItem(position)
            )
        )
        updateSortMenuItems()
        sortMenuSpinner?.dismiss()
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {
    }
    // Helper methods
    fun getPlaylistWithSongsBeans() = playlistWithSongsBeans

    /**
     * Fills the cache from the preference on first use and returns it afterwards.
     */
    fun getSortOrder(): String? {
        if (sortOrder == null) {
            sortOrder = getDefaultSortOrder()
        }
        return sortOrder
    }

    fun getDefaultSortOrder(): String {
        return PreferenceUtil.playlistSortOrder
    }

    /**
     * Updates the cache and the preference together, so getSortOrder and applySortOption's
     * comparison see the same value.
     */
    fun setSortOrder(sortOrder: String) {
        this.sortOrder = sortOrder
        saveSortOrder(sortOrder)
    }

    fun saveSortOrder(sortOrder: String) {
        PreferenceUtil.playlistSortOrder = sortOrder
    }

}
