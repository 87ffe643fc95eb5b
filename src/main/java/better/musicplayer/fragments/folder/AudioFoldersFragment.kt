/*
 * Shows the device's songs grouped by parent directory as a sortable folder list, with a storage
 * entry footer, permission prompts and an empty state. Song lists from AllSongRepositoryManager go
 * to refreshData, which groups them on an IO coroutine and posts the sorted result to the shared
 * folders list on the fragment's Handler; updateUi then pushes that list into FolderAdapter and
 * toggles the panels. The sort spinner calls applySortOption, which stores the new order in
 * PreferenceUtil and re-sorts folders in place. EventBus events and onAllSongsChanged start a new
 * refresh. The EventBus registration made in onViewCreated is undone in onDestroyView.
 */
package better.musicplayer.fragments.folder

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import better.musicplayer.MainApplication
import better.musicplayer.activities.MainActivity
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.adapter.menu.SortOptionAdapter
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.dialogs.BottomFolderMenuDialog
import better.musicplayer.fragments.base.AbsMainActivityFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.helper.menu.FolderMenuHelper
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.FontUtils
import better.musicplayer.util.NumberFormatUtil
import better.musicplayer.util.SongFileUtils
import toast.ToastUtil as ToastUtils
import better.musicplayer.views.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.facebook.shimmer.ShimmerFrameLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.clicklisteners.MediaItemClickListener
import app.menu.BottomMenu
import app.menu.SortOption
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import strings.StringUtils
import app.adapter2.ViewHolder
import extensions.ViewUtils
import java.io.File
import java.util.HashMap

/**
 * Also serves as the sort spinner's item listener, so spinner choices arrive through
 * onItemSelected.
 */
class AudioFoldersFragment : AbsMainActivityFragment(R.layout.fragment_audio_folder), AdapterView.OnItemSelectedListener {
    private var viewHolder: ViewHolder? = null
    private var folderAdapter: FolderAdapter? = null
    var indexScroller: IndexFastScrollRecyclerView? = null
        private set
    private var storageFooter: ViewGroup? = null
    private var skeleton: ShimmerFrameLayout? = null
    private var sortSpinner: SortMenuSpinner? = null
    private var sortMenuAdapter: SortOptionAdapter? = null
    /**
     * Bound to the looper of the thread that constructs the fragment; refreshData posts its
     * results here so folders and the views are only touched on that thread, never from the IO
     * coroutine.
     */
    private val handler = Handler(Looper.myLooper()!!)
    /**
     * Shared list of the current folders, written only in handler posts and in applySortOption and
     * read by updateUi; the adapter receives this same list instance.
     */
    private val folders = ArrayList<FolderItem>()

    /**
     * Starts grouping as soon as the fragment is constructed; if the view doesn't exist yet when
     * the result is posted, updateUi returns at its null viewHolder check and only folders is
     * filled.
     */
    init {
        refreshData(MainApplication.appContext, AllSongRepositoryManager.allSongs)
    }

    /**
     * Returns null while detached from an activity, so updateUi adds no footer and tries again on
     * its next call.
     */
    private fun createStorageFooter(): ViewGroup? {
        if (activity == null) return null
        storageFooter = LayoutInflater.from(mainActivity).inflate(R.layout.item_folder_storage_foot, null, false) as ViewGroup
        val tv_storage = storageFooter?.findViewById<TextView>(R.id.tv_storage)
        val tv_storage_size = storageFooter?.findViewById<TextView>(R.id.title)
        tv_storage?.let { FontUtils.applyFontScale(16, it) }
        tv_storage_size?.let { FontUtils.applyFontScale(14, it) }

        // Tapping the storage row opens FoldersFragment; the logged event name depends on whether
        // the device runs above Android Q.
        storageFooter?.findViewById<View>(R.id.cl_storage)?.setOnClickListener { view ->
            mainActivity.openFragment(FoldersFragment::class.java, null)
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                Analytics.getInstance().logEvent("file_app_go")
            } else {
                Analytics.getInstance().logEvent("file_manager_enter")
            }
        }

        return storageFooter
    }

    // Sort order codes: 1 A-Z, 2 Z-A, 3 song count, 4 date modified, 12 shuffle
    private fun buildSortOptions(): ArrayList<SortOption> {
        // Each option is marked selected only when its code equals the stored order, so at most
        // one is checked, and none if the stored value isn't one of these five codes.
        val options = ArrayList<SortOption>()
        val current = PreferenceUtil.folderSortOrder
        options.add(SortOption(R.id.action_folder_sort_order_asc, R.string.sort_order_a_z, current == 1))
        options.add(SortOption(R.id.action_folder_sort_order_desc, R.string.sort_order_z_a, current == 2))
        options.add(SortOption(R.id.action_folder_sort_song_num, R.string.sort_order_num_songs, current == 3))
        options.add(SortOption(R.id.action_folder_sort_date_modified, R.string.sort_order_date_modified, current == 4))
        options.add(SortOption(R.id.action_folder_sort_shuffle, R.string.sort_order_shuffle, current == 12))
        return options
    }

    private fun updateUi() {
        // Nothing to bind before onViewCreated has created the ViewHolder.
        if (viewHolder == null) return
        val isEmpty = folders.size == 0
        folderAdapter?.setNewData(folders)
        skeleton?.let { ViewUtils.hide(it) }
        view?.findViewById<ViewGroup>(R.id.ll_top_container)?.let { ViewUtils.show(it) }
        view?.findViewById<TextView>(R.id.tv_playall)?.text =
            NumberFormatUtil.formatNumber(folders.size) +" "+ getString(R.string.folders)
        folderAdapter?.notifyDataSetChanged()
        indexScroller?.requestLayout()
        // This text is set after the one above, so its wording is what stays on tv_playall.
        viewHolder!!.setText(
            R.id.tv_playall,
            String.format("%d " + viewHolder!!.context.getString(R.string.folders), folders.size),
        )
        viewHolder!!.setVisible(R.id.folder_rv, !isEmpty)
        // Hands the empty state and permission panels to updateContentVisibility, which also
        // depends on the activity's permission state.
        updateContentVisibility(!isEmpty)
        // The storage entry is appended once as the list footer
        if (folderAdapter?.footerLayoutCount == 0) {
            createStorageFooter()?.let {
                folderAdapter?.addFooterView(it)
            }
        }
    }

    /**
     * Maps the chosen menu id to its sort code, with any unknown id falling back to 3, and returns
     * false without doing anything when that code is already stored. Example: with order 1 stored,
     * choosing Z-A gives 2, which is saved, keeps the index bar visible and re-sorts the list.
     */
    private fun applySortOption(option: SortOption): Boolean {
        val newOrder = when (option.id) {
            R.id.action_folder_sort_order_asc -> 1
            R.id.action_folder_sort_order_desc -> 2
            R.id.action_folder_sort_song_num -> 3
            R.id.action_folder_sort_shuffle -> 12
            R.id.action_folder_sort_date_modified -> 4
            else -> 3
        }
        if (newOrder == PreferenceUtil.folderSortOrder) {
            return false
        }
        PreferenceUtil.folderSortOrder = newOrder
        // Sorting runs on a copy, and folders is refilled from the result, so the list the adapter
        // holds is updated in place.
        val sorted = ArrayList(folders)
        // The alphabet index bar only makes sense for the A-Z and Z-A orders, so it is hidden for
        // count, date and shuffle.
        if (newOrder == 1 || newOrder == 2) {
            indexScroller?.setIndexBarVisibility(true)
        } else {
            indexScroller?.setIndexBarVisibility(false)
        }
        AllSongRepositoryManager.sortFolders(sorted, newOrder).also {
            folders.clear()
            folders.addAll(it)
        }
        updateUi()
        return true
    }

    /**
     * Returns at once when the context or the song list is null, leaving the current folders
     * untouched.
     */
    private fun refreshData(context: Context?, songs: List<Song>?) {
        if (context == null || songs == null) return
        // Grouping and file lookups run on Dispatchers.IO; every view change is posted back to
        // handler.
        lifecycleScope.launch(Dispatchers.IO) {
            var processed = kotlin.collections.ArrayList<FolderItem>()
            try {
                val folderSongs = HashMap<String, MutableList<Song>>()
                val folderFiles = HashMap<String, MutableList<File>>()

                // Groups songs by the parent directory of their file path. Example:
                // "/sdcard/Music/a.mp3" and "/sdcard/Music/b.mp3" give one key "/sdcard/Music"
                // holding both songs and both File objects. Songs with an empty path or no parent
                // are skipped.
                songs.forEach { song ->
                    val path = song.data
                    if (!StringUtils.isEmpty(path)) {
                        val file = File(path)
                        val parent = file.parent
                        if (parent == null) return@forEach
                        folderSongs.getOrPut(parent) { ArrayList() }.add(song)
                        folderFiles.getOrPut(parent) { ArrayList() }.add(file)
                    }
                }

                // Builds one FolderItem per directory from its path, its songs and what
                // SongFileUtils.getSongsForFiles returns for its files. The order of the HashMap
                // keys is not meaningful, so sorting comes after.
                folderSongs.keys.forEach { folder->
                    processed.add(FolderItem(folder, folderSongs.getValue(folder), SongFileUtils.getSongsForFiles(context, folderFiles[folder])))
                }
                // Index bar visibility is a view change, so it is posted to the handler rather
                // than set from the IO thread.
                handler.post {
                    if (PreferenceUtil.folderSortOrder == 1 || PreferenceUtil.folderSortOrder == 2) {
                        indexScroller?.setIndexBarVisibility(true)
                    } else {
                        indexScroller?.setIndexBarVisibility(false)
                    }
                }
                processed = AllSongRepositoryManager.sortFolders(processed)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Swaps the new result into folders and redraws on the handler's thread, so readers of
            // folders never see it half filled.
            handler.post {
                folders.clear()
                folders.addAll(processed)
                updateUi()
            }
        }
    }

    /**
     * Rebuilds the folder list whenever the song library changes.
     */
    override fun onAllSongsChanged() {
        super.onAllSongsChanged()
        refreshData(MainApplication.appContext, AllSongRepositoryManager.allSongs)
    }

    /**
     * Picks one of three panel states. With permission granted it shows the list container or the
     * empty view depending on hasSongs. If permission was denied forever it shows the settings
     * prompt. Otherwise it shows the request prompt.
     */
    fun updateContentVisibility(hasSongs: Boolean) {
        if (activity is MainActivity && (activity as MainActivity).hasPermissions()) {
            viewHolder!!.setVisible(R.id.cl_permission1, false)
            viewHolder!!.setVisible(R.id.cl_permission2, false)
            if (hasSongs) {
                viewHolder!!.setVisible(R.id.cl_empty, false)
                viewHolder!!.setVisible(R.id.ll_top_container, true)
            } else {
                viewHolder!!.setVisible(R.id.cl_empty, true)
                viewHolder!!.setVisible(R.id.ll_top_container, false)
            }
        } else if (activity is MainActivity && (activity as MainActivity).isPermissionDeniedForever()) {
            viewHolder!!.setVisible(R.id.cl_permission1, false)
            viewHolder!!.setVisible(R.id.cl_permission2, true)
            viewHolder!!.setVisible(R.id.cl_empty, false)
            viewHolder!!.setVisible(R.id.ll_top_container, false)
        } else {
            viewHolder!!.setVisible(R.id.cl_permission1, true)
            viewHolder!!.setVisible(R.id.cl_permission2, false)
            viewHolder!!.setVisible(R.id.cl_empty, false)
            viewHolder!!.setVisible(R.id.ll_top_container, false)
        }
    }

    /**
     * Only acts while permission is missing; with permission granted it returns so the list and
     * empty state set by updateUi stay as they are.
     */
    fun updatePermissionVisibility() {
        if (activity !is MainActivity || (activity as MainActivity).hasPermissions()) return
        if (activity is MainActivity && (activity as MainActivity).isPermissionDeniedForever()) {
            viewHolder!!.setVisible(R.id.cl_permission1, false)
            viewHolder!!.setVisible(R.id.cl_permission2, true)
        } else {
            viewHolder!!.setVisible(R.id.cl_permission1, true)
            viewHolder!!.setVisible(R.id.cl_permission2, false)
        }
        viewHolder!!.setVisible(R.id.cl_empty, false)
        viewHolder!!.setVisible(R.id.ll_top_container, false)
    }

    /**
     * Called once at the end of onViewCreated, after indexScroller has been assigned; before that
     * the null-safe calls would do nothing.
     */
    protected fun setupIndexBar() {
        indexScroller?.setIndexTextSize(12)
        indexScroller?.setIndexBarCornerRadius(10)
        indexScroller?.setIndexbarHorizontalMargin(20f)
        indexScroller?.setPreviewPadding(0)
        indexScroller?.setPreviewTextSize(60)
        indexScroller?.setIndexBarHighLightTextVisibility(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated so no events reach a destroyed view.
        EventBus.getDefault().unregister(this)
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Applies the chosen option, then rebuilds the option list so the check mark follows the
        // order now stored.
        applySortOption(sortMenuAdapter?.getItem(position)!!)
        sortMenuAdapter?.replaceItems(buildSortOptions())
        sortSpinner?.dismiss()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) = Unit

    override fun onResume() {
        super.onResume()
        // Permission may have changed while the app was in the background, such as in system
        // settings.
        updatePermissionVisibility()
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        EventBus.getDefault().register(this)
        val context = rootView.context
        // The picker callback is registered only on devices above Android Q.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val resolver = mainActivity.contentResolver

                    // The data URI is force-unwrapped, so an OK result with no data throws here.
                    val type = resolver.getType(result.data?.data!!)

                    // Only items whose MIME type contains audio or video are played; anything else
                    // shows an error toast and logs an invalid-file event. Both cases log the
                    // type.
                    if (type != null && (type.contains("audio") || type.contains("video"))) {
                        result.data?.data?.let { MusicPlayerRemote.playFromUri(it) }
                    } else {
                        ToastUtils.showToast(
                            activity,
                            R.string.select_error_type_file_toast
                        )
                        Analytics.getInstance().logEvent(
                            "file_app_click_file_unvalid"
                        )
                    }
                    Analytics.getInstance().logEvent(
                            "file_app_click_file",
                            "format",
                            type
                        )
                }
            }
        }
        viewHolder = ViewHolder(rootView)
        skeleton = viewHolder!!.findView(R.id.lt_skeleton)
        skeleton?.let { ViewUtils.show(it) }
        folderAdapter = FolderAdapter(mainActivity)
        rootView.findViewById<ViewGroup>(R.id.ll_top_container).addView(layoutInflater.inflate(R.layout.item_list_folder_top, null))
        // The top container stays hidden until updateUi shows it, so the count and sort icon don't
        // appear before data arrives.
        ViewUtils.hide(rootView.findViewById<View>(R.id.ll_top_container))
        val tv_empty = viewHolder!!.findView<View>(R.id.tv_empty) as TextView
        FontUtils.applyFontScale(16, rootView.findViewById<TextView>(R.id.tv_playall))
        FontUtils.applyFontScale(16, tv_empty)
        // Runs before indexScroller is assigned below; since its result is posted to the handler,
        // it is applied only after this method has finished.
        refreshData(context, AllSongRepositoryManager.allSongs)
        indexScroller = rootView.findViewById(R.id.folder_rv)
        indexScroller?.setLayoutManager(LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false))
        indexScroller?.adapter = folderAdapter
        // All three permission controls share the same logic: open system settings when permission
        // is denied forever, otherwise request it again.
        viewHolder?.findView<View>(R.id.v_permission_btn1)?.setOnClickListener {
            if (activity is MainActivity && (activity as MainActivity).isPermissionDeniedForever()) {
                (activity as MainActivity).openPermissionSettings()
            } else {
                (activity as MainActivity).requestPermission()
            }
        }
        viewHolder?.findView<View>(R.id.v_permission_btn2)?.setOnClickListener {
            if (activity is MainActivity && (activity as MainActivity).isPermissionDeniedForever()) {
                (activity as MainActivity).openPermissionSettings()
            } else {
                (activity as MainActivity).requestPermission()
            }
        }
        viewHolder?.findView<View>(R.id.iv_permission_hand2)?.setOnClickListener {
            if (activity is MainActivity && (activity as MainActivity).isPermissionDeniedForever()) {
                (activity as MainActivity).openPermissionSettings()
            } else {
                (activity as MainActivity).requestPermission()
            }
        }

        // Opens the folder's contents, passing its songs and name in the fragment arguments.
        folderAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, pos: Int) {
                (adapter.getItem(pos) as FolderItem?)?.let {
                    mainActivity.openFragment(
                        FolderContentFragment::class.java, bundleOf(
                            "song_list" to it.songs,
                            "folder_name" to it.getFileName()
                        )
                    )
                    Analytics.getInstance().logEvent(
                        "folder_list_click"
                    )
                }
            }
        })
        folderAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, pos: Int) {
                // Only the row's menu view opens the bottom sheet; other child clicks are ignored.
                if (view.id == R.id.menu) {
                    showFolderMenu(folderAdapter?.getItem(pos) as FolderItem?)
                }
            }
        })
        setupSortMenu(rootView)
        setupIndexBar()
    }

    /**
     * The spinner is anchored to the sort icon, and its selections come back through
     * onItemSelected.
     */
    private fun setupSortMenu(rootView: View) {
        sortMenuAdapter = SortOptionAdapter(mainActivity, buildSortOptions(), this)
        sortSpinner = SortMenuSpinner(mainActivity)
        sortSpinner?.onItemSelectedListener = this
        sortSpinner?.setAdapter(sortMenuAdapter)
        sortSpinner?.showDropDown(rootView.findViewById<View>(R.id.iv_sort))
        sortSpinner?.bindAnchor(rootView.findViewById<View>(R.id.iv_sort))
    }

    /**
     * The item may be null when the adapter has no entry at pos; it is passed on to the dialog and
     * FolderMenuHelper as it is.
     */
    private fun showFolderMenu(item: FolderItem?) {
        BottomFolderMenuDialog.newInstance(
            1007,
            item,
            object : MediaItemClickListener {
                override fun onItemClick(
                    menu: BottomMenu,
                    view: View,
                ) {
                    FolderMenuHelper.handleFolderMenu(mainActivity, menu, item)
                }
            },
        ).show(mainActivity.supportFragmentManager, "BottomMenuDialog")
        Analytics.getInstance().logEvent(
            "folder_menu_click"
        )
    }

    /**
     * A sticky subscription on the main thread, so the most recent event of this type is delivered
     * on registration as well as new ones. Event strings that match none of the listed values are
     * ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun playEvent(eventPlayBean: EventPlayBean) {
        when (eventPlayBean.event) {
            "musicplayer.mp3player.musicapp.repeatmodechanged" -> onRepeatChanged()
            "musicplayer.mp3player.musicapp.shufflemodechanged" -> onShuffleChanged()
            "musicplayer.mp3player.musicapp.playstatechanged" -> onPlayStateChanged()
            "musicplayer.mp3player.musicapp.queuechanged" -> onQueueChanged()
            "musicplayer.mp3player.musicappfavoritestatechanged" -> onFavoriteChanged()
            "musicplayer.mp3player.musicapp.metachanged" -> onMetaChanged()
            "musicplayer.mp3player.musicappallsongchanged" -> onAllSongsChanged()
        }
    }
}
