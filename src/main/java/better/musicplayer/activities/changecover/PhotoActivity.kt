/*
 * Shows the device's photos in a three-column grid that loads page by page, and opens a crop
 * screen for the photo the user taps. onCreate builds the grid and registers the activity as its
 * preload listener, then initMediaList asks mLoader for all folders. When the folders arrive,
 * initPageModel loads page 1 and, on that page, merges in the first folder's items. Scrolling near
 * the bottom then calls onRecyclerViewPreloadMore, which appends further 60-item pages. mPage and
 * isHasMore track the paging and are shared with the base class, and each loader callback returns
 * early once the activity is finishing.
 */
package better.musicplayer.activities.changecover

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.entity.LocalMediaFolder
import com.luck.picture.lib.listener.OnQueryDataResultListener
import com.luck.picture.lib.listener.OnRecyclerViewPreloadMoreListener
import better.musicplayer.crop.UCropManager
import com.luck.picture.lib.tools.ScreenUtils
import com.luck.picture.lib.tools.SortUtils
import musicplayer.mp3player.musicapp.R
import app.binding.PhotoBinding
import theme.ThemeManager
import analytics.Analytics

class PhotoActivity : BasePhotoActivity(), OnRecyclerViewPreloadMoreListener {
    private var photoAdapter: PhotoGridAdapter? = null
    var loadedCount = 0
    private lateinit var binding: PhotoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_photo)
        binding = PhotoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ImmersionBar.with(this).statusBarDarkFont(ThemeManager.isLightTheme(this)).init()
        val mRecyclerView = binding.pictureRecycler
        binding.pictureRecycler.addItemDecoration(GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 4f), false))
        mRecyclerView.layoutManager = GridLayoutManager(context, 3)
        // start loading the next page two rows before the end of the list
        mRecyclerView.setReachBottomRow(2)
        mRecyclerView.setOnRecyclerViewPreloadListener(this)
        // The adapter must exist before initMediaList runs, because that method dereferences
        // photoAdapter with !! to attach the click listener.
        photoAdapter = PhotoGridAdapter(this)
        mRecyclerView.adapter = photoAdapter
        initMediaList()
    }

    override fun onRecyclerViewPreloadMore() {
        loadMoreData()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun loadMoreData() {
        // Does nothing until an adapter exists and the last result reported more pages. mPage is
        // incremented before the query, so each call asks for the page after the last one
        // requested.
        if (photoAdapter != null && isHasMore) {
            mPage++
            mLoader.loadPageMediaData(
                -1,
                mPage,
                60,
                object : OnQueryDataResultListener<LocalMedia>() {
                    override fun onComplete(result: List<LocalMedia>, currentPage: Int, hasMore: Boolean) {
                        // Loader results can arrive after the activity has started closing;
                        // returning here keeps them from touching the adapter or views.
                        if (this@PhotoActivity.isFinishing) {
                            return
                        }
                        isHasMore = hasMore
                        if (isHasMore) {
                            if (result.size > 0) {
                                // New items go at the current end and only that range is
                                // announced, e.g. 60 existing plus 60 new gives
                                // notifyItemRangeInserted(60, 60).
                                val adapter: PhotoGridAdapter = photoAdapter!!
                                val size: Int = adapter.data.size
                                photoAdapter!!.data.addAll(result)
                                photoAdapter!!.notifyItemRangeInserted(size, result.size)
                            } else {
                                // An empty page that still reports more moves straight on to the
                                // next page, so empty pages are skipped until one has items or
                                // hasMore is false.
                                onRecyclerViewPreloadMore()
                            }
                            // a short page may not fill the screen, so re-check the scroll position to keep preloading
                            if (result.size < 10) {
                                binding.pictureRecycler.onScrolled(
                                    binding.pictureRecycler.scrollX,
                                    binding.pictureRecycler.scrollY
                                )
                            }
                        } else {
                            val currentSize: Int = photoAdapter!!.data.size
                        }
                    }
                })
        }
    }

    fun initMediaList() {
        // Folders are queried first because initPageModel needs them to merge the first folder's
        // items into page 1.
        mLoader.loadAllMedia(object : OnQueryDataResultListener<LocalMediaFolder>() {
            override fun onComplete(data: List<LocalMediaFolder>) {
                if (this@PhotoActivity.isFinishing) {
                    return
                }
                // Setting this before paging lets loadMoreData run once the grid reaches its
                // bottom.
                isHasMore = true
                initPageModel(data)
            }
        })

        photoAdapter!!.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            this.onItemClick(
                adapter,
                view,
                position,
            )
        }
    }

    private fun initPageModel(folders: List<LocalMediaFolder?>) {
        // Resetting to 1 makes later loadMoreData calls request page 2 onward.
        mPage = 1
        binding.pictureRecycler.setEnabledLoadMore(true)
        mLoader.loadPageMediaData(
            -1,
            mPage,
            object : OnQueryDataResultListener<LocalMedia>() {
                override fun onComplete(result: MutableList<LocalMedia>, currentPage: Int, hasMore: Boolean) {
                    if (this@PhotoActivity.isFinishing) {
                        return
                    }
                    // Runs before the adapter null check, so it happens even when there is nothing
                    // to fill.
                    dismissDialog()
                    if (photoAdapter == null) {
                        return
                    }
                    isHasMore = true
                    // An empty first page that still has more behind it hands over to loadMoreData
                    // instead of showing an empty grid.
                    if (hasMore && result.size == 0) {
                        onRecyclerViewPreloadMore()
                        return
                    }
                    val resultCount: Int = result.size
                    val newCount: Int = photoAdapter!!.itemCount
                    // newCount is the adapter's size before this result is applied, and it is
                    // added to the running loadedCount.
                    loadedCount += newCount

                    // Nothing is shown when the result is smaller than the current list. On a
                    // first load the adapter is empty, so newCount is 0 and a 40-item result takes
                    // the else branch below.
                    if (resultCount >= newCount) {
                        // Appends only when the grid already holds fewer items than the result,
                        // the running count differs from the result size, and the result's first
                        // item is not the one already shown first.
                        if (newCount in 1..<resultCount && this@PhotoActivity.loadedCount != resultCount &&
                            !isLocalMediaSame(result[0])
                        ) {
                            photoAdapter!!.data.addAll(result)
                        } else {
                            // Only page 1 merges in the first folder: its items are put in front
                            // of the result and the combined list is sorted by added time before
                            // it replaces the adapter's list.
                            if (currentPage == 1 && folders.isNotEmpty()) {
                                val localFolder: LocalMediaFolder = folders[0]!!
                                val localData: List<LocalMedia> = localFolder.data
                                result.addAll(0, localData)
                                SortUtils.sortLocalMediaAddedTime(result)
                            }
                            photoAdapter!!.setList(result)
                        }
                    }
                }
            })
    }

    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Reads the adapter's backing list as an ArrayList of LocalMedia to find the tapped item.
        val data: ArrayList<LocalMedia> = adapter.data as ArrayList<LocalMedia>
        val mediaItem: LocalMedia = data[position]
        val coverType = "COVER"
        // Hands the tapped photo's path, MIME type and size to the crop screen, tagged with the
        // "COVER" type.
        UCropManager.ofCrop(
            this,
            mediaItem.getPath(),
            mediaItem.getMimeType(),
            mediaItem.getWidth(),
            mediaItem.getHeight(),
            coverType
        )
        Analytics.getInstance().logEvent("change_cover_photo_confirm")
    }

    private fun isLocalMediaSame(media: LocalMedia?): Boolean {
        val firstItem: LocalMedia? = photoAdapter!!.getItem(0) as LocalMedia?
        if (firstItem != null && media != null) {

            if (firstItem.path == media.path) {
                return true
            } else if (PictureMimeType.isContent(media.path) && PictureMimeType.isContent(firstItem.path)) {

                if (!TextUtils.isEmpty(media.path) && !TextUtils.isEmpty(firstItem.path)) {
                    val mediaPath: String =
                        media.path.substring(media.path.lastIndexOf("/") + 1)
                    val firstPath: String =
                        firstItem.path.substring(firstItem.path.lastIndexOf("/") + 1)
                    return mediaPath == firstPath
                }
            }
        }
        return false
    }
}
