/*
 * Shows the device's videos grouped by the directory that holds them, and opens a per-folder video
 * list when a folder row is tapped. On view creation it binds the layout, styles the status bar,
 * registers with the default EventBus and sets up the adapter, then reads all videos from the
 * repository off the main thread. refreshData groups those videos by parent path on an IO
 * coroutine and posts the folder list back to the adapter on the main thread. A sticky "all videos
 * changed" event reruns the same grouping, and the bus registration is undone in onDestroyView.
 */
package better.musicplayer.fragments.video

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.fragments.base.AbsMainActivityFragment
import better.musicplayer.model.Video
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.FontUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import strings.StringUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import musicplayer.mp3player.musicapp.R
import o3.FolderVideoAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.binding.ActivityVideoFolderBinding
import bundle.pairsToBundle
import theme.ThemeManager
import analytics.Analytics

class FolderVideoFragment : AbsMainActivityFragment(R.layout.activity_video_folder) {

    private lateinit var binding: ActivityVideoFolderBinding
    private val requireBinding get() = binding

    /**
     * Created in onViewCreated; the null-safe calls in refreshData and the click path depend on it
     * being nullable.
     */
    private var adapter: FolderVideoAdapter? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so events stop reaching this fragment
        // once its view is gone.
        EventBus.getDefault().unregister(this)

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ActivityVideoFolderBinding.bind(view)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarDarkFont(ThemeManager.instance.isLightTheme(mainActivity))
            .init()


        requireBinding.backButton.setOnClickListener {
            requireActivity().onBackPressed()
        }
        // Because playEvent is sticky, registering can deliver the last matching event right away,
        // so a refresh may run on top of the initial load below.
        EventBus.getDefault().register(this)

        adapter = FolderVideoAdapter(mainActivity)
        Analytics.instance.logEvent("vd_folder_list_show")
        requireBinding.recyclerView.layoutManager = LinearLayoutManager(mainActivity)
        requireBinding.recyclerView.adapter = adapter
        // Only taps on the rl_folder child view reach the listener below.
        adapter?.addChildClickViewIds(R.id.rl_folder)
        adapter?.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val videoFolderList = adapter.data as ArrayList<VideoFolder>

            when (view.id) {
                R.id.rl_folder -> {
                    // Navigation is skipped when the fragment is no longer attached to an
                    // activity.
                    if (activity != null) {
                        // The bundle carries the folder path under "folder_name" and a copy of
                        // that folder's videos under "video_list"; a null video list is sent as an
                        // empty list.
                        mainActivity.openFragment(
                            FolderVideoListFragment::class.java, pairsToBundle("folder_name" to videoFolderList[position].fileName).apply { putParcelableArrayList("video_list", ArrayList(videoFolderList[position].videos.orEmpty())) }
                        )
                        Analytics.instance.logEvent("vd_folder_list_more_title_click")
                    }
                }

            }
        }
        // The repository is read on an IO thread, and refreshData then launches its own IO
        // coroutine for the grouping.
        lifecycleScope.launch(Dispatchers.IO) {
            val allVideos = AllSongRepositoryManager.instance.allVideos
            refreshData(allVideos)
        }
        FontUtils.applyFontScale(20, requireBinding.titleText)
    }

    /**
     * 刷新数据
     */
    private fun refreshData(videos: List<Video>?) {
        lifecycleScope.launch(Dispatchers.IO) {
            val folderVideoList = ArrayList<VideoFolder>()
            try {
                val hashMap = HashMap<String, MutableList<Video>>()
                val hashMap2 = HashMap<String, MutableList<File>>()
                if (videos != null) {
                    for (videoBean in videos) {
                        val videoItem = videoBean
                        val videoPath = videoItem.data
                        // Videos with an empty path are skipped.
                        if (!StringUtils.isEmpty(videoPath)) {
                            val file = File(videoPath)
                            // A path with no parent directory is also skipped; for example,
                            // "/sdcard/Movies/a.mp4" and "/sdcard/Movies/b.mp4" both land under
                            // the key "/sdcard/Movies".
                            val videoFolderPath: String = file.parent ?: continue
                            var list = hashMap[videoFolderPath]
                            if (list == null) {
                                list = ArrayList()
                                hashMap[videoFolderPath] = list
                            }
                            list.add(videoBean)
                            var list2 = hashMap2[videoFolderPath]
                            if (list2 == null) {
                                list2 = ArrayList()
                                hashMap2[videoFolderPath] = list2
                            }

                            list2.add(file)
                        }
                    }
                }
                // Each distinct directory becomes one VideoFolder. Folders follow HashMap
                // iteration order, not sorted order.
                hashMap.keys.forEach { key ->
                    folderVideoList.add(VideoFolder(key, hashMap[key]))
                }
                // The adapter is only updated on the main thread.
                lifecycleScope.launch(Dispatchers.Main) {
                    adapter?.setList(folderVideoList)
                    if(activity!=null){
                        val adapter1 = adapter
                        if (adapter1 != null) {
                            val headerView =
                                LayoutInflater.from(mainActivity).inflate(R.layout.item_list_video_footview, null, false)
                            // The footer is set again after every list update.
                            adapter1.setFooterView(headerView)
                        }

                    }
                }
            } catch (e: Exception) {
                // If grouping throws, the error is logged and the adapter keeps its previous list.
                Log.e("TAGerror", e.toString())
                e.printStackTrace()
            }

        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun playEvent(eventPlayBean: EventPlayBean) {
        // Only this exact event string triggers a reload. All other EventPlayBean events are
        // ignored.
        if (eventPlayBean.event  == "musicplayer.mp3player.musicappallvideochanged") {
            refreshData(AllSongRepositoryManager.instance.allVideos)

        }
    }
}
