/*
 * Shows one playlist's songs under a collapsing header whose background is a blurred, faded copy
 * of the playlist cover, and lets the user sort, play, shuffle or add to the playlist. The
 * playlist arrives as a fragment argument; songs are loaded from AllSongRepositoryManager, sorted
 * by the saved sort order and handed to OrderablePlaylistSongAdapter. An adapter data observer
 * keeps the empty view, song count and play/shuffle click handlers in step with the list. Player
 * and library changes reach the fragment as sticky EventBus events, and each view registers once
 * in onViewCreated and unregisters in onDestroyView. View access after an asynchronous step goes
 * through the nullable _binding, so late results are dropped once the view is gone.
 */
package better.musicplayer.fragments.playlists

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.media.ThumbnailUtils
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import better.musicplayer.activities.AddToPlayListActivity
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.adapter.menu.SortOptionAdapter
import better.musicplayer.adapter.song.OrderablePlaylistSongAdapter
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.fragments.ReloadType
import better.musicplayer.fragments.base.AbsMainActivityFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.helper.menu.PlaylistMenuHelper
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.FontUtils
import better.musicplayer.util.MusicUtil
import better.musicplayer.util.NumberFormatUtil
import better.musicplayer.util.UiUtils
import better.musicplayer.views.alphabetsindexfastscrollrecycler.ScrollShowListener

import app.binding.SongListBinding
import app.menu.BottomMenu
import app.menu.SortOption

import app.song.convert.entityToSong
import app.song.convert.songToPlaylistEntity

import glide.AlbumArtModelFactory
import glide.ImageLoader

import extensions.gone
import extensions.show



import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.appbar.AppBarLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import ui.clicklisteners.AlbumClickListener2

import analytics.Analytics

import toast.ToastUtil

import blur.BlurHelper

import musicplayer.mp3player.musicapp.R

import kotlin.math.absoluteValue

class BuildPlaylistDetailsFragment : AbsMainActivityFragment(R.layout.fragment_new_playlist_details),
    AlbumClickListener2,
    AdapterView.OnItemSelectedListener,
    ScrollShowListener {
    private var _binding: SongListBinding? = null
    /**
     * Throws once _binding is cleared in onDestroyView, so it is only for code that runs while the
     * view exists; asynchronous callbacks use _binding?. instead.
     */
    private val binding get() = _binding!!

    /**
     * Holds a sort-order string compared as-is against the fixed set in applySortOrder and
     * sortOptions; it is read once when the fragment is constructed and written back to the
     * preference on each change.
     */
    private var sortOrder: String = PreferenceUtil.playlistSongSortOrder

    private var sortMenuSpinner: SortMenuSpinner? = null
    private var sortMenuAdapter: SortOptionAdapter? = null
    /**
     * Set only by updateScrollButtonState and read by showScrollButton, so the jump-to-playing
     * button appears only when the list held the current track at the last showSongs call.
     */
    private var hasPlayingTrack = false
    private var smoothScroller: RecyclerView.SmoothScroller? = null

    private lateinit var playlist: PlaylistWithSongs

    private lateinit var playlistSongAdapter: OrderablePlaylistSongAdapter
    /**
     * Guards the header fade-in so it runs on the first load only; later calls from reloadPlaylist
     * swap the picture without animating again.
     */
    var isTopImageLoaded = false
    private fun openAddToPlaylist() {
        AddToPlayListActivity.startForPlaylistAdd(requireActivity(), playlist.playlistEntity)
    }

    override fun onPlaylistChanged() {
        reloadPlaylist()
    }

    override fun onAllSongsChanged() {
        super.onAllSongsChanged()
        reloadPlaylist()
    }

    override fun onQueueChanged() {
        super.onQueueChanged()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainActivity.shouldSkipAskPlay()
    }
    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        _binding = null
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun playEvent(next: EventPlayBean) {
        when (next.event) {
            "musicplayer.mp3player.musicappplaylistchanged" -> onPlaylistChanged()
            "musicplayer.mp3player.musicapp.repeatmodechanged" -> onRepeatChanged()
            "musicplayer.mp3player.musicapp.shufflemodechanged" -> onShuffleChanged()
            "musicplayer.mp3player.musicapp.playstatechanged" -> onPlayStateChanged()
            "musicplayer.mp3player.musicapp.queuechanged" -> onQueueChanged()
            "musicplayer.mp3player.musicappfavoritestatechanged" -> onFavoriteChanged()
            "musicplayer.mp3player.musicapp.metachanged" -> onMetaChanged()
            "musicplayer.mp3player.musicappallsongchanged" -> onAllSongsChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = SongListBinding.bind(view)
        // The playlist argument is required; a missing or null "extra_playlist" throws here before
        // anything else is set up.
        playlist = arguments?.getParcelable("extra_playlist")!!
        loadTopImage()
        val layoutParams = binding.imageView.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = UiUtils.dpToPx(200)
        binding.imageView.layoutParams = layoutParams
        setupRecyclerView()
        // Registration is paired with unregister in onDestroyView, so each created view registers
        // once. It follows setupRecyclerView, as a sticky event is handled at once with the adapter.
        EventBus.getDefault().register(this)
        loadSongs()
        binding.titleText.text = playlist.playlistEntity.playlistName
        binding.title2Text.text = playlist.playlistEntity.playlistName
        //埋点
        Analytics.getInstance().logEvent("own_pg_show")
        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        // The favorites playlist gets no overflow menu, so it can't be renamed or deleted from
        // here.
        if (MusicUtil.isFavoritesPlaylist(playlist.playlistEntity)) {
            binding.menuButton.gone()
        } else {
            binding.menuButton.setOnClickListener(object : PlaylistMenuHelper.PlaylistMenuClickListener(mainActivity) {
                override val playlistWithSongs: PlaylistWithSongs
                    get() = playlist

                override fun onPlaylistDeleted() {
                    super.onPlaylistDeleted()
                    mainActivity.onBackPressed()
                }

                override fun onItemClick(menu: BottomMenu, view: View) {
                    dispatchMenuItem(menu)
                }
            })
        }
        // Must come after setupRecyclerView, because it assigns the spinner to
        // playlistSongAdapter, which is lateinit.
        setupSortMenu(view)
        binding.titleText.ellipsize = TextUtils.TruncateAt.MARQUEE
        // A marquee only scrolls in a focused TextView, so focus is requested straight after the
        // ellipsize mode is set.
        binding.titleText.requestFocus()
        binding.toPlayingButton.setOnClickListener { scrollToPlayingTrack() }
        binding.recyclerView.setScrollShowListener(this)
        binding.root.findViewById<View>(R.id.iv_add).setOnClickListener { openAddToPlaylist() }
        binding.actionLayout.shuffleLayout.gone()
        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            val alphaRatio = (verticalOffset.absoluteValue * 1.0f / (_binding?.appBarLayout?.totalScrollRange!!))
            if (alphaRatio < 0.5f) {
                _binding?.title2Text?.alpha = 0f
            } else {
                _binding?.title2Text?.alpha = alphaRatio
            }
            _binding?.titleText?.alpha = 1 - alphaRatio
            _binding?.statusLayout?.alpha = 1 - alphaRatio
            _binding?.imageIcon?.alpha = 1 - alphaRatio
            updateActionButtons()
        })
        FontUtils.applyFontScale(30, binding.titleText)
        FontUtils.applyFontScale(14, binding.playAllText)
        FontUtils.applyFontScale(14, binding.shuffleText)
        FontUtils.applyFontScale(16, binding.emptyText)
    }

    fun updateActionButtons() {
        // Uses the status alpha set by the offset listener; at exactly 0.5 the test fails, so the
        // play and shuffle areas stop taking clicks from halfway through the collapse.
        if (binding.statusLayout.alpha > 0.5f) {
            binding.playLayout.isClickable = true
            binding.shuffleLayout.isClickable = true
        } else {
            binding.playLayout.isClickable = false
            binding.shuffleLayout.isClickable = false
        }
    }

    fun isFavoritePlaylist(): Boolean {
        return MusicUtil.isFavoritesPlaylist(playlist.playlistEntity)
    }

    override fun onFavoriteChanged() {
        super.onFavoriteChanged()
        playlistSongAdapter.notifyDataSetChanged()
    }

    override fun onMetaChanged() {
        super.onMetaChanged()
        playlistSongAdapter.notifyDataSetChanged()
    }

    private fun loadSongs() {
        // A null result leaves the list as it is; an empty list still goes to showSongs so the
        // empty layout is shown.
        val songs = AllSongRepositoryManager.getSongsOfPlaylist(playlist.playlistEntity.playListId) ?: return
        showSongs(songs)
    }

    fun reloadPlaylist() {
        // The local playlist shadows the property until it is assigned to this.playlist; if the id
        // is no longer found, the screen keeps its current data.
        val playlist = AllSongRepositoryManager.findPlaylistById(playlist.playlistEntity.playListId) ?: return
        this.playlist = playlist
        binding.titleText.text = this.playlist.playlistEntity.playlistName
        binding.title2Text.text = this.playlist.playlistEntity.playlistName
        refreshSongs()
        loadTopImage()
    }

    private fun applySortOrder(sortOption: SortOption): Boolean {
        // Ids without a branch keep the current order. The year, composer, album-artist and
        // date-modified branches produce strings that match no entry in sortOptions, so choosing
        // one leaves no option marked as selected.
        sortOrder = when (sortOption.id) {
            R.id.action_song_sort_order_asc -> MediaStore.Audio.Media.TITLE_KEY
            R.id.action_song_sort_order_desc -> "${MediaStore.Audio.Media.TITLE_KEY} DESC"
            R.id.action_song_sort_order_artist -> MediaStore.Audio.Media.ARTIST_KEY
            R.id.action_song_sort_order_album -> MediaStore.Audio.Media.ALBUM_KEY
            R.id.action_song_sort_order_album_artist -> MediaStore.Audio.Media.ALBUM_ARTIST
            R.id.action_song_sort_order_year -> "${MediaStore.Audio.Media.YEAR} DESC"
            R.id.action_song_sort_order_date -> MediaStore.Audio.Media.DATE_ADDED + " DESC"
            R.id.action_song_sort_order_date_modified -> MediaStore.Audio.Media.DATE_MODIFIED + " DESC"
            R.id.action_song_sort_order_composer -> MediaStore.Audio.Media.COMPOSER
            R.id.action_song_sort_play_time -> MediaStore.Files.FileColumns.DATA
            R.id.action_song_sort_shuffle -> "${MediaStore.Files.FileColumns.DATA} DESC"
            else -> sortOrder
        }
        PreferenceUtil.playlistSongSortOrder = sortOrder
        refreshSongs()
        // Always returns true, so onItemSelected always refreshes the menu items and closes the
        // spinner.
        return true
    }

    private fun refreshSongs() {
        // Songs are sorted as Song objects and then turned back into playlist entities with this
        // playlist's id, so playlist.songs follows the order on screen. notifyDataSetChanged then
        // fires the observer that runs updateEmptyState.
        val sortedSongs = AllSongRepositoryManager.sortSongs(ArrayList(playlist.songs.map { it.entityToSong() }), sortOrder)
        playlist.songs = sortedSongs.map { it.songToPlaylistEntity(playlist.playlistEntity.playListId) }
        playlistSongAdapter.replaceData(sortedSongs)
        playlistSongAdapter.notifyDataSetChanged()
    }

    private fun requireBinding(): SongListBinding = requireNotNull(_binding)

    private fun setupRecyclerView() {
        // The adapter starts with an empty list; showSongs or refreshSongs fill it later.
        playlistSongAdapter = OrderablePlaylistSongAdapter(playlist.playlistEntity, requireActivity(), ArrayList(), R.layout.item_list, this,
            4)
        requireBinding().recyclerView.layoutManager = LinearLayoutManager(requireContext())
        requireBinding().recyclerView.adapter = playlistSongAdapter
        // Only full-data changes reach onChanged, so updateEmptyState runs after
        // notifyDataSetChanged calls and not after item-range notifications.
        playlistSongAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                updateEmptyState()
            }
        })
    }

    /**
     * Builds a new list on each read, so every menu refresh reflects the current sortOrder. Seven
     * options are offered, and each is marked selected only when sortOrder equals its string
     * exactly.
     */
    private val sortOptions: ArrayList<SortOption>
        get() {
            val sortOptions = ArrayList<SortOption>()
            sortOptions.clear()
            val currentSortOrder = this.sortOrder
            sortOptions.add(SortOption(R.id.action_song_sort_order_asc, R.string.sort_order_a_z, currentSortOrder == MediaStore.Audio.Media.TITLE_KEY))
            sortOptions.add(
                SortOption(R.id.action_song_sort_order_desc, R.string.sort_order_z_a, currentSortOrder == MediaStore.Audio.Media.TITLE_KEY + " DESC"))
            sortOptions.add(SortOption(R.id.action_song_sort_order_artist, R.string.sort_order_artist, currentSortOrder == MediaStore.Audio.Media.ARTIST_KEY))
            sortOptions.add(SortOption(R.id.action_song_sort_order_album, R.string.sort_order_album, currentSortOrder == MediaStore.Audio.Media.ALBUM_KEY))
            sortOptions.add(SortOption(R.id.action_song_sort_order_date, R.string.sort_order_date,
                currentSortOrder == MediaStore.Audio.Media.DATE_ADDED + " DESC"))
            sortOptions.add(SortOption(R.id.action_song_sort_play_time, R.string.sort_order_play_time, currentSortOrder == MediaStore.Files.FileColumns.DATA))
            sortOptions.add(
                SortOption(R.id.action_song_sort_shuffle, R.string.sort_order_shuffle, currentSortOrder == MediaStore.Files.FileColumns.DATA + " DESC"))
            return sortOptions
        }

    private fun setupSortMenu(anchor: View?) {
        sortMenuAdapter = SortOptionAdapter(mainActivity, sortOptions, this)

        sortMenuSpinner = SortMenuSpinner(mainActivity)
        sortMenuSpinner?.onItemSelectedListener = this
        sortMenuSpinner?.adapter = sortMenuAdapter
        playlistSongAdapter.sortMenuSpinner = sortMenuSpinner
        sortMenuAdapter?.setTitle(sortOrder)
        // Both calls receive the iv_sort view found under the fragment's root view; if anchor is
        // null they receive null.
        sortMenuSpinner?.showDropDown(anchor?.findViewById<View>(R.id.iv_sort))
        sortMenuSpinner?.bindAnchor(anchor?.findViewById<View>(R.id.iv_sort))
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The non-null assertion throws if the adapter has no item at the selected position.
        if (applySortOrder(sortMenuAdapter?.getItem(position)!!)) {
            updateSortMenuItems()
            sortMenuSpinner?.dismiss()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    private fun updateSortMenuItems() {
        val sortOptions = sortOptions
        sortMenuAdapter?.replaceItems(sortOptions)
    }

    companion object {
        /**
         * Logs the event, then starts a background coroutine that deletes this playlist by id and
         * forces a playlist reload. The queue is opened from the adapter's current songs on the
         * calling thread without waiting for that coroutine, starting at position -1.
         */
        private fun playAll(fragment: BuildPlaylistDetailsFragment, view: View) {
            //埋点
            Analytics.getInstance().logEvent("own_pg_play_all")
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                fragment.libraryViewModel.deletePlaylist(fragment.playlist.playlistEntity.playListId)
                fragment.libraryViewModel.forceReload(ReloadType.Playlists)
            }
            MusicPlayerRemote.openQueue(fragment.playlistSongAdapter.dataSet, -1, true)
        }

        /**
         * Works the same way as playAll, but hands the adapter's songs to openAndShuffleQueue
         * instead of opening them in order.
         */
        private fun shuffleAll(fragment: BuildPlaylistDetailsFragment, view: View) {
            //埋点
            Analytics.getInstance().logEvent("own_pg_shuffle")
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                fragment.libraryViewModel.deletePlaylist(fragment.playlist.playlistEntity.playListId)
                fragment.libraryViewModel.forceReload(ReloadType.Playlists)
            }
            MusicPlayerRemote.openAndShuffleQueue(fragment.playlistSongAdapter.dataSet, true)
        }

        /**
         * Opens the edit flow, whereas openAddToPlaylist in the fragment opens the add flow for
         * the same playlist entity.
         */
        private fun openPlaylistAdd(fragment: BuildPlaylistDetailsFragment, view: View) {
            AddToPlayListActivity.startForPlaylistEdit(fragment.activity, fragment.playlist.playlistEntity)
        }
    }

    private fun updateEmptyState() {
        // Play, shuffle and iv_muti get their click handlers only when the list has songs, so an
        // empty playlist never has working play or shuffle actions. The handlers are set again on
        // each data change.
        if (playlistSongAdapter.itemCount == 0) {
            requireBinding().emptyLayout.show()
            requireBinding().recyclerView.gone()
        } else {
            requireBinding().emptyLayout.gone()
            requireBinding().recyclerView.show()
            requireBinding().playLayout.setOnClickListener { view -> playAll(this, view) }
            requireBinding().shuffleLayout.setOnClickListener { view -> shuffleAll(this, view) }
            requireBinding().root.findViewById<View>(R.id.iv_muti).setOnClickListener { view ->
                openPlaylistAdd(
                    this,
                    view
                )
            }
        }
        // The count label is rewritten on every change, empty or not, as the formatted count
        // followed by the songs string.
        requireBinding().root.findViewById<TextView>(R.id.tv_num).text =
            "${NumberFormatUtil.formatNumber(playlistSongAdapter.itemCount)} ${getString(R.string.songs)}"
    }

    private fun loadTopImage() {
        // One cover model feeds two loads: a custom target that builds the blurred header
        // background, and a plain load into imageIcon.
        val data = AlbumArtModelFactory.getPlaylistCoverModel(playlist)
        if (activity != null) {
            ImageLoader.with(requireContext())
                .asBitmap()
                .load(data)
                .error(R.drawable.ic_cover_playlist)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(object : CustomTarget<Bitmap?>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                        // Scaling runs on the IO dispatcher, while the blur and view updates
                        // switch back to Main. Any exception during scaling leaves thumb null,
                        // which falls back to the default cover.
                        lifecycleScope.launch(Dispatchers.IO) {
                            var thumb: Bitmap? = null
                            try {
                                // The target height keeps the header's aspect ratio at 300 pixels
                                // wide. For example, if dpToPx(200) returns 600 and the screen is
                                // 1080 pixels wide, the height is 600 * 300 / 1080 = 166 after
                                // integer division, giving a 300 by 166 thumbnail.
                                thumb = ThumbnailUtils.extractThumbnail(resource, 300, (UiUtils.dpToPx(200) * 300 / UiUtils.getScreenWidth()))
                            } catch (e: Exception) {
                            }
                            lifecycleScope.launch(Dispatchers.Main) {
                                try {
                                    if (thumb != null) {
                                        // Blurs the small thumbnail with radius 25, and blurBitmap
                                        // then masks the result with the gradient. Failures in
                                        // either step show the default cover.
                                        val thumbBlur = BlurHelper.getInstance(mainActivity).blur(thumb, 25)
                                        _binding?.imageView?.setImageBitmap(blurBitmap(thumbBlur))
                                    } else {
                                        _binding?.imageView?.setImageResource(R.drawable.ic_cover_playlist)
                                    }
                                } catch (e: Exception) {
                                    _binding?.imageView?.setImageResource(R.drawable.ic_cover_playlist)
                                }
                                if (!isTopImageLoaded) {
                                    _binding?.imageView?.clearAnimation()
                                    val alphaAnim = AlphaAnimation(0.0f, 1.0f)
                                    alphaAnim.duration = 300L
                                    _binding?.imageView?.startAnimation(alphaAnim)
                                    isTopImageLoaded = true
                                }
                            }
                        }

                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    // On failure the header is cleared rather than given the error drawable, but
                    // it still fades in once and sets isTopImageLoaded.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        _binding?.imageView?.setImageDrawable(null)
                        if (!isTopImageLoaded) {
                            _binding?.imageView?.clearAnimation()
                            val alphaAnim = AlphaAnimation(0.0f, 1.0f)
                            alphaAnim.duration = 300L
                            _binding?.imageView?.startAnimation(alphaAnim)
                            isTopImageLoaded = true
                        }
                    }
                })
            ImageLoader.with(requireContext())
                .asBitmap()
                .load(data)
                .error(R.drawable.ic_cover_playlist)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(requireBinding().imageIcon)
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap the same size as the input and leaves the input untouched.
     */
    fun blurBitmap(bitmap: Bitmap): Bitmap {
        // 构建输出位图
        val overlayBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(overlayBitmap)

        // 用渐变的透明度遮罩位图,自上而下淡出
        val gradientHeight = bitmap.height * 1.0f
        // The gradient runs vertically over the full bitmap height, so CLAMP never extends it;
        // each row takes one interpolated color between the two end values.
        val gradient = LinearGradient(
            0f, 0f, 0f, gradientHeight,
            -0xff00000, 0x000000,
            Shader.TileMode.CLAMP
        )

        val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val paint = Paint()
        // With SRC_IN, each bitmap pixel is drawn only as far as the gradient's alpha at that row
        // allows, so the picture takes on the gradient's coverage while keeping its own colors.
        paint.shader = ComposeShader(gradient, bitmapShader, PorterDuff.Mode.SRC_IN)
        canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)

        return overlayBitmap
    }

    /**
     * Snaps the target item to the top of the list rather than scrolling only until it becomes
     * visible.
     */
    class TopSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }

    override fun showScrollButton() {
        // The button is shown only when hasPlayingTrack is set; hiding it has no such condition.
        if (hasPlayingTrack) _binding?.toPlayingButton?.show()
    }

    override fun hideScrollButton() {
        _binding?.toPlayingButton?.gone()
    }

    /**
     * Creates the scroller lazily and reuses it; each scroll sets a new target position before it
     * is started.
     */
    fun initSmoothScroller() {
        if (smoothScroller != null) {
            return
        }
        smoothScroller = TopSmoothScroller(context)
    }

    fun updateScrollButtonState() {
        // A negative position from the adapter means no selected item, which turns the scroll
        // button off.
        hasPlayingTrack = playlistSongAdapter.findFirstSelectedPosition() >= 0
    }

    fun scrollToPlayingTrack() {
        initSmoothScroller()
        // If no item is selected, nothing scrolls, but the toast and the analytics event still
        // fire.
        val position: Int = playlistSongAdapter.findFirstSelectedPosition()
        if (position >= 0) {
            smoothScroller?.targetPosition = position
            requireBinding().recyclerView.layoutManager?.startSmoothScroll(smoothScroller)
        }
        ToastUtil.show(mainActivity, R.string.position_to_playing_track)
        //埋点
        Analytics.getInstance().logEvent("now_playing_track")
    }

    fun showSongs(songs: List<Song>) {
        // The copy is passed to sortSongs, so the caller's list is not the one sorted.
        val allSongs = ArrayList(songs)
        // With an empty list the adapter keeps its current data and only the empty layout is
        // shown; the observer-driven updateEmptyState does not run on this path.
        if (songs.isNotEmpty()) {
            val sortedSongs = AllSongRepositoryManager.sortSongs(allSongs, sortOrder)
            playlistSongAdapter.replaceData(sortedSongs)
            requireBinding().emptyLayout.gone()
        } else {
            requireBinding().emptyLayout.show()
        }

        // Runs on both paths, so the scroll button follows the adapter's data after every load.
        updateScrollButtonState()
    }
}
