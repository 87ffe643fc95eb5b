/*
 * Shows the video tab. loadVideos takes a copy of the videos in AllSongRepositoryManager, sorts it
 * and fills the adapter, adding a footer when videos exist or an empty view when none do. A sort
 * choice goes from the spinner through applySortItem into PreferenceUtil.videoSortOrder, then the
 * list reloads. Tapping a row starts VideoPlayActivity with the whole list and records the play
 * time. A sticky EventBus event also reloads the list; registration happens in onViewCreated and
 * is undone in onDestroyView. On API 33 and later, onResume shows a permission dialog until video
 * access is granted.
 */
package better.musicplayer.fragments.video

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import bundle.pairsToBundle
import app.binding.RecyclerContainerBinding
import app.menu.BottomMenu
import app.menu.SortOption
import app.song.convert.videoToVideoInfo
import better.musicplayer.activities.MultiVideoActivity
import better.musicplayer.activities.VideoPlayActivity
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.adapter.menu.SortOptionAdapter
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.dialogs.BottomVideoMenuDialog
import better.musicplayer.fragments.ReloadType
import better.musicplayer.fragments.base.AbsMainActivityFragment
import better.musicplayer.helper.menu.VideoMenuHelper
import better.musicplayer.model.Video
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.DialogUtils
import better.musicplayer.util.FontUtils
import better.musicplayer.util.NumberFormatUtil
import ui.clicklisteners.MediaItemClickListener
import musicplayer.mp3player.musicapp.R
import adapters.VideoAdapter2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import analytics.Analytics
import extensions.ViewUtils

class VideoFragment : AbsMainActivityFragment(R.layout.fragment_video),
    AdapterView.OnItemSelectedListener {

    private var _binding: RecyclerContainerBinding? = null
    /**
     * _binding is assigned in onViewCreated, so reading binding before that throws.
     */
    private val binding get() = _binding!!
    private var videoAdapter: VideoAdapter2? = null
    /**
     * loadVideos replaces this with the sorted list, so taps and the multi-select launch see the
     * same order and positions as the adapter.
     */
    private var videos = ArrayList<Video>()
    /**
     * Limits the permission dialog to one showing per fragment instance, although onResume runs
     * each time the tab returns.
     */
    private var permissionDialogShown = false

    private var permissionActionView: TextView? = null
    private var permissionDialog: AlertDialog? = null

    private var sortSpinner: SortMenuSpinner? = null
    private var sortAdapter: SortOptionAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = RecyclerContainerBinding.bind(view)
        libraryViewModel.forceReload(ReloadType.VIDEO)
        setupTopBar()
        setupRecycler()
        // Registering delivers any earlier sticky EventPlayBean at once on the main thread, so
        // playEvent and loadVideos can run here, after setupTopBar and setupRecycler.
        EventBus.getDefault().register(this)
        loadVideos()
    }

    /**
     * Called on view creation, after each sort change and on the change event. Its branch on
     * emptiness decides between the count bar with a footer and a hidden bar with the empty
     * layout.
     */
    private fun loadVideos() {
        var videoList = AllSongRepositoryManager.getAllVideosCopy()

        videos.clear()
        videos.addAll(videoList)

        // The sorted list replaces the field, so the click handlers, which index by adapter
        // position, resolve to the same entries as the rows shown.
        videos = AllSongRepositoryManager.sortVideos(videoList)
        if (videos.isNotEmpty()) {

            //显示文件个数
            ViewUtils.show(binding.topContainer)
            // For 12 videos this shows NumberFormatUtil's rendering of 12, then a space and the
            // localized videos label.
            binding.topContainer.findViewById<TextView>(R.id.tv_size).text =
                NumberFormatUtil.formatNumber(videos.size)+" "+resources.getString(R.string.videos)

            videoAdapter?.setList(videos)
            videoAdapter?.let { adapter ->
                val view = LayoutInflater.from(mainActivity).inflate(
                    R.layout.item_list_video_footview,
                    null,
                    false
                )
                adapter.setFooterView(view)
            }
        } else {
            videoAdapter?.setList(videos)
            videoAdapter?.let { adapter ->
                val view = LayoutInflater.from(mainActivity).inflate(
                    R.layout.video_empty,
                    null,
                    false
                )
                adapter.setEmptyView(view)
            }
            ViewUtils.hide(binding.topContainer)
        }
    }

    /**
     * The quick-action row is added to topContainer before any lookup, because every findViewById
     * here and tv_size in loadVideos depend on it; onViewCreated therefore runs this before
     * loadVideos.
     */
    private fun setupTopBar() {
        binding.topContainer.addView(
            layoutInflater.inflate(
                R.layout.item_list_video_quick_actions,
                null
            )
        )
        FontUtils.applyFontScale(16, binding.topContainer.findViewById(R.id.tv_size))
        binding.topContainer.findViewById<ImageView>(R.id.iv_folder).setOnClickListener {
            mainActivity.openFragment(FolderVideoFragment::class.java, pairsToBundle())
            Analytics.getInstance().logEvent("vd_pg_folder_cilck")
        }
        binding.topContainer.findViewById<ImageView>(R.id.iv_muti).setOnClickListener {
            val intent = Intent(mainActivity, MultiVideoActivity::class.java)

            val bundle = Bundle()
            // The list is parceled into the extras, so the activity gets the order as it was at
            // the moment of the tap.
            bundle.putParcelableArrayList("video_list", videos)
            intent.putExtras(bundle)
            // A failed launch is swallowed, and the analytics event below is logged either way.
            try {
                startActivity(intent)
            } catch (e: Exception) {

            }
            Analytics.getInstance().logEvent("vd_pg_multi_select")
        }
        this.setupSortSpinner(binding.topContainer)
    }

    private fun setupRecycler() {
        binding.recyclerView.layoutManager = LinearLayoutManager(mainActivity)
        videoAdapter = VideoAdapter2()
        binding.recyclerView.adapter = videoAdapter
        // Only these two child ids trigger the callback below: the overflow menu and the row body.
        videoAdapter?.addChildClickViewIds(R.id.menu, R.id.cl_parent)
        videoAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val video = adapter.data as ArrayList<Video>
            if (view.id == R.id.menu) {
                // The dialog and its menu handler both act on the video at the tapped position.
                BottomVideoMenuDialog.newInstance(1008, video[position], object : MediaItemClickListener {
                    override fun onItemClick(menu: BottomMenu, view: View) {
                        VideoMenuHelper.handleVideoMenu(mainActivity, menu, video[position])
                    }
                }).show(mainActivity.supportFragmentManager, "BottomMenuDialog")
                Analytics.getInstance().logEvent("vd_pg_menu_show")
            } else if (view.id == R.id.cl_parent) {
                val intent = Intent(mainActivity, VideoPlayActivity::class.java)
                val bundle = Bundle()
                // The player gets the full list and the start index. A tap on the third row sends
                // extra_pos 2, so playback can move on to neighbouring videos.
                bundle.putParcelableArrayList("video_list", videos)
                bundle.putInt("extra_pos", position)
                intent.putExtras(bundle)
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    // When the activity cannot start, the video is not marked as played and no
                    // play event is logged.
                    return@setOnItemChildClickListener
                }

                // The play time is set before the recent entry is built, so the stored record
                // carries it; this happens only when the launch succeeded.
                video[position].timePlayed = System.currentTimeMillis()
                libraryViewModel.updateVideoEntity(videoToVideoInfo(video[position]))
                Analytics.getInstance().logEvent("vd_pg_play")

            }
        }
    }

    /**
     * Rebuilds the seven options with each checked flag recomputed from the stored order. It
     * changes nothing until setupSortSpinner has created sortAdapter.
     */
    private fun refreshSortItems() {
        val items = ArrayList<SortOption>()
        items.clear()
        val order = PreferenceUtil.videoSortOrder
        // Each flag compares against the exact string applySortItem writes. A-Z is checked only
        // when the stored order is TITLE_KEY with no suffix; a stored ARTIST_KEY leaves every row
        // unchecked.
        items.add(
            SortOption(
                R.id.action_song_sort_order_asc,
                R.string.sort_order_a_z,
                order == MediaStore.Audio.Media.TITLE_KEY
            )
        )
        items.add(
            SortOption(
                R.id.action_song_sort_order_desc,
                R.string.sort_order_z_a,
                order == MediaStore.Audio.Media.TITLE_KEY + " DESC"
            )
        )
        items.add(
            SortOption(
                R.id.action_song_sort_order_date,
                R.string.sort_order_date,
                order == MediaStore.Audio.Media.DATE_ADDED + " DESC"
            )
        )
        items.add(
            SortOption(
                R.id.action_song_sort_play_time,
                R.string.sort_order_play_time,
                order == MediaStore.Audio.Media.DATA
            )
        )
        items.add(
            SortOption(
                R.id.action_song_sort_folder,
                R.string.sort_order_folder,
                order == MediaStore.Video.Media.MIME_TYPE + " DESC"
            )
        )
        items.add(
            SortOption(
                R.id.action_song_sort_duration,
                R.string.sort_order_duration,
                order == MediaStore.Video.Media.DURATION + " DESC"
            )
        )
        items.add(
            SortOption(
                R.id.action_song_sort_size,
                R.string.sort_order_size,
                order == MediaStore.Video.Media.SIZE + " DESC"
            )
        )
        sortAdapter?.replaceItems(items)
    }

    /**
     * Builds the same seven options as refreshSortItems, then creates the adapter and spinner with
     * this fragment as the selection listener, and anchors the spinner to the iv_sort icon in the
     * quick-action row.
     */
    private fun setupSortSpinner(view: View) {
        val items = ArrayList<SortOption>()
        items.clear()
        val order = PreferenceUtil.videoSortOrder
        items.add(
            SortOption(
                R.id.action_song_sort_order_asc,
                R.string.sort_order_a_z,
                order == MediaStore.Audio.Media.TITLE_KEY
            )
        )
        items.add(
            SortOption(
                R.id.action_song_sort_order_desc,
                R.string.sort_order_z_a,
                order == MediaStore.Audio.Media.TITLE_KEY + " DESC"
            )
        )
        items.add(
            SortOption(
                R.id.action_song_sort_order_date,
                R.string.sort_order_date,
                order == MediaStore.Audio.Media.DATE_ADDED + " DESC"
            )
        )
        items.add(
            SortOption(
                R.id.action_song_sort_play_time,
                R.string.sort_order_play_time,
                order == MediaStore.Audio.Media.DATA
            )
        )
        items.add(
            SortOption(
                R.id.action_song_sort_folder,
                R.string.sort_order_folder,
                order == MediaStore.Video.Media.MIME_TYPE + " DESC"
            )
        )
        items.add(
            SortOption(
                R.id.action_song_sort_duration,
                R.string.sort_order_duration,
                order == MediaStore.Video.Media.DURATION + " DESC"
            )
        )
        items.add(
            SortOption(
                R.id.action_song_sort_size,
                R.string.sort_order_size,
                order == MediaStore.Video.Media.SIZE + " DESC"
            )
        )
        sortAdapter = SortOptionAdapter(mainActivity, items, this)
        sortSpinner = SortMenuSpinner(mainActivity)
        sortSpinner?.setOnItemSelectedListener(this)
        sortSpinner?.setAdapter(sortAdapter)
        // The adapter title comes from the stored order string, not from the option list.
        sortAdapter?.setTitle(PreferenceUtil.videoSortOrder)
        sortSpinner?.showDropDown(view.findViewById(R.id.iv_sort))
        sortSpinner?.bindAnchor(view.findViewById(R.id.iv_sort))
    }

    fun saveSortOrder(sortOrder: String) {
        PreferenceUtil.videoSortOrder = sortOrder
    }

    /**
     * The order is persisted before loadVideos runs, and this class keeps the chosen order nowhere
     * but in PreferenceUtil.
     */
    fun applySortOrder(sortOrder: String) {
        saveSortOrder(sortOrder)
        reloadVideos()
    }

    fun reloadVideos() {
        loadVideos()
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {}

    /**
     * Maps an option id to an order string built from MediaStore column names, and ids not matched
     * keep the stored order. It returns true and reloads only when the order changes. Picking size
     * while DURATION DESC is stored saves SIZE DESC and returns true; picking size again returns
     * false with no reload.
     */
    private fun applySortItem(item: SortOption): Boolean {
        val sortOrder = when (item.id) {
            R.id.action_song_sort_order_asc -> MediaStore.Audio.Media.TITLE_KEY
            R.id.action_song_sort_order_desc -> MediaStore.Audio.Media.TITLE_KEY + " DESC"
            R.id.action_song_sort_order_artist -> MediaStore.Audio.Media.ARTIST_KEY
            R.id.action_song_sort_order_album -> MediaStore.Audio.Media.ALBUM_KEY
            R.id.action_song_sort_order_year -> MediaStore.Audio.Media.YEAR + " DESC"
            R.id.action_song_sort_order_date -> MediaStore.Audio.Media.DATE_ADDED + " DESC"
            R.id.action_song_sort_order_album_artist -> MediaStore.Audio.Media.ALBUM_ARTIST
            R.id.action_song_sort_shuffle -> MediaStore.Audio.Media.DATA + " DESC"
            R.id.action_song_sort_order_date_modified -> MediaStore.Audio.Media.DATE_MODIFIED + " DESC"
            R.id.action_song_sort_duration -> MediaStore.Video.Media.DURATION + " DESC"
            R.id.action_song_sort_size -> MediaStore.Video.Media.SIZE + " DESC"
            R.id.action_song_sort_folder -> MediaStore.Video.Media.MIME_TYPE + " DESC"
            R.id.action_song_sort_play_time -> MediaStore.Audio.Media.DATA
            R.id.action_song_sort_order_composer -> MediaStore.Audio.Media.COMPOSER
            else -> PreferenceUtil.videoSortOrder
        }
        if (sortOrder != PreferenceUtil.videoSortOrder) {
            applySortOrder(sortOrder)
            return true
        }
        return false
    }

    /**
     * Pairs with the register call in onViewCreated, so a recreated view can register again.
     * EventBus throws if the same subscriber is registered twice.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * applySortItem runs before refreshSortItems so that the checked row matches the order that
     * was just stored.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        applySortItem(sortAdapter?.getItem(position)!!)
        refreshSortItems()
        sortSpinner?.dismiss()
    }

    /**
     * The permission check runs only on API 33 and later; on older versions onResume does nothing
     * extra here.
     */
    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= 33) {
            // The tab itself needs only the video permission.
            if (mainActivity.checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                if (!permissionDialogShown) {
                    permissionDialog = DialogUtils.showPermissionDialog(requireActivity())
                    if (permissionDialog != null) {
                        val title: TextView? = permissionDialog!!.findViewById(R.id.dialog_title)
                        title?.setText(R.string.deny_permission_video)
                    }
                    permissionActionView = permissionDialog?.findViewById(R.id.dialog_action)
                    permissionDialogShown = true
                }
                // This runs on every resume, not only the first, so the button text and action
                // follow whether the permission is now denied for good.
                if (mainActivity.isMediaPermissionDeniedForever()) {
                    permissionActionView?.text = mainActivity.resources.getString(R.string.go_settings)
                    permissionActionView?.setOnClickListener { mainActivity.openPermissionSettings() }
                } else {
                    permissionActionView?.text = mainActivity.resources.getString(R.string.action_allow)
                    permissionActionView?.setOnClickListener { mainActivity.requestMediaPermissions() }
                }
                permissionDialog?.setOnCancelListener {
                    if (permissionDialog?.isShowing == true) {
                        permissionDialog?.dismiss()
                    }
                }
            } else {
                // Once access is granted, a dialog still on screen from an earlier resume is
                // closed.
                if (permissionDialog != null && permissionDialog!!.isShowing) {
                    permissionDialog?.dismiss()
                }
                // A reload is requested only while nothing is listed yet, for example after access
                // was granted in system settings.
                if (videos.isEmpty()) {
                    libraryViewModel.forceReload(ReloadType.VIDEO)
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun playEvent(eventPlayBean: EventPlayBean) {
       // Only an event carrying this exact name reloads the list; other EventPlayBean events are
       // ignored.
       if(eventPlayBean.event=="musicplayer.mp3player.musicappallvideochanged"){
           loadVideos()
       }
    }
}
