/*
 * Shows the videos of one folder, received through the fragment arguments, under a header with a
 * video count, a multi-select button and a sort dropdown. The list in `videos` is sorted by
 * AllSongRepositoryManager.sortVideos and handed to VideoAdapter2. Picking a sort option saves an
 * order string in PreferenceUtil.videoSortOrder and then re-sorts the list. A sticky EventBus
 * event reloads the folder of the first video on the IO dispatcher and swaps the list on the main
 * thread. Tapping a row opens VideoPlayActivity with the whole list and the tapped index, and
 * records when that video was played.
 */
package better.musicplayer.fragments.video

import adapters.VideoAdapter2
import analytics.Analytics
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import better.musicplayer.activities.MultiVideoActivity
import better.musicplayer.activities.VideoPlayActivity
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.adapter.menu.SortOptionAdapter
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.dialogs.BottomVideoMenuDialog
import better.musicplayer.fragments.base.AbsMainActivityFragment
import better.musicplayer.helper.menu.VideoMenuHelper
import better.musicplayer.model.Video
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.FontUtils
import better.musicplayer.util.NumberFormatUtil
import better.musicplayer.util.PreferenceUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import app.song.convert.videoToVideoInfo
import app.binding.FolderBinding
import extensions.setupFolderIcon
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.clicklisteners.MediaItemClickListener
import app.menu.BottomMenu
import app.menu.SortOption
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is also the item-selected listener of its own sort spinner, so onItemSelected
 * receives the sort choices.
 */
class FolderVideoListFragment :
    AbsMainActivityFragment(R.layout.fragment_video_folder_list),
    AdapterView.OnItemSelectedListener {

    /**
     * Set in onViewCreated. requireBinding throws if it is read before then.
     */
    private var binding: FolderBinding? = null
    private val requireBinding get() = binding!!

    private var videoAdapter: VideoAdapter2? = null
    private var sortMenuSpinner: SortMenuSpinner? = null
    private var sortAdapter: SortOptionAdapter? = null
    /**
     * Public and reassigned by refreshData, so other code can see a different list instance after
     * a refresh.
     */
    var videos = ArrayList<Video>()
    private var folderName: String? = ""

    // ----- Lifecycle -----
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FolderBinding.bind(view)
        requireBinding.backButton.setOnClickListener { navigateBack(it) }

        // The !! makes a missing "video_list" argument crash here, before any view setup runs.
        videos = arguments?.getParcelableArrayList<Video>("video_list")!!
        folderName = arguments?.getString("folder_name")
        requireBinding.folderName.text = folderName
        Analytics.getInstance().logEvent("vd_folder_pg_show")
        // `videos` is assigned before registering because a sticky event may be delivered during
        // register and reach refreshData, which reads `videos[0]`.
        EventBus.getDefault().register(this)
        // setupHeader has to come first because it inflates the tv_size view that refreshData and
        // the count text look up.
        setupHeader()
        // setupRecycler creates videoAdapter before loadVideos calls setList on it. In the other
        // order the safe call would skip the list silently.
        setupRecycler()
        loadVideos()
        FontUtils.applyFontScale(20,requireBinding.folderName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register in onViewCreated, so no events are delivered to this fragment
        // once its view is gone.
        EventBus.getDefault().unregister(this)
    }

    // ----- UI Setup -----
    private fun setupHeader() {
        // The quick-actions layout is inflated without a parent and then added, so all later
        // findViewById calls search topContainer.
        requireBinding.topContainer.addView(
            layoutInflater.inflate(R.layout.item_list_video_quick_actions,null)
        )

        val tvTotalSize = requireBinding.topContainer.findViewById<TextView>(R.id.tv_size)
        // The count is the formatted size followed by a space and the "videos" string. For
        // example, 12 videos produce the formatted "12" and then the label.
        tvTotalSize.text = NumberFormatUtil.formatNumber(videos.size) +
                " " +  resources.getString(R.string.videos)
        FontUtils.applyFontScale(16,tvTotalSize)
        FontUtils.applyFontScale(20,requireBinding.folderName)
        val ivFolder = requireBinding.topContainer.findViewById<ImageView>(R.id.iv_folder)
        ivFolder.setupFolderIcon()

        requireBinding.topContainer.findViewById<ImageView>(R.id.iv_muti).apply {
            setOnClickListener { openMultiVideo(it) }

        }
        // Gets topContainer so the sort icon iv_sort can be found inside the header that was just
        // inflated.
        setupSortMenu(requireBinding.topContainer)
    }

    private fun openMultiVideo(view: View) {
        if (activity == null) return
        val intent = Intent(requireMainActivity(), MultiVideoActivity::class.java)
        val bundle = Bundle()
        // Sends the `videos` field, not the adapter's current data.
        bundle.putParcelableArrayList("video_list", videos)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun setupRecycler() {

        requireBinding.recyclerView.layoutManager = LinearLayoutManager(requireMainActivity())
        videoAdapter = VideoAdapter2()
        requireBinding.recyclerView.adapter = videoAdapter
        videoAdapter?.setFooterView(
            LayoutInflater.from(requireMainActivity()).inflate(R.layout.item_list_video_footview, null, false),
        )
        // Only taps on these two child ids reach handleItemClick. The listener then tells them
        // apart by view id.
        videoAdapter?.addChildClickViewIds(R.id.menu, R.id.cl_parent)
        videoAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            handleItemClick(adapter, view, position)
        }


    }

    private fun handleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The adapter data is the list last given to setList, so positions match what is on
        // screen.
        val users = adapter.data as ArrayList<Video>
        if (view.id == R.id.menu) {
            if (activity == null) return
            val dialog = BottomVideoMenuDialog.newInstance(1008, users[position], object: MediaItemClickListener {
                override fun onItemClick(menu: BottomMenu, view: View) {
                    // The video is looked up again when a menu entry is clicked, using the
                    // position captured when the row was tapped.
                    VideoMenuHelper.handleVideoMenu(requireMainActivity(), menu,users[position])

                }
            })
            dialog.show(requireMainActivity().supportFragmentManager, "BottomMenuDialog")
        }else if(view.id == R.id.cl_parent){
            val intent = Intent(requireMainActivity(), VideoPlayActivity::class.java)
            val bundle = Bundle()
            // The whole adapter list and the index are passed, so the player gets every video in
            // the folder and knows where to start.
            bundle.putParcelableArrayList("video_list", users)
            bundle.putInt("extra_pos", position)
            intent.putExtras(bundle)
            startActivity(intent)
            // The time is stamped on the in-memory Video after launching the player. It is then
            // converted with videoToVideoInfo and stored through the library view model.
            users[position].timePlayed = System.currentTimeMillis()
            getLibraryViewModel().updateVideoEntity(videoToVideoInfo(users[position]))
            Analytics.getInstance().logEvent("vd_folder_pg_play")
        }

    }

    // ----- Navigation / Navigation actions -----
    private fun navigateBack(view: View) {
        requireActivity().onBackPressed()
    }

    // ----- Data Loading / Refresh -----
    fun refreshData() {
        // Returns early while the fragment is not attached, since the coroutine needs
        // lifecycleScope, resources and the binding.
        if (!isAdded) return
        lifecycleScope.launch(Dispatchers.IO) {
            // The folder is taken from the first video's path, so an empty list has nothing to
            // reload.
            if (videos.isEmpty()) return@launch
            // Re-read the folder that holds the current videos
            val filePath = File(videos[0].data)
            // The parent directory of the first file. For example, /sdcard/Movies/a.mp4 gives
            // /sdcard/Movies.
            val dir = filePath.parent
            val sortedVideos = AllSongRepositoryManager.getVideosInFolder(dir)

            // The list and the views are only touched back on the main dispatcher.
            lifecycleScope.launch(Dispatchers.Main) {
                videos.clear()
                videos.addAll(sortedVideos)
                // The sorted result replaces the field, so `videos` and the adapter end up holding
                // the same ordering.
                videos = AllSongRepositoryManager.sortVideos(videos)
                val tvTotalSize = requireBinding.topContainer.findViewById<TextView>(R.id.tv_size)
                tvTotalSize.text = NumberFormatUtil.formatNumber(videos.size) +" " + resources.getString(R.string.videos)
                videoAdapter?.setList(videos)
            }
        }

    }

    // ----- Sorting Logic -----


    private fun setupSortMenu(view: View) {
        // Builds seven options. Each is marked selected only when the stored order string equals
        // that option's string. These strings must match the ones applySortOption writes, or no
        // option shows as selected.
        val sortOptions = ArrayList<SortOption>()
        sortOptions.clear()
        val preferenceUtil = PreferenceUtil

        val currentSortOrder = preferenceUtil.videoSortOrder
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
        sortAdapter = SortOptionAdapter(requireMainActivity(), sortOptions, this)
        sortMenuSpinner = SortMenuSpinner(requireMainActivity())
        sortMenuSpinner?.setOnItemSelectedListener(this)
        sortMenuSpinner?.setAdapter(sortAdapter)
        // The title is taken from the stored order string at setup time.
        sortAdapter?.setTitle(preferenceUtil.videoSortOrder)

        // The iv_sort view in the header is used for both calls, and both run once during setup.
        view.findViewById<View>(R.id.iv_sort)
            .also {
                sortMenuSpinner?.showDropDown(it)
                sortMenuSpinner?.bindAnchor(it)
            }
    }

    /**
     * Rebuilds the same seven options against the newly stored order and replaces the adapter's
     * items, so the selected mark follows the latest choice.
     */
    private fun populateSortOptions() {
        val sortOptions = ArrayList<SortOption>()
        sortOptions.clear()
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
        sortAdapter?.replaceItems(sortOptions)

    }

    fun saveSortOrder(sortOrder: String) {
        PreferenceUtil.videoSortOrder = sortOrder
    }

    /**
     * The new order is saved before the reload. sortVideos receives only the list, not an order.
     */
    fun updateSortOrder(sortOrder: String) {
        saveSortOrder(sortOrder)
        reloadVideos()
    }

    fun reloadVideos() {
        loadVideos()
    }

    private fun applySortOption(option: SortOption): Boolean {
        // Maps a menu id to an order string. The map also covers ids this menu never offers. Any
        // other id falls back to the stored order, which makes the method return false.
        var sortOder = when (option.id) {
            R.id.action_song_sort_duration -> "duration DESC"
            R.id.action_song_sort_folder -> "mime_type DESC"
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
            R.id.action_song_sort_size -> "_size DESC"
            else -> PreferenceUtil.videoSortOrder
        }
        // Reloads and returns true only when the order changes. For example, choosing A–Z while
        // "title_key" is already stored gives an equal string, so nothing is reloaded.
        if (sortOder != PreferenceUtil.videoSortOrder) {
            updateSortOrder(sortOder)
            return true
        }
        return  false
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The !! assumes the adapter exists and the position is valid for it.
        val sortOptionSelect = sortAdapter?.getItem(position)!!
        applySortOption(sortOptionSelect)
        // The options are rebuilt after applySortOption, so they reflect any order it just saved.
        populateSortOptions()
        sortMenuSpinner?.dismiss()
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
        // Do nothing
    }

    /**
     * Because the subscription is sticky, the last event of this type posted before registration
     * is also delivered when register is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true )
    fun playEvent(eventPlayBean: EventPlayBean) {
        // Only this exact event string triggers a reload. All other EventPlayBean events are
        // ignored.
        if (eventPlayBean.event == "musicplayer.mp3player.musicappallvideochanged") {
            refreshData()
        }
    }

    private fun loadVideos() {
        // Shows the sorted result without reassigning `videos`, unlike refreshData.
        val sortedVideos = AllSongRepositoryManager.sortVideos(videos)
        videoAdapter?.setList(sortedVideos)
    }
}
