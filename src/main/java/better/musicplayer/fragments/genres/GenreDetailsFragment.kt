/*
 * Shows one genre's songs on a collapsing detail page: onViewCreated reads the genre from the
 * arguments, binds the views, builds the song list and then the sort menu, and fills the header
 * and the list. A sort choice goes from the spinner through onItemSelected and handleMenuItem to
 * sortSongs, which saves the order and gives the adapter a sorted copy. Library changes arrive as
 * EventBus events in playEvent, and the matching callbacks reload the genre by name or redraw the
 * rows. The binding exists only between onViewCreated and onDestroyView, and requireBinding throws
 * outside that window.
 */
package better.musicplayer.fragments.genres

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
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import better.musicplayer.activities.AddToPlayListActivity
import better.musicplayer.activities.AddToPlaylistSelectActivity
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.adapter.menu.SortOptionAdapter
import better.musicplayer.adapter.song.MultiSongAdapter
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.dialogs.BottomGenreMenuDialog
import better.musicplayer.dialogs.DeleteSongsDialog
import better.musicplayer.fragments.base.AbsMainActivityFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.helper.menu.GenreMenuHelper
import better.musicplayer.model.Genre
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.FontUtils
import better.musicplayer.util.NumberFormatUtil
import better.musicplayer.util.UiUtils

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.appbar.AppBarLayout

import analytics.Analytics
import blur.BlurHelper
import app.binding.PlaylistDetailBinding2

import extensions.hide
import extensions.show
import glide.CoverUtil
import glide.ImageLoader
import ui.clicklisteners.AlbumClickListener2
import ui.clicklisteners.MediaItemClickListener
import app.menu.BottomMenu
import app.menu.SortOption
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import kotlin.math.abs

import musicplayer.mp3player.musicapp.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the spinner's selection listener (onItemSelected) and receives bottom-menu clicks in
 * onItemClick. It is handed as the listener to the song adapter, the sort adapter and the genre
 * menu dialog.
 */
class GenreDetailsFragment :
    AbsMainActivityFragment(R.layout.fragment_genres_details),
    MediaItemClickListener, AdapterView.OnItemSelectedListener, AlbumClickListener2 {

    /**
     * Set from the "extra_genre" argument in onViewCreated. reloadGenre replaces it with a fresh
     * repository lookup, and sortSongs replaces it with a copy holding the current songs, or with
     * null if either is missing.
     */
    private var genre: Genre? = null

    private lateinit var songAdapter: MultiSongAdapter

    // Nullable because the view may be destroyed while images are still loading
    private var binding: PlaylistDetailBinding2? = null

    /**
     * The last list passed to setSongs, in the order it was given. Play all and shuffle use it,
     * not the adapter's sorted order, and they throw while it is still null.
     */
    private var songs: List<Song>? = null
    private var sortMenuSpinner: SortMenuSpinner? = null
    private var sortMenuAdapter: SortOptionAdapter? = null

    /**
     * Gives the list a fixed 52dp bottom padding; setupSongList's data observer calls this again
     * after every full data change.
     */
    private fun applyListPadding() {
        val bottomPadding = UiUtils.dpToPx(52f).toInt()
        requireBinding().recyclerView.setPadding(0, 0, 0, bottomPadding)
    }

    private fun refreshListPadding() {
        applyListPadding()
    }

    /**
     * Throws a NullPointerException when called before onViewCreated binds the views or after
     * onDestroyView clears them.
     */
    private fun requireBinding(): PlaylistDetailBinding2 = binding!!

    private fun getSortOrder(): String = PreferenceUtil.instance.genreDetailSongSortOrder

    /**
     * The play, queue, playlist and delete actions return early. Home triggers back navigation and
     * then falls through to the sort mapping, which finds no match. Any other id is turned into a
     * sort-order string. The strings must equal the ones tested in updateSortMenuItems and
     * setupSortMenu, or no option shows as selected.
     */
    private fun handleMenuItem(item: SortOption): Boolean {
        // Despite the name, every action below uses the adapter's whole current list, in its
        // displayed order.
        val songsToDelete = songAdapter.dataSet
        var sortOrder: String? = null
        val itemId = item.id
        if (itemId != android.R.id.home) {
            if (itemId == R.id.action_delete_from_device) {
                DeleteSongsDialog.createForSongs(songsToDelete)
                    .show(childFragmentManager, "DELETE_SONGS")
                return true
            }
            if (itemId != R.id.action_play_next) {
                when (itemId) {
                    R.id.action_add_to_current_playing -> {
                        MusicPlayerRemote.enqueue(songsToDelete)
                        return true
                    }

                    R.id.action_add_to_playlist -> {
                        activity?.let { activity ->
                            AddToPlaylistSelectActivity.start(activity, songsToDelete)
                        }
                        return true
                    }
                }
            } else {
                MusicPlayerRemote.playNext(songsToDelete)
                return true
            }
        } else {
            mainActivity().onBackPressed()
        }
        // For example, action_sort_order_title_desc gives "title_key DESC", which sortSongs saves
        // and passes to the repository sorter.
        when (item.id) {
            R.id.action_sort_order_title -> sortOrder = "title_key"
            R.id.action_sort_order_title_desc -> sortOrder = "title_key DESC"
            R.id.action_sort_order_artist_song_duration -> sortOrder = "duration DESC"
            R.id.action_sort_order_date -> sortOrder = "date_added DESC"
            R.id.action_sort_order_time_play -> sortOrder = "_data"
            R.id.action_sort_order_track_list -> sortOrder = "track, title_key"
            R.id.action_sort_order_shuffle -> sortOrder = "_data DESC"
        }
        // An id with no mapping leaves sortOrder null, so the list and the saved preference stay
        // unchanged.
        if (sortOrder != null) {
            sortSongs(sortOrder)
        }
        return true
    }

    /**
     * When CoverUtil returns a model, the genre icon is shown and the placeholder layout hidden.
     * The model is then loaded twice: once as a bitmap that is shrunk, blurred and faded for the
     * header background, and once straight into the icon. Without a model only the default genre
     * drawable is set.
     */
    private fun loadGenreCover(genre: Genre) {
        val gnu = CoverUtil.getGenreCoverModel(genre)
        if (gnu != null) {
            val genreCover = requireBinding().imageIcon
            genreCover.show()
            val ll_play_layout = requireBinding().iconLayout.contentLayout
            ll_play_layout.hide()
            ImageLoader.with(requireContext())
                .asBitmap()
                .load(gnu)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        try {
                            var bitmap: Bitmap = resource
                            // Target size is 300 px wide, with the height scaled by the 200dp
                            // header's share of the screen width. For example, 600 px over a 1080
                            // px screen gives 300 * 600 / 1080, about 166 px tall.
                            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 300,
                                300 * UiUtils.dpToPx(200) / UiUtils.getScreenWidth()
                            )
                            // Blur radius 25 is applied to the small thumbnail, not the full-size
                            // bitmap.
                            bitmap =
                                BlurHelper.getInstance(mainActivity()).blur(bitmap, 25)

                            // If any step above throws, the catch drops the error and the header
                            // background keeps its previous image.
                            binding?.let {
                                it.image.setImageBitmap(createGradientBitmap(bitmap))
                            }
                        } catch (e: Exception) {
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                    }
                })
            // The second load is tied to the fragment's lifecycle and fills the round icon that
            // showGenreMenu later reads.
            ImageLoader.with(this)
                .load(gnu)
                .loadGenre(genre)
                .into(requireBinding().imageIcon)
        } else {
            requireBinding().imageIcon.setImageResource(R.drawable.ic_cover_genres)
        }
    }

    private fun onNavigateUpClick(view: View) {
        requireActivity().onBackPressed()
    }

    /**
     * The songs go to the queue in the order given to setSongs, even when the list on screen is
     * sorted differently.
     */
    private fun onPlayAllClick(view: View) {
        Analytics.getInstance().logEvent("genre_pg_play_all")
        MusicPlayerRemote.openQueue(songs!!, -1, true)
    }

    private fun onShuffleClick(view: View) {
        Analytics.getInstance().logEvent("genre_pg_shuffle")
        MusicPlayerRemote.openAndShuffleQueue(songs!!, true)
    }

    private fun onMenuClick(view: View) {
        Analytics.getInstance().logEvent("genre_pg_menu_click")
        showGenreMenu()
    }

    /**
     * Opens the multi-select screen for the whole genre; it throws if genre is null.
     */
    private fun onSelectClick(view: View) {
        AddToPlayListActivity.startForGenre(
            requireActivity(),
            genre!!
        )
        Analytics.getInstance().logEvent("genre_pg_select")
    }

    /**
     * i is the collapse fraction, |offset| / totalScrollRange, from 0 when expanded to 1 when
     * collapsed. For example, an offset of -150 with a range of 300 gives 0.5: the toolbar title's
     * alpha becomes 0.5 and the header parts fade to 0.5. Below 0.5 the title stays fully hidden.
     */
    private fun onOffsetChanged(mAppBarLayout: AppBarLayout, verticalOffSet: Int) {
        val i: Float = abs(verticalOffSet) * 1.0f / binding?.appBarLayout?.totalScrollRange!!
        if (i < 0.5f) {
            binding?.titleView?.alpha = 0f
        } else {
            binding?.titleView?.alpha = i
        }
        binding?.textView?.alpha = 1 - i
        binding?.statusLayout?.alpha = 1 - i
        binding?.imageIcon?.alpha = 1 - i
        binding?.iconLayout?.root?.alpha = 1 - i
        updateButtonsClickable()
    }

    /**
     * Rebuilds the same six options as setupSortMenu, marking the one whose string equals the
     * saved order, and swaps them into the existing adapter so the mark follows the latest choice.
     * The ids and strings must stay in step with handleMenuItem.
     */
    private fun updateSortMenuItems() {
        val items = ArrayList<SortOption>()
        items.clear()
        var sortOrder = getSortOrder()
        items.add(
            SortOption(
                id = R.id.action_sort_order_title,
                title = R.string.sort_order_a_z,
                isSelected = sortOrder == "title_key"
            )
        )
        items.add(
            SortOption(
                id = R.id.action_sort_order_title_desc,
                title = R.string.sort_order_z_a,
                isSelected = sortOrder == "title_key DESC"
            )
        )
        items.add(
            SortOption(
                id = R.id.action_sort_order_date,
                title = R.string.sort_order_date,
                isSelected = sortOrder == "date_added DESC"
            )
        )
        items.add(
            SortOption(
                id = R.id.action_sort_order_time_play,
                title = R.string.sort_order_play_time,
                isSelected = sortOrder == "_data"
            )
        )
        items.add(
            SortOption(
                id = R.id.action_sort_order_track_list,
                title = R.string.track_list,
                isSelected = sortOrder == "track, title_key"
            )
        )
        items.add(
            SortOption(
                id = R.id.action_sort_order_shuffle,
                title = R.string.sort_order_shuffle,
                isSelected = sortOrder == "_data DESC"
            )
        )

        sortMenuAdapter?.replaceItems(items)
    }

    /**
     * The order is saved first, so the getSortOrder call in updateSortMenuItems, which runs right
     * after, already sees it. Only the adapter gets the sorted list; the songs field keeps its
     * earlier order. A null result from the sorter leaves the adapter as it was.
     */
    private fun sortSongs(sortOrder: String) {
        PreferenceUtil.instance.genreDetailSongSortOrder = sortOrder
        val currentSongs = songs
        val currentGenre = genre
        genre =
            if (currentSongs != null && currentGenre != null) currentGenre.copy(songs = currentSongs) else null

        genre?.songs?.let { genreSongs ->
            val sorted = AllSongRepositoryManager.instance
                .sortSongs(genreSongs, sortOrder)
            sorted?.let { songAdapter.replaceData(it) }
        }
    }

    /**
     * Must run after setupSongList, because it stores the new spinner on songAdapter. The
     * adapter's title is set from the saved order, and the spinner reports picks back to
     * onItemSelected.
     */
    private fun setupSortMenu() {
        val items = ArrayList<SortOption>()
        items.clear()
        var sortOrder = getSortOrder()
        items.add(
            SortOption(
                id = R.id.action_sort_order_title,
                title = R.string.sort_order_a_z,
                isSelected = sortOrder == "title_key"
            )
        )
        items.add(
            SortOption(
                id = R.id.action_sort_order_title_desc,
                title = R.string.sort_order_z_a,
                isSelected = sortOrder == "title_key DESC"
            )
        )
        items.add(
            SortOption(
                id = R.id.action_sort_order_date,
                title = R.string.sort_order_date,
                isSelected = sortOrder == "date_added DESC"
            )
        )
        items.add(
            SortOption(
                id = R.id.action_sort_order_time_play,
                title = R.string.sort_order_play_time,
                isSelected = sortOrder == "_data"
            )
        )
        items.add(
            SortOption(
                id = R.id.action_sort_order_track_list,
                title = R.string.track_list,
                isSelected = sortOrder == "track, title_key"
            )
        )
        items.add(
            SortOption(
                id = R.id.action_sort_order_shuffle,
                title = R.string.sort_order_shuffle,
                isSelected = sortOrder == "_data DESC"
            )
        )

        sortMenuAdapter = SortOptionAdapter(mainActivity(), items, this)
        sortMenuSpinner = SortMenuSpinner(mainActivity())
        sortMenuSpinner!!.setOnItemSelectedListener(this)
        sortMenuSpinner?.setAdapter(sortMenuAdapter)
        songAdapter.sortMenuSpinner = sortMenuSpinner
        sortMenuAdapter?.setTitle(getSortOrder())
    }

    /**
     * The adapter starts empty and gets its data from setSongs. The observer reacts only to
     * full-data changes (onChanged), reapplying the bottom padding each time.
     */
    private fun setupSongList() {
        songAdapter = MultiSongAdapter(requireActivity(), ArrayList(), R.layout.item_list, this)
        val recyclerView = requireBinding().recyclerView
        recyclerView.setItemAnimator(DefaultItemAnimator())
        recyclerView.setLayoutManager(LinearLayoutManager(requireContext()))
        recyclerView.setAdapter(songAdapter)
        songAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                refreshListPadding()
            }
        })
    }

    /**
     * An empty genre pops this page off the back stack and returns before any text is set.
     * Otherwise the name goes to both the header and the toolbar title. The song count is written
     * to title2View every time, but to tv_num only when the count is above zero.
     */
    private fun updateGenreInfo(genre: Genre) {
        // Nothing left to show in this genre, leave the page
        if (genre.songs.isEmpty()) {
            if (requireActivity() != null) {
                requireActivity().supportFragmentManager.popBackStack()
            }
            return
        }
        requireBinding().textView.text = genre.name
        requireBinding().titleView.text = genre.name
        val songCountView = requireBinding().title2View
        // For example, a count of 12 gives the formatted number, a space, then the localized
        // "songs" string.
        songCountView.text = String.format(
            "%s %s",
            NumberFormatUtil.formatNumber(genre.songCount),
            getString(R.string.songs)
        )
        if (genre.songCount > 0) {
            requireBinding().root.findViewById<TextView>(R.id.tv_num).text =
                NumberFormatUtil.formatNumber(genre.songCount) + " " + getString(R.string.songs)
        }
        FontUtils.applyFontScale(12, requireBinding().root.findViewById<TextView>(R.id.tv_num))
    }

    /**
     * Any library-wide change re-reads this genre by name, which may close the page if the genre
     * is now empty.
     */
    override fun onAllSongsChanged() {
        super.onAllSongsChanged()
        reloadGenre()
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size. The gradient (destination) and the bitmap
     * shader (source) are combined with SRC_IN, so each pixel keeps the bitmap's colour scaled by
     * the gradient's alpha on that row. The end colour has zero alpha, so the image fades to fully
     * transparent at the bottom.
     */
    fun createGradientBitmap(bm: Bitmap): Bitmap {
        val outBitmap: Bitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(outBitmap)

        val gradient = LinearGradient(
            0f, 0f,
            0f, 1f * bm.getHeight(),
            -0xff00000, 0x000000, Shader.TileMode.CLAMP
        )

        val shader = BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val paint = Paint()
        paint.setShader(ComposeShader(gradient, shader, PorterDuff.Mode.SRC_IN))
        canvas.drawRect(
            0f, 0f, bm.getWidth().toFloat(),
            bm.getHeight().toFloat(), paint
        )
        return outBitmap
    }

    /**
     * Maps the genre's colorInt 0 to 4 onto five colour resources; null and any other value fall
     * back to the same colour as 2.
     */
    fun getSortColor(colorInt: Int?): Int {
        return when (colorInt) {
            0 -> ContextCompat.getColor(mainActivity(), R.color.color_ff51d9)

            1 -> ContextCompat.getColor(mainActivity(), R.color.color_ff4e45)

            2 -> ContextCompat.getColor(mainActivity(), R.color.color_21c1ff)

            3 -> ContextCompat.getColor(mainActivity(), R.color.color_ffc621)

            4 -> ContextCompat.getColor(mainActivity(), R.color.color_ac5efd)

            else -> {
                ContextCompat.getColor(mainActivity(), R.color.color_21c1ff)
            }
        }
    }

    /**
     * Tied to onOffsetChanged: statusLayout's alpha is 1 - i, so play and shuffle accept clicks
     * only while the header is less than half collapsed.
     */
    fun updateButtonsClickable() {
        if (requireBinding().statusLayout.alpha > 0.5f) {
            requireBinding().playLayout.isClickable = true
            requireBinding().shuffleLayout.isClickable = true
        } else {
            requireBinding().playLayout.isClickable = false
            requireBinding().shuffleLayout.isClickable = false
        }
    }

    /**
     * Looks the genre up again by the name it had; the result is used as non-null. setSongs still
     * runs after updateGenreInfo pops an empty genre, and the adapter gets the repository's list
     * without the saved sort order applied again.
     */
    fun reloadGenre() {
        val reloaded = AllSongRepositoryManager.instance.findGenreByName(genre?.name)
        genre = reloaded
        updateGenreInfo(reloaded)
        setSongs(reloaded.songs)
    }

    /**
     * Redraws every row so that rows bound to playback state pick up the new track.
     */
    override fun onPlayingMetaChanged() {
        super.onPlayingMetaChanged()
        songAdapter.notifyDataSetChanged()
    }

    /**
     * Does nothing until the icon holds a drawable, which loadGenreCover supplies. The colour from
     * getSortColor goes to the dialog as a decimal string. The dialog gets this fragment as its
     * listener, so picks come back through onItemClick.
     */
    fun showGenreMenu() {
        val drawable = requireBinding().imageIcon.drawable ?: return
        val sortOrder = getSortColor(genre?.colorInt).toString()
        BottomGenreMenuDialog
            .newInstance(
                1009,
                1012,
                drawable,
                "",
                sortOrder,
                genre!!,
                this
            )
            .show(mainActivity().supportFragmentManager, "BottomMenuDialog")
    }

    /**
     * Both branches replace the adapter's data, and the field is updated afterwards, so playback
     * uses the same songs as the adapter's unsorted input.
     */
    fun setSongs(songs: List<Song>) {
        if (songs.isNotEmpty()) {
            songAdapter.replaceData(songs)
        } else {
            songAdapter.replaceData(emptyList())
        }
        this.songs = songs
    }

    override fun onFavoriteStateChanged() {
        super.onFavoriteStateChanged()
        songAdapter.notifyDataSetChanged()
    }

    /**
     * Forwards the chosen bottom-menu entry with the current genre and songs field, either of
     * which may be null.
     */
    override fun onItemClick(menu: BottomMenu, view: View) {
        GenreMenuHelper.handleGenreMenu(mainActivity(), menu, genre, songs)
    }

    /**
     * Registers with EventBus before the view exists. onViewCreated checks isRegistered because
     * EventBus throws if the same subscriber registers twice, and onDestroyView unregisters, so a
     * rebuilt view registers again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        Analytics.getInstance().logEvent("genre_pg_show")
        mainActivity().onEnterDetailPage()
    }

    /**
     * The binding is cleared here, so any later image callback or requireBinding call meets null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        EventBus.getDefault().unregister(this)
    }

    /**
     * The order matters: handleMenuItem saves the new order, then the options are rebuilt so the
     * mark moves, then the popup closes. It throws if the adapter or the picked item is null.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        handleMenuItem(sortMenuAdapter?.getItem(position)!!)
        updateSortMenuItems()
        sortMenuSpinner?.dismiss()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * The header cover is loaded again on every resume, and genre must be non-null here. The page
     * closes if the repository now has no songs under this genre's name.
     */
    override fun onResume() {
        super.onResume()
        loadGenreCover(genre!!)
        if (AllSongRepositoryManager.instance.findGenreByName(genre?.name).songs.isEmpty()) {
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    /**
     * A missing genre argument returns before the binding is created, leaving the view unbound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        genre = arguments?.getParcelable("extra_genre")
        if (genre == null) {
            return
        }
        binding = PlaylistDetailBinding2.bind(view)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val mToolbar = requireBinding().toolbar
        mainActivity().setSupportActionBar(mToolbar)
        setHasOptionsMenu(true)
        mainActivity().setSupportActionBar(requireBinding().toolbar)
        requireBinding().toolbar.setTitle(genre!!.name)
        // setupSongList must come before setupSortMenu, which stores the spinner on the adapter
        // this call creates.
        setupSongList()
        setupSortMenu()
        requireBinding().toolbar.setNavigationOnClickListener { view: View ->
            this@GenreDetailsFragment.onNavigateUpClick(view)
        }
        requireBinding().playLayout.setOnClickListener { view: View ->
            this@GenreDetailsFragment.onPlayAllClick(view)
        }
        requireBinding().shuffleLayout.setOnClickListener { view: View ->
            this@GenreDetailsFragment.onShuffleClick(view)
        }
        val ivAdd: View = requireBinding().root.findViewById(R.id.iv_add)
        ivAdd.hide()
        val vShuffle: View = requireBinding().root.findViewById(R.id.v_shuffle)
        vShuffle.hide()
        sortMenuSpinner?.showDropDown(requireBinding().root.findViewById(R.id.iv_sort))
        sortMenuSpinner?.bindAnchor(requireBinding().root.findViewById(R.id.iv_sort))

        // This may pop the page if the argument's genre has no songs, but setup still runs to the
        // end.
        updateGenreInfo(genre!!)
        requireBinding().menuButton.setOnClickListener { view: View ->
            onMenuClick(view)
        }
        val ib_select: View = requireBinding().root.findViewById(R.id.iv_muti)
        ib_select.show()
        requireBinding().root.findViewById<View>(R.id.iv_muti).setOnClickListener { view: View ->
            onSelectClick(view)
        }
        // Fades the header and toolbar title and updates the button clickability as the app bar
        // collapses.
        requireBinding().appBarLayout.addOnOffsetChangedListener { appbarLayout: AppBarLayout, verticalOffSet: Int ->
            onOffsetChanged(
                appbarLayout,
                verticalOffSet
            )
        }
        // The marquee ellipsis scrolls the name only while the view is focused or selected, hence
        // the focus request.
        requireBinding().textView.setEllipsize(TextUtils.TruncateAt.MARQUEE)
        requireBinding().textView.requestFocus()
        FontUtils.applyFontScale(18, requireBinding().textView)
        FontUtils.applyFontScale(14, requireBinding().title2View)
        // The list is filled last, after the header and the sort menu are ready.
        setSongs(genre!!.songs)
    }

    /**
     * As a sticky subscriber on the main thread, this also receives the most recent EventPlayBean
     * posted as sticky as soon as it registers. Matching is exact string equality, so each key
     * must match its sender character for character, and unknown events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun playEvent(eventPlayBean: EventPlayBean) {
        when (eventPlayBean.event) {
            "musicplayer.mp3player.musicapp.repeatmodechanged" -> onRepeatModeChanged()
            "musicplayer.mp3player.musicapp.shufflemodechanged" -> onShuffleModeChanged()
            "musicplayer.mp3player.musicapp.playstatechanged" -> onPlayStateChanged()
            "musicplayer.mp3player.musicapp.queuechanged" -> onQueueChanged()
            "musicplayer.mp3player.musicappfavoritestatechanged" -> onFavoriteStateChanged()
            "musicplayer.mp3player.musicapp.metachanged" -> onPlayingMetaChanged()
            "musicplayer.mp3player.musicappallsongchanged" -> onAllSongsChanged()
            "musicplayer.mp3player.musicapp.mediastorechanged" -> onMediaStoreChanged()
        }
    }

    companion object
}
