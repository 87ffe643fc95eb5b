/*
 * Browses device storage as a folder list, with a header grid of quick shortcuts above it. `files`
 * is a stack of entered directories: enterDirectory and enterQuickItem push onto it, and
 * navigateUp pops it. refreshDir lists the top directory on an IO coroutine, then applies the
 * result on Main only if that directory is still on top. `state` decides through updateTitle
 * whether the path label and the shortcut header are visible. Each directory's scroll position is
 * saved when leaving it and restored once when its listing comes back.
 */
package better.musicplayer.fragments.folder

import analytics.Analytics
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FileBrowserAdapter
import app.adapter.IconListAdapter
import app.binding.FolderBinding2
import app.song.convert.fileToSong
import better.musicplayer.bean.FolderQuickInfo
import better.musicplayer.fragments.base.AbsMainActivityFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.FileUtils
import better.musicplayer.util.FontUtils
import better.musicplayer.views.PosLinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import extensions.hide
import extensions.show
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import musicplayer.mp3player.musicapp.R
import files.FileItem
import java.io.File

// 对于文件夹页面，首先显示快速文件夹列表，包括内置存储、下载、音乐、蓝牙
class FoldersFragment : AbsMainActivityFragment(R.layout.fragment_folder) {

    /**
     * Set in onCreateView and cleared in onDestroyView; the `!!` uses assume the view exists.
     */
    private var binding: FolderBinding2? = null

    private var folderAdapter: FileBrowserAdapter? = null
    /**
     * Header inflated by createTopQuickView and added to the folder adapter; updateTitle shows it
     * only in STATE_ROOT.
     */
    var topView: ViewGroup? = null
        private set

    /**
     * updateTitle reads this to toggle the path and the header, and the file click handler reads
     * it to log plays made from a shortcut list.
     */
    var state = STATE_ROOT
        private set

    /**
     * Root first; files.last() is the directory on screen, and a size of 1 means only the root has
     * been entered.
     */
    private var files = ArrayList<File>()



    companion object {

        private val STATE_ROOT = 0
        private val STATE_DIR = 1
        private val STATE_QUICK = 2
        // Lets callers compare against `state` while the constants themselves stay private.
        val quickState: Int
            get() = STATE_QUICK
    }



    val quickAdapter = IconListAdapter(R.layout.item_folder_quick)

    /**
     * Keyed by absolute path: the adapter position to return to, e.g. leaving /x with row 12
     * tapped stores "/x" -> 12.
     */
    private val currPosMap by lazy { ArrayMap<String, Int>(4) }
    /**
     * Pixel top of that saved row's view under the same key, so a partly scrolled row is restored
     * too.
     */
    private val currOffsetMap by lazy { ArrayMap<String, Int>(4) }

    private fun onLoadedPlaceholder() {}


    /**
     * Inflates the header: two title labels and a 4-column grid of shortcuts; tv_quick stays
     * hidden until initTopQuickItem finds at least one non-empty shortcut.
     */
    private fun createTopQuickView(): ViewGroup? {
        topView = LayoutInflater.from(mainActivity).inflate(R.layout.item_folder_quick_top, null, false) as ViewGroup?

        val tvQuick = topView?.findViewById<TextView>(R.id.tv_quick)
        val tvAllFolder = topView?.findViewById<TextView>(R.id.tv_all_folder)

        tvQuick?.let { FontUtils.applyFontScale(16, it) }
        tvAllFolder?.let { FontUtils.applyFontScale(16, it) }

        val recyclerView = topView?.findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView?.layoutManager =  GridLayoutManager(requireContext(), 4,RecyclerView.VERTICAL, false)


        recyclerView?.adapter = quickAdapter
        quickAdapter.addChildClickViewIds(R.id.cl_item)
        quickAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The shortcut opens first; the analytics call needs mainActivity for getString,
                // so it is skipped when detached.
                enterQuickItem(quickAdapter.getItem(position))
                if (activity != null) {
                    Analytics.getInstance().logEventWithParam("Quick_scan_entry", "name", mainActivity.getString(quickAdapter.getItem(position).titleRes))
                }
            }
        })

        topView?.findViewById<View>(R.id.tv_quick)?.hide()

        return topView
    }

    /**
     * Hands the saved pair for curDir to PosLinearLayoutManager as a pending scroll; a path with
     * nothing saved falls back to position 0, offset 0, the top.
     */
    private fun restoreScrollPosition(curDir: File){
        binding?.recyclerView?.run {
            val layoutManager = this.layoutManager as? PosLinearLayoutManager
            if (layoutManager != null) {
                val scrollPos = currPosMap[curDir.absolutePath] ?: 0
                val scrollOffset = currOffsetMap[curDir.absolutePath] ?: 0

                layoutManager.setPendingScroll(scrollPos, scrollOffset)
            }
            // The layout animation runs on every listing, even if the layout manager is not a
            // PosLinearLayoutManager.
            this.scheduleLayoutAnimation()
        }
    }

    private fun setupLayoutManager() {
        binding!!.recyclerView.layoutManager = PosLinearLayoutManager(activity)
    }

    /**
     * Root shows the scan title and the header with no path; DIR shows the path and hides the
     * header; QUICK hides both, its title having been set by enterQuickItem.
     */
    fun updateTitle() {
        if (state == STATE_ROOT){
            //显示快速列表
            binding?.folderName?.setText(R.string.scan_music)
//            隐藏路径
            binding?.folderPath?.hide()
//            显示其他的item，快速列表
            topView?.show()

        }else if (state == STATE_DIR){
//            显示路径
            binding?.folderPath?.show()
//           隐藏其他的item，快速列表
            topView?.hide()

        }else if (state == STATE_QUICK){
//            隐藏路径
            binding?.folderPath?.hide()
            topView?.hide()
        }
    }

    /**
     * Reads files.last(); refreshDir only calls this after checking that the stack's top equals
     * the listed directory, so the stack is not empty here.
     */
    private fun updateHeaderText() {
        binding?.folderName?.text = files.last().name
        binding?.folderPath?.text = files.last().absolutePath

        updateTitle()

    }

    /**
     * Called right after restoring, so a saved position is used once and a later refresh of the
     * same path starts at the top.
     */
    private fun removeScrollState(curDir: File?){
        if(curDir != null){
            currPosMap.remove(curDir.absolutePath)
            currOffsetMap.remove(curDir.absolutePath)

        }
    }

    /**
     * currentPos is an adapter position; the offset is read only if that row's view is currently
     * laid out, otherwise 0 is stored.
     */
    private fun saveScrollState(curDir: File?, currentPos: Int) {
        if (curDir != null){
            currPosMap.put(curDir.absolutePath, currentPos)
            val lm = binding?.recyclerView?.layoutManager as? LinearLayoutManager
            if (lm != null) {
                val viewAtPosition = lm.findViewByPosition(currentPos)
                currOffsetMap.put(curDir.absolutePath, viewAtPosition?.top ?: 0)
            }

        }
    }

    /** Showing the storage root (the quick list), with no directory entered. */
    val isAtRoot: Boolean
        get() = files.size <= 1

    /**
     * Pops the current directory. Example: [root, Music, Album] becomes [root, Music] in STATE_DIR
     * listing Music; [root, Music] becomes [root] in STATE_ROOT. With only the root left it
     * returns false so the caller handles back itself.
     */
    fun navigateUp(): Boolean {
        if (files.size > 1) {
            files.removeLast()
            if (files.size > 1){
                state = STATE_DIR
                refreshDir(files.last())
            }else {
                state = STATE_ROOT
                // The listing is applied only if this File equals the stack's bottom entry;
                // File.equals compares by path.
                refreshDir(FileUtils.storageRoot())
            }
            return true

        }else {

            return false
        }


    }

    /**
     * Builds the list adapter, attaches the shortcut header, wires clicks, then after 300 ms
     * resets the stack and enters the storage root.
     */
    fun initListAdapter() {
        folderAdapter = FileBrowserAdapter(mainActivity,ArrayList<FileItem>(), R.layout.item_internal_folder_list)
        folderAdapter?.addChildClickViewIds(R.id.cl_item)

        initTopQuickItem(folderAdapter)

        folderAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Directories are pushed and listed; any other file is played on its own.
                val item = adapter.getItem(position) as FileItem
                val clickedFile = File(item.path)
                if (clickedFile.isDirectory){
                    enterDirectory(clickedFile, position)

                }else {
                    // A song already in the repository's path map is reused; otherwise one is
                    // built from the file. The event names differ by whether the song was found
                    // and whether the SDK is above Q.
                    val map = AllSongRepositoryManager.songPathMap
                    var song = map?.get(clickedFile.absolutePath)
                    if (song == null){
                        song = clickedFile.fileToSong()
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            Analytics.getInstance().logEventWithBundle("file_app_click_file_new", Analytics.getInstance().buildPathParams(item.path))

                        }else {
                            Analytics.getInstance().logEventWithBundle("file_manager_click_file_new", Analytics.getInstance().buildPathParams(item.path))

                        }
                    }else {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            Analytics.getInstance().logEvent("file_app_click_file_existed")

                        }else {
                            Analytics.getInstance().logEvent("file_manager_click_file_existed")
                        }
                    }

                    // A queue of one song, starting at index 0.
                    MusicPlayerRemote.playQueue(listOf(song), 0, true)
                }
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    Analytics.getInstance().logEventWithBundle("file_app_click_file", Analytics.getInstance().buildPathParams(item.path))

                }else {
                    Analytics.getInstance().logEventWithBundle("file_manager_click_file", Analytics.getInstance().buildPathParams(item.path))
                }



                // Logged for any click, directory or file, made while a shortcut's list is shown.
                if (state == FoldersFragment.quickState){
                    Analytics.getInstance().logEvent("Quick_scan_click_music")

                }
            }
        })

        binding!!.recyclerView.adapter = folderAdapter
        // Clearing first guarantees the storage root is the stack's only entry before it is
        // entered.
        binding!!.recyclerView.postDelayed({
            files.clear()
            enterDirectory(FileUtils.storageRoot(), 0)
        }, 300)

        onLoadedPlaceholder()
    }

    /**
     * Saves the scroll of the current directory, pushes the shortcut path and shows the list
     * scanned in initTopQuickItem, without calling refreshDir.
     */
    private fun enterQuickItem(info : FolderQuickInfo){
        val lm = binding?.recyclerView?.layoutManager as? LinearLayoutManager
        saveScrollState(files.last(), lm?.findFirstVisibleItemPosition() ?: 0)
        files.add(File(info.path))

        folderAdapter?.updateSongFiles(info.fileItemList)
        binding?.folderName?.setText(info.titleRes)
        state = STATE_QUICK
        updateTitle()
    }
    /**
     * A null item is ignored. On the first call the stack is empty, so no scroll state is saved.
     */
    private fun enterDirectory(clickedItem: File?, position: Int){
        if (clickedItem == null) return
        if (files.isNotEmpty()){
            saveScrollState(files.last(), position)
        }
        files.add(clickedItem)

        // Example: the root push gives size 1, so STATE_ROOT; entering a subfolder gives size 2,
        // so STATE_DIR.
        state = if (files.size > 1) STATE_DIR else STATE_ROOT
        refreshDir(clickedItem)
    }

    //初始化顶部的快速列表，

    fun initTopQuickItem(folderAdapter: FileBrowserAdapter?){
//        1,内置磁盘，2，下载 3，音乐 4，蓝牙
        val quickInfoList =  ArrayList<FolderQuickInfo>()

        // All four shortcuts derive from the storage root: the root itself and its Download, Music
        // and Bluetooth subfolders, the first two named by Environment constants.
        val rootPath = FileUtils.storageRoot().absolutePath
        val downloadPath = FileUtils.storageRoot().absolutePath + File.separator + Environment.DIRECTORY_DOWNLOADS
        val musicPath = FileUtils.storageRoot().absolutePath + File.separator + Environment.DIRECTORY_MUSIC
        val btPath = FileUtils.storageRoot().absolutePath + File.separator + "Bluetooth"

        val headerView = createTopQuickView()
        if (headerView != null && folderAdapter != null) {
            folderAdapter.addHeaderView(headerView)

        }
        // Each shortcut is added, and its show event logged, only if listFileItems returns a
        // non-empty list; the root is scanned with 0 and the others with 1.
        lifecycleScope.launch(Dispatchers.IO){
            val listFileStorage = FileUtils.listFileItems(File(rootPath),0)
            if (listFileStorage.isNotEmpty()){
                quickInfoList.add(FolderQuickInfo(rootPath, R.string.quick_item_storage, R.drawable.ic_folder,listFileStorage))
                if (activity != null) {
                    Analytics.getInstance().logEventWithParam("Quick_scan_show", "name", mainActivity.getString(R.string.quick_item_storage))
                }
            }
            val listFileDownload = FileUtils.listFileItems(File(downloadPath),1)
            if (listFileDownload.isNotEmpty()){
                quickInfoList.add(FolderQuickInfo(downloadPath, R.string.quick_item_download, R.drawable.ic_folder_default_download,listFileDownload))
                if (activity != null) {
                    Analytics.getInstance().logEventWithParam("Quick_scan_show", "name", mainActivity.getString(R.string.quick_item_download))
                }
            }
            val listFileMusic = FileUtils.listFileItems(File(musicPath),1)
            if (listFileMusic.isNotEmpty()){
                quickInfoList.add(FolderQuickInfo(musicPath, R.string.quick_item_music, R.drawable.ic_folder_default_music,listFileMusic))
                if (activity != null) {
                    Analytics.getInstance().logEventWithParam("Quick_scan_show", "name", mainActivity.getString(R.string.quick_item_music))
                }
            }
            val listFileBT = FileUtils.listFileItems(File(btPath),1)
            if (listFileBT.isNotEmpty()){
                quickInfoList.add(FolderQuickInfo(btPath, R.string.quick_item_bluetooth, R.drawable.ic_folder_default_bluetooth,listFileBT))
                if (activity != null) {
                    Analytics.getInstance().logEventWithParam("Quick_scan_show", "name", mainActivity.getString(R.string.quick_item_bluetooth))
                }
            }

            // Back on Main: with no shortcuts, both the grid and its label are hidden, leaving
            // only the rest of the header.
            lifecycleScope.launch(Dispatchers.Main){
                if (quickInfoList.isNotEmpty()){
                    topView?.findViewById<View>(R.id.tv_quick)?.show()
                    quickAdapter.updateSongs(quickInfoList)
                    quickAdapter.notifyDataSetChanged()
                }else{
                    topView?.findViewById<View>(R.id.recyclerView)?.hide()
                    topView?.findViewById<View>(R.id.tv_quick)?.hide()

                }


            }

        }

    }


    /**
     * Lists on IO and applies the result on Main, then calls loadIcon on each item on IO and
     * notifies the adapter again.
     */
    fun refreshDir(curDir: File) {
        lifecycleScope.launch(Dispatchers.IO) {

            val data = FileUtils.listFiles(curDir)
            lifecycleScope.launch(Dispatchers.Main) {
                // Example: entering A and then B quickly; A's listing arrives while B is on top,
                // so it is dropped and cannot overwrite B.
                if (files.lastOrNull() != curDir) return@launch
                folderAdapter?.updateSongFiles(data)

                updateHeaderText()
                updateTitle()
                restoreScrollPosition(files.last())
                removeScrollState(files.last())

            }
            // This runs after the first update is posted, so rows can appear before their icons;
            // the second notify runs even when the listing was dropped.
            for (item in data) {
                item.loadIcon()
            }
            // 加载icon之后刷新adapter
            lifecycleScope.launch(Dispatchers.Main) {
                folderAdapter?.notifyDataSetChanged()
            }

        }
    }


    /**
     * initListAdapter needs `binding` from onCreateView and the layout manager set in
     * onViewCreated, both done before this callback.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setHasOptionsMenu(true)


        initListAdapter()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The binding is kept until onDestroyView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FolderBinding2.inflate(inflater, container, false)

        return binding!!.root
    }


    /**
     * The coroutines access the binding through safe calls, so updates arriving after this point
     * do nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null

    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * Installs the PosLinearLayoutManager that restoreScrollPosition casts to; the back arrow
     * defers to the activity, and the two labels get font scales 20 and 16.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupLayoutManager()

        binding?.toolbar?.setNavigationOnClickListener { mainActivity.onBackPressed() }
        binding?.folderName?.let { FontUtils.applyFontScale(20, it) }
        binding?.folderPath?.let { FontUtils.applyFontScale(16, it) }

    }

}
