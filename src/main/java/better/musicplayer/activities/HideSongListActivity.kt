/*
 * Shows the hidden-songs screen as three sections: songs from the queue list, blacklisted folders,
 * and the songs that the saved filter list leaves showing. The user selects rows and then unhides
 * or deletes them. filterList does its work on IO. It reloads the library when forced, fills
 * songsList and then foldersList on Main, computes the filtered section, and hands
 * buildDisplayItems to the adapter. Row clicks and select-all rebuild three selected-path lists,
 * which the unhide and delete confirmations read before clearing the selection and reloading. A
 * sticky EventBus event triggers refreshList, so the registration in onCreate is paired with
 * unregistering in onDestroy.
 */
package better.musicplayer.activities

import app.adapter.HideSongsAdapter
import analytics.Analytics
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.bean.FileItem as HideSongListBean
import better.musicplayer.dialogs.DialogCallback
import better.musicplayer.dialogs.FiltrationDialog
import better.musicplayer.dialogs.DeleteSongsDialog
import better.musicplayer.dialogs.SongActionDialog
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.fragments.ReloadType
import better.musicplayer.model.Song
import better.musicplayer.providers.BlacklistStore
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.FontUtils
import better.musicplayer.util.PrefsListStore
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import app.binding.HideSongListBinding
import extensions.hide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import theme.ThemeManager
import toast.ToastUtil
import java.io.File

//隐藏歌曲列表页
class HideSongListActivity : AbsBaseActivity() {
    private lateinit var binding: HideSongListBinding
    private var adapter: HideSongsAdapter? = null
    /**
     * Data paths of the selected TYPE_ALBUM rows, which come from songsList. Unhiding removes each
     * one from BlacklistStore and also looks up its parent folder in foldersList.
     */
    private var mFilePaths: ArrayList<String> = ArrayList()
    /**
     * Data paths of the selected TYPE_ARTIST rows from the filtered section. Unhiding appends
     * their songs to the saved filter_song_list.
     */
    private var mFilePaths_Song: ArrayList<String> = ArrayList()
    /**
     * Paths of the selected TYPE_PLAYLIST folder rows. Unhide removes them from the blacklist, and
     * delete also takes every song whose parent folder matches one of them.
     */
    private var mFolderPaths: ArrayList<String> = ArrayList()
    /**
     * Created in onCreate before initView, because filterList and onUnhideClick dereference it
     * with !!.
     */
    private var filterCache: PrefsListStore? = null

    val libraryViewModel = LibraryViewModel.getInstance()

    /**
     * Rows for current songs that are not in the saved filter_song_list, built in filterList as
     * TYPE_ARTIST items.
     */
    val filterSongsList = ArrayList<HideSongListBean>()
    val songsList = ArrayList<HideSongListBean>() // 歌曲列表
    val foldersList = ArrayList<HideSongListBean>() // 文件夹列表
    /**
     * These three flags decide whether buildDisplayItems includes each section's rows. The set
     * functions below only change the flag, so the list changes only when the adapter is next
     * given buildDisplayItems.
     */
    var isFilter = true
        private set
    var isSong = true
        private set
    var isFolder = true
        private set
    /**
     * A single reused list. buildDisplayItems clears and refills it on every call, so the adapter
     * receives the same instance each time.
     */
    private val fileItemList = ArrayList<HideSongListBean>()

    // 刷新列表
    private fun refreshList() {
        // filterList only launches a coroutine, so this notify runs on the old data. The refreshed
        // rows arrive later through setList inside filterList.
        filterList(true)
        adapter?.notifyDataSetChanged()
    }

    //批量加载文件
    private fun filterList(isForceLoad: Boolean) {
        // The library fetch and the filtering run on IO. Every view and adapter call is switched
        // back to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            val displayList = ArrayList<HideSongListBean>()
            // Every caller in this class passes true, so hadCachedLibrary is false and
            // fetchAllSongsWithBlack runs on each load.
            val hadCachedLibrary = !isForceLoad && AllSongRepositoryManager.songLookup.isNullOrEmpty().not()
            if (!hadCachedLibrary) {
                libraryViewModel.fetchAllSongsWithBlack()
            }
            // With no lookup, or with null current songs, the loading layout is hidden and the
            // adapter is given the emptied sections.
            if (AllSongRepositoryManager.songLookup.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    songsList.clear()
                    loadFolders()
                    filterSongsList.clear()
                    binding.loadFileLayout.hide()
                    adapter!!.setList(buildDisplayItems())
                }
                return@launch
            }
            // loadAllSongs must run before loadFolders, because the folder counts are read from
            // songsList. Both run on Main, where the lists are read.
            withContext(Dispatchers.Main) {
                loadAllSongs()
                loadFolders()
            }
            val currentSongs = AllSongRepositoryManager.currentSongs
            if (currentSongs != null) {
                // Drops any current song whose data path has no entry in songLookup.
                val songs: List<Song> = keepExistingSongs(currentSongs)
                // Songs saved under filter_song_list. Unhiding a filtered song adds it here, and
                // the subtraction below then keeps it out of this section.
                val saveLoadFile =
                    filterCache!!.loadSongs("filter_song_list") as ArrayList<Song>

                val absolutePathList = BlacklistStore.getInstance(this@HideSongListActivity).paths
                // Launched as a separate coroutine on Main. The IO coroutine ends without waiting
                // for it, and displayList is filled there.
                lifecycleScope.launch(Dispatchers.Main) {
                    binding.loadFileLayout.hide()
                    // For example, current songs [A, B, C] with a saved list of [B] give
                    // removeSongList [A, C].
                    if (saveLoadFile.size > 0) {
                        val removeSongList: MutableList<Song> = java.util.ArrayList()
                        removeSongList.addAll(songs)
                        removeSongList.removeAll(saveLoadFile)
                        // Paths listed in BlacklistStore are removed only when it holds more than
                        // 3 entries. With 3 or fewer entries, every remaining song gets a row.
                        if (absolutePathList.size > 3) {
                            val songPaths = ArrayList<String>()
                            for (a in removeSongList.indices) {
                                songPaths.add(removeSongList[a].data)
                            }
                            val filterSongPaths = ArrayList<String>()
                            val songsList = ArrayList<String>(songPaths)
                            songsList.removeAll(absolutePathList)
                            filterSongPaths.addAll(songsList)
                            for (b in removeSongList.indices) {
                                // A row is added once for each equal path left in filterSongPaths,
                                // so a song whose path appears twice there is added twice.
                                for (c in filterSongPaths.indices) {
                                    // 说明是同一个文件
                                    if (filterSongPaths[c] == removeSongList[b].data) {
                                        displayList.add(HideSongListBean(false, removeSongList[b], HideSongListBean.TYPE_ARTIST))
                                    }
                                }
                            }
                        } else {
                            for (b in removeSongList.indices) {
                                displayList.add(HideSongListBean(false, removeSongList[b], HideSongListBean.TYPE_ARTIST))
                            }
                        }
                    } else {
                        if (absolutePathList.size > 3) {
                            val songPaths = ArrayList<String>()
                            for (a in songs.indices) {
                                songPaths.add(songs[a].data)
                            }
                            val filterSongPaths = ArrayList<String>()
                            val songsList = ArrayList<String>(songPaths)
                            songsList.removeAll(absolutePathList)
                            filterSongPaths.addAll(songsList)
                            for (b in songs.indices) {
                                for (c in filterSongPaths.indices) {
                                    // 说明是同一个文件
                                    if (filterSongPaths[c] == songs[b].data) {
                                        displayList.add(HideSongListBean(false, songs[b], HideSongListBean.TYPE_ARTIST))
                                    }
                                }
                            }
                        } else {
                            // Duplicate-path removal below runs only in this branch, where there
                            // is no saved filter list and at most 3 blacklist paths.
                            for (b in songs.indices) {
                                displayList.add(HideSongListBean(false, songs[b], HideSongListBean.TYPE_ARTIST))
                            }
                            // 去除路径重复的歌曲
                            for (l in 0 until displayList.size - 1) {
                                for (m in displayList.size - 1 downTo l + 1) {
                                    if (displayList[m].song != null && displayList[l].song != null) {
                                        if (displayList[m].song!!.data == displayList[l].song!!.data) {
                                            displayList.remove(displayList[m])
                                        }
                                    }
                                }
                            }
                        }
                    }
                    filterSongsList.clear()
                    filterSongsList.addAll(displayList)
                    adapter!!.setList(buildDisplayItems())
                }
            } else {
                // With null current songs, the filtered section is emptied while the song and
                // folder sections loaded above stay.
                lifecycleScope.launch(Dispatchers.Main) {
                    filterSongsList.clear()
                    binding.loadFileLayout.hide()
                    adapter!!.setList(buildDisplayItems())
                }
            }
        }
    }

    /**
     * Returns a copy of songs without the ones whose data path is missing from songLookup. If
     * songLookup is null, every get is null, so the result is empty. For example, [a, b] with only
     * a in the lookup gives [a].
     */
    private fun keepExistingSongs(songs: List<Song>): List<Song> {
        val filteredSongs = ArrayList<Song>()
        filteredSongs.addAll(songs)
        for (i in songs) {
            if (AllSongRepositoryManager.songLookup?.get(i.data) == null) {
                filteredSongs.remove(i)
            }
        }
        return filteredSongs
    }

    @SuppressLint("SetTextI18n")
    private fun updateActionButtons(enabled: Boolean) {
        if (enabled) {
            binding.hideButton.setImageResource(R.drawable.iv_hide_song_black)
            binding.deleteButton.setImageResource(R.drawable.iv_delete_song_black)
            binding.deleteText.setTextColor(ContextCompat.getColor(this, R.color.white_94alpha))
            binding.hideText.setTextColor(ContextCompat.getColor(this, R.color.white_94alpha))
        } else {
            binding.hideButton.setImageResource(R.drawable.iv_un_hide_songs)
            binding.deleteButton.setImageResource(R.drawable.iv_un_del_songs)
            binding.deleteText.setTextColor(ContextCompat.getColor(this, R.color.white_64alpha))
            binding.hideText.setTextColor(ContextCompat.getColor(this, R.color.white_64alpha))
        }
    }

    // 清除选中数据
    private fun clearSelection() {
        // The selected flags are cleared, along with the mFilePaths, mFilePaths_Song and
        // mFolderPaths lists.
        mFilePaths.clear()
        mFilePaths_Song.clear()
        mFolderPaths.clear()
        for (i in 0 until adapter!!.data.size) {
            adapter!!.data[i].isSelected = false
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * The selected path lists are rebuilt from the whole adapter data on every click. TYPE_ARTIST
     * rows feed mFilePaths_Song, TYPE_ALBUM rows feed mFilePaths, and TYPE_PLAYLIST (folder) rows feed
     * mFolderPaths.
     */
    private fun onSongItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // 获取发生事件的数据
        val dataList = adapter.data as List<HideSongListBean>
        // Only the clicked row's flag flips. The three path lists are then cleared and refilled
        // from every selected row in the adapter, so they always match the current selection.
        dataList[position].isSelected = !dataList[position].isSelected
        this.adapter!!.notifyItemChanged(position)
        mFilePaths.clear()
        mFilePaths_Song.clear()
        mFolderPaths.clear()
        for (i in dataList.indices) {
            if (dataList[i].isSelected) {
                // Logged once for each selected row on every click, not once per click.
                Analytics.getInstance().log("settings_hide_songs_choose")
                if (dataList[i].itemType == HideSongListBean.TYPE_ARTIST) {
                    dataList[i].song?.let {
                        mFilePaths_Song.add(it.data)
                    }
                } else if (dataList[i].itemType == HideSongListBean.TYPE_ALBUM) {
                    dataList[i].song?.let {
                        mFilePaths.add(it.data)
                    }
                } else if (dataList[i].itemType == HideSongListBean.TYPE_PLAYLIST) {
                    dataList[i].path?.let {
                        mFolderPaths.add(it)
                    }
                }
            }
        }
        if (mFilePaths.size > 0 || mFilePaths_Song.size > 0 || mFolderPaths.size > 0) {
            updateActionButtons(true)
        } else {
            updateActionButtons(false)
        }
    }

    // 批量移除黑名单
    private fun onUnhideClick(view: View) {
        // Only proceeds when something is selected. Otherwise a toast asks the user to select
        // songs.
        if (mFilePaths.size > 0 || mFilePaths_Song.size > 0 || mFolderPaths.size > 0) {
            Analytics.getInstance().log("settings_hide_songs_unhide")
            val songActionDialog = SongActionDialog(this@HideSongListActivity, object : DialogCallback {
                override fun onCancel() {}
                override fun onConfirm() {
                    // Only the loading overlay goes through a coroutine. The blacklist edits below
                    // run directly inside onConfirm.
                    lifecycleScope.launch(Dispatchers.Main) {
                        binding.loadFileLayout.visibility = View.VISIBLE
                        binding.hideSongsText.text =
                            resources.getString(R.string.Unhide_song)
                    }
                    //获取选中的数据，并从黑名单里移除
                    val removePathsList: MutableList<String> = java.util.ArrayList()
                    if (mFilePaths.size > 0) {
                        for (j in mFilePaths.indices) {
                            for (k in foldersList.indices) {
                                if (foldersList[k].path.equals(
                                        File(mFilePaths[j]).parentFile.absolutePath + File.separator
                                    )
                                ) {
                                    removePathsList.add(foldersList[k].path!!)
                                }
                            }
                            // Removes the selected song file itself from the blacklist, whether or
                            // not a folder matched.
                            BlacklistStore.getInstance(this@HideSongListActivity).remove(
                                File(mFilePaths[j])
                            )
                        }
                        filterList(true)
                    }

                    // When a selected song's folder was blacklisted, every songsList song in that
                    // folder is passed to removeSongs on IO. The folder entries are then removed
                    // as well, so the whole folder is unhidden.
                    if (removePathsList.isNotEmpty()) {
                        val songs = ArrayList<Song>()
                        for (i in songsList.indices) {
                            for (x in removePathsList.indices) {
                                if (removePathsList[x] == File(
                                        songsList[i].song?.data
                                    ).parentFile.absolutePath + File.separator
                                ) {
                                    songs.add(songsList[i].song!!)
                                }
                            }

                        }
                        lifecycleScope.launch(Dispatchers.IO) {
                            BlacklistStore.getInstance(this@HideSongListActivity)
                                .removeSongs(songs)
                        }
                        // Removes the selected song files from the blacklist again, in the same
                        // way as the loop above.
                        for (x in mFilePaths.indices) {
                            BlacklistStore.getInstance(this@HideSongListActivity)
                                .remove(File(mFilePaths[x]))
                        }
                        for (y in removePathsList.indices) {
                            BlacklistStore.getInstance(this@HideSongListActivity)
                                .remove(File(removePathsList[y]))
                        }
                    }

                    // Unhiding filtered songs adds them to the saved filter list rather than
                    // changing the blacklist. filterList then leaves them out of the filtered
                    // section.
                    if (mFilePaths_Song.size > 0) {
                        val removeSongList: MutableList<Song> = java.util.ArrayList()
                        val saveLoadFile =
                            filterCache!!.loadSongs("filter_song_list") as ArrayList<Song>?

                        val absolutePathList = adapter!!.data as ArrayList<HideSongListBean>
                        // The saved list must be non-null here. New entries are appended after the
                        // existing ones, and the combined list is saved back below.
                        removeSongList.addAll(saveLoadFile!!)
                        for (a in absolutePathList.indices) {
                            var absolutePath: String? = ""
                            if (absolutePathList[a].song != null) {
                                absolutePath = absolutePathList[a].song?.data
                            }
                            for (b in mFilePaths_Song.indices) {
                                if (!absolutePath.isNullOrEmpty()) {
                                    // 说明是同一个文件
                                    if (absolutePath == mFilePaths_Song[b]) {
                                        absolutePathList[a].song?.let {
                                            removeSongList.addAll(listOf(it))
                                        }
                                    }
                                }
                            }
                        }
                        filterCache!!.saveSongs("filter_song_list", removeSongList)
                        filterList(true)
                    }

                    // Each selected folder path is removed from the blacklist as a File, and the
                    // lists are reloaded.
                    if (mFolderPaths.size > 0) {
                        for (j in mFolderPaths.indices) {
                            BlacklistStore.getInstance(this@HideSongListActivity).remove(
                                File(mFolderPaths[j])
                            )
                        }
                        filterList(true)
                    }
                    // The selection is cleared and the song library reloaded after every branch
                    // has read the path lists.
                    clearSelection()
                    libraryViewModel.forceReload(ReloadType.Songs)
                    updateActionButtons(false)
                }
            })
            songActionDialog.showWithTip(2)
        } else {
            ToastUtil.show(this@HideSongListActivity, R.string.please_select_songs)
        }
    }

    // 删除列表数据
    private fun onDeleteClick(view: View) {
        // Uses the same selection check as unhide. The work happens in DeleteConfirm once the
        // dialog is confirmed.
        if (mFilePaths.size > 0 || mFilePaths_Song.size > 0 || mFolderPaths.size > 0) {
            Analytics.getInstance().log("settings_hide_songs_delete")
            val songActionDialog =
                SongActionDialog(this@HideSongListActivity, DeleteConfirm(this))
            songActionDialog.showWithTip(3)
        } else {
            ToastUtil.show(this@HideSongListActivity, R.string.please_select_songs)
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun createLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(
            this@HideSongListActivity,
            LinearLayoutManager.VERTICAL, false
        )
    }

    /**
     * Rows in the filtered section are tracked in mFilePaths_Song, matching onSongItemClick. For
     * example, a section of 3 rows with 1 selected becomes fully deselected, and one with none
     * selected becomes fully selected with 3 paths added.
     */
    private fun onSelectAllClick(view: View) {
        // isCheck is reset for each section, so each section toggles on its own: a section with a
        // selected row is cleared, otherwise all its rows are selected.
        var isCheck = false
        mFilePaths.clear()
        for (i in songsList.indices) {
            if (songsList[i].isSelected) {
                isCheck = true
            }
        }
        for (i in songsList.indices) {
            songsList[i].isSelected = !isCheck
            if (songsList[i].isSelected) {
                // songsList rows are assumed to carry a song, because the path is read with !!.
                mFilePaths.add(songsList[i].song!!.data)
            }
        }

        isCheck = false
        mFolderPaths.clear()
        for (i in foldersList.indices) {
            if (foldersList[i].isSelected) {
                isCheck = true
            }
        }

        for (i in foldersList.indices) {
            foldersList[i].isSelected = !isCheck
            if (foldersList[i].isSelected) {
                mFolderPaths.add(foldersList[i].path!!)
            }
        }

        isCheck = false
        mFilePaths_Song.clear()
        for (i in filterSongsList.indices) {
            if (filterSongsList[i].isSelected) {
                isCheck = true
            }
        }

        for (i in filterSongsList.indices) {
            filterSongsList[i].isSelected = !isCheck
            if (filterSongsList[i].isSelected) {
                mFilePaths_Song.add(filterSongsList[i].song!!.data)
            }
        }
        // A single full refresh covers all three sections, since the toggles changed the row
        // objects held by fileItemList.
        adapter?.notifyDataSetChanged()
        if (mFilePaths.size > 0 || mFilePaths_Song.size > 0 || mFolderPaths.size > 0) {
            updateActionButtons(true)
        } else {
            updateActionButtons(false)
        }
    }

    /**
     * Builds songsList from queueSongs and keeps only songs found in songLookup. It also skips
     * songs whose composer is the file_no_exists marker. Each row is a TYPE_ALBUM item, and an
     * empty or null queue leaves songsList empty.
     */
    fun loadAllSongs() {
        val tempList = ArrayList<HideSongListBean>()
        val queueSongs = AllSongRepositoryManager.queueSongs
        if (queueSongs.isNullOrEmpty()) {
            songsList.clear()
            return
        }
        val allSongs = keepExistingSongs(queueSongs)
        for (i in allSongs.indices) {
            if ("file_no_exists" != allSongs[i].composer) {
                tempList.add(HideSongListBean(false, allSongs[i], HideSongListBean.TYPE_ALBUM))
            }
        }
        songsList.clear()
        songsList.addAll(tempList)
    }

    /**
     * 载入文件夹列表
     */
    fun loadFolders() {
        //文件列表
        val tempList = ArrayList<HideSongListBean>()
        //文件夹列表
        val tempMap = HashMap<String, HideSongListBean>()
        //从黑名单中获取文件夹路径（文件夹路径转换成文件类型）
        val folders = BlacklistStore.getInstance(this).paths
        val folderPaths = ArrayList<String>()
        // Each path is built with a trailing separator so it compares equal to blacklist entries
        // stored in the same form.
        val absolutePath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS).absolutePath + File.separator
        val notificationPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS).absolutePath + File.separator
        val ringPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).absolutePath + File.separator
        for (folder in folders) {
            if (folder != absolutePath && folder != notificationPath && folder != ringPath) {
                folderPaths.add(folder)
            }
        }
        for (folder in folderPaths) {
            val file = File(folder)
            if (file.isDirectory) {
                val directory = HideSongListBean(false, folder, HideSongListBean.TYPE_PLAYLIST)
                tempList.add(directory)
                tempMap[folder] = directory
            }
        }
        //加入歌曲数量
        for (song in songsList) {
            // The key is the song's parent directory plus a separator. It only matches a folder
            // stored in exactly that form, so /m/a.mp3 counts toward /m/ and not toward /m.
            val key = File(song.song?.data).parentFile.absolutePath + File.separator
            val filesList = tempMap[key]
            if (filesList != null) {
                // The row's position field is used as the song counter. Two songs in /m/ add 2 to
                // the /m/ row.
                filesList.position = filesList.position + 1
            }
        }
        foldersList.clear()
        foldersList.addAll(tempList)
    }

    /**
     * Adds the three header rows every time, whatever the flags. The order is the TYPE_FOLDER
     * header with songsList, the TYPE_SONG header with foldersList, and the TYPE_FILE header with
     * filterSongsList. Each flag only decides whether its section's rows follow the header.
     */
    fun buildDisplayItems(): ArrayList<HideSongListBean> {
        fileItemList.clear()
        val song = HideSongListBean(false, "", HideSongListBean.TYPE_FOLDER)
        val album = HideSongListBean(false, "", HideSongListBean.TYPE_FILE)
        val artist = HideSongListBean(false, "", HideSongListBean.TYPE_SONG)
        fileItemList.add(song)

        //隐藏歌曲
        if (isSong) {
            fileItemList.addAll(songsList)
        }
        fileItemList.add(artist)
        //隐藏文件夹
        if (isFolder) {
            fileItemList.addAll(foldersList)
        }
        fileItemList.add(album)
        //已过滤歌曲
        if (isFilter) {
            fileItemList.addAll(filterSongsList)
        }
        return fileItemList
    }

    fun onEditFilter() {
        showEditFilterDialog()
    }

    /**
     * Rebuilds from the current sections and flags, so it picks up changes made through the set
     * functions below.
     */
    fun updateAdapterData() {
        adapter!!.setList(buildDisplayItems())
    }

    fun setIsFilter(filter: Boolean) {
        this.isFilter = filter
    }

    fun setIsSong(song: Boolean) {
        this.isSong = song
    }

    fun setIsFolder(folder: Boolean) {
        this.isFolder = folder
    }

    /**
     * Confirming the filter dialog shows the overlay and reloads the three sections. It also
     * clears any selection, because the rows it pointed to are replaced, and then reloads the
     * whole library.
     */
    fun showEditFilterDialog() {
        Analytics.getInstance().log("settings_hide_songs_edit_filter")
        val filtrationDialog = FiltrationDialog(this@HideSongListActivity, object : DialogCallback {
            override fun onCancel() {}
            override fun onConfirm() {
                binding.loadFileLayout.visibility = View.VISIBLE
                binding.hideSongsText.text =
                    resources.getString(R.string.filtered_song)
                filterList(true)
                clearSelection()
                updateActionButtons(false)
                libraryViewModel.forceReloadAll()
            }
        })
        filtrationDialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HideSongListBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        // 注册广播接收
        EventBus.getDefault().register(this)
        ImmersionBar.with(this)
            .statusBarDarkFont(ThemeManager.isLightTheme(this))
            .init()

        // The store name matches the filter_song_list key used for loading and saving songs.
        filterCache = PrefsListStore(this, "filter_song_list")
        binding.loadFileLayout.visibility = View.VISIBLE
        initView()
        FontUtils.applyFontScale(20, binding.titleText)
        FontUtils.applyFontScale(16, binding.hideSongsText)
        FontUtils.applyFontScale(12, binding.hideText)
        FontUtils.applyFontScale(12, binding.deleteText)
        updateActionButtons(false)
        // Select-all is wired here, while the other click listeners are set in initView.
        binding.selectAllButton.setOnClickListener { v -> onSelectAllClick(v) }
    }

    private fun initView() {
        binding.backButton.setOnClickListener { v -> onBackClick(v) }
        // The adapter is created before the first filterList call, because its coroutines call
        // setList on it with !!.
        adapter = HideSongsAdapter(this)
        // 初始化展示列表
        binding.hideRecyclerView.layoutManager = createLayoutManager()
        // A zero change duration makes the notifyItemChanged after a selection toggle redraw the
        // row without the fade animation.
        binding.hideRecyclerView.itemAnimator!!.changeDuration = 0L
        binding.hideRecyclerView.adapter = adapter
        filterList(true)
        adapter!!.setOnItemClickListener { adapter, view, position ->
            onSongItemClick(
                adapter,
                view,
                position
            )
        }
        binding.hideLayout.setOnClickListener { v -> onUnhideClick(v) }
        binding.deleteLayout.setOnClickListener { v -> onDeleteClick(v) }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Collects songs from songsList and filterSongsList, but not folder rows. A row is taken if it
     * is selected, or if it is unselected and its song's parent folder plus a separator is one of
     * the selected folder paths. For example, with /m/ selected, the unselected /m/a.mp3 is
     * included.
     */
    class DeleteConfirm(private val activity: HideSongListActivity) : DialogCallback {
        override fun onConfirm() {
            activity.binding.hideSongsText.text =
                activity.resources.getString(R.string.deleting_song)
            val allSongs = ArrayList<HideSongListBean>()
            allSongs.addAll(activity.songsList)
            allSongs.addAll(activity.filterSongsList)
            val list = ArrayList<Song>()
            for (i in allSongs.indices) {
                if (!allSongs[i].isSelected) {
                    //文件夹
                    if (activity.mFolderPaths.any {
                            it == File(allSongs[i].song?.data).parentFile.absolutePath + File.separator
                        }) {
                        list.add(allSongs[i].song!!)
                    }
                } else {
                    list.add(allSongs[i].song!!)
                }
            }
            // The delete dialog opens only when at least one song was collected. The selection is
            // cleared right away, whatever the dialog's outcome.
            if (list.size > 0) {
                DeleteSongsDialog.createForSongs(list).show(activity.supportFragmentManager, "DELETE_SONGS")
            }
            activity.clearSelection()
            activity.updateActionButtons(false)
        }

        override fun onCancel() {
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun playEvent(eventPlayBean: EventPlayBean) {
        // Any other event value is ignored. Being sticky, the last posted event is also delivered
        // when this activity registers.
        if (eventPlayBean.getEvent() == "musicplayer.mp3player.musicappallsongchanged") {
            refreshList()
        }
    }
}
