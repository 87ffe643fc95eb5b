/*
 * Shows one artist's page: a collapsing header with artwork or a colored initial, a song list
 * whose header row holds a horizontal album strip, and a sort dropdown. onViewCreated resolves the
 * artist from the fragment arguments or by a repository lookup by name, and it also creates the
 * view binding. onActivityCreated then builds the adapters, the sort menu and the listeners, in an
 * order that depends on that binding and on the header, and calls displayArtist. displayArtist
 * fills in the text, image, sorted songs and albums. sortSongs saves the chosen order in
 * PreferenceUtil and re-sorts the songs through AllSongRepositoryManager. Player broadcasts arrive
 * over EventBus between onActivityCreated and onDestroyView, and they refresh the song rows or
 * reload the artist.
 */
package better.musicplayer.fragments.artists

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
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
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.MainApplication
import better.musicplayer.activities.AddToPlayListActivity
import better.musicplayer.activities.AddToPlaylistSelectActivity
import better.musicplayer.activities.base.AbsMusicServiceActivity
import better.musicplayer.adapter.HomeAlbumAdapter
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.adapter.menu.SortOptionAdapter
import better.musicplayer.adapter.song.ArtistSongAdapter
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.dialogs.BottomArtistMenuDialog
import better.musicplayer.fragments.albums.AlbumDetailsFragment
import better.musicplayer.fragments.base.AbsMainActivityFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.helper.menu.ArtistMenuHelper
import better.musicplayer.model.Album
import better.musicplayer.model.Artist
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.ArtistImageSaver
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.FontUtils
import better.musicplayer.util.MusicUtil
import better.musicplayer.util.NumberFormatUtil
import better.musicplayer.util.PinyinUtil
import better.musicplayer.util.UiUtils
import app.binding.AlbumDetailBinding
import app.menu.BottomMenu
import app.menu.SortOption
import ui.clicklisteners.AlbumClickListener
import ui.clicklisteners.AlbumClickListener2
import ui.clicklisteners.MediaItemClickListener
import glide.ArtworkUtil
import glide.ImageLoader as GlideApp
import blur.BlurHelper
import analytics.Analytics
import extensions.ViewUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is its own listener for album taps, bottom-menu items and sort spinner picks. All
 * those callbacks land here and share the artist field.
 */
class ArtistDetailsFragment : AbsMainActivityFragment(R.layout.fragment_artist_details),
    AlbumClickListener, AlbumClickListener2, MediaItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Holds the name from the extra_artist_name argument. reloadArtist and the lookups in
     * onViewCreated fall back to it when the current artist has no name.
     */
    private var artistName: String? = ""
    /**
     * The artist on screen, replaced by displayArtist and by sortSongs, which stores a copy
     * carrying songsSort. Many actions dereference it with !!, so they assume onViewCreated
     * resolved it.
     */
    private var artist: Artist? = null
    /**
     * Holds the album strip adapter and the song list adapter. Both are lateinit and are only
     * usable after setupRecyclerViews has run.
     */
    private lateinit var albumAdapter: HomeAlbumAdapter
    private lateinit var songAdapter: ArtistSongAdapter
    /**
     * The song list's header row, set in createHeaderView. Later code searches it for the album
     * strip, counts, sort anchor and multi-select button, so createHeaderView must run first.
     */
    private lateinit var mHeaderView: ViewGroup
    /**
     * Created in setupSortMenu. Until then, calls on them through ?. do nothing.
     */
    private var sortMenuAdapter: SortOptionAdapter? = null
    private var sortMenuSpinner: SortMenuSpinner? = null
    /**
     * Non-null only between onViewCreated and onDestroyView. Every binding!! use must fall inside
     * that window.
     */
    private var binding: AlbumDetailBinding? = null
    /**
     * Inflates the header with no parent so the song adapter can attach it, and hides the add and
     * shuffle buttons of its action row.
     */
    private fun createHeaderView(): View {
        mHeaderView = LayoutInflater.from(musicActivity).inflate(
            R.layout.item_artist_detail_header,
            null,
            false
        ) as ViewGroup
        val albumTitle = mHeaderView.findViewById<TextView>(R.id.albumTitle)
        val songTitle = mHeaderView.findViewById<TextView>(R.id.songTitle)
        val tv_num = mHeaderView.findViewById<View>(R.id.ly_action).findViewById<TextView>(R.id.tv_num)
        val iv_add = mHeaderView.findViewById<View>(R.id.ly_action).findViewById<View>(R.id.iv_add)
        ViewUtils.gone(iv_add)
        val shuffle = mHeaderView.findViewById<View>(R.id.ly_action).findViewById<View>(R.id.v_shuffle)
        ViewUtils.gone(shuffle)
        return mHeaderView
    }

    /**
     * Returns the stored sort key, which sortSongs and both menu builders share. displayArtist
     * treats an empty value as unset.
     */
    private fun getSortOrder(): String {
        return PreferenceUtil.instance.artistDetailSongSortOrder
    }

    /**
     * Sort options become a key string that is passed to sortSongs. Playback, playlist and home
     * options act on artist.songs and return early without sorting. Unknown ids leave sortOrder
     * null, so nothing changes. The method always returns true and needs a non-null artist.
     */
    private fun handleSortMenuItem(option: SortOption): Boolean {
        val songs = artist!!.songs
        var sortOrder: String? = null
        when (option.id) {
            R.id.action_sort_order_time_play -> sortOrder = "_data"
            R.id.action_sort_order_title -> sortOrder = "title_key"
            R.id.action_sort_order_title_desc -> sortOrder = "title_key DESC"
            R.id.action_sort_order_album_desc -> sortOrder = "album_key"
            R.id.action_sort_order_track_list -> sortOrder = "track, title_key"
            R.id.action_sort_order_shuffle -> sortOrder = "_data DESC"
            R.id.action_sort_order_date -> sortOrder = "date_added DESC"
            R.id.action_sort_order_artist_song_duration -> sortOrder = "duration DESC"
            R.id.action_play_next -> {
                MusicPlayerRemote.playNext(songs)
                return true
            }

            R.id.action_add_to_current_playing -> {
                MusicPlayerRemote.enqueue(songs)
                return true
            }

            R.id.action_add_to_playlist -> {
                val activity = activity
                if (activity != null) {
                    AddToPlaylistSelectActivity.start(activity, songs)
                }
                return true
            }

            android.R.id.home -> {
                musicActivity.onBackPressed()
                return true
            }

            else -> {}
        }
        // Only the sort branches reach this point with a key set.
        if (sortOrder != null) {
            sortSongs(sortOrder)
        }
        return true
    }

    /**
     * Takes one of two paths. With artwork, the image loads twice: once blurred into the header
     * background and once plainly into the icon view. Without artwork, the icon is hidden and a
     * letter badge colored by artist.colorInt is shown instead.
     */
    private fun loadArtistImage(artist: Artist) {
        val artworkUri = ArtworkUtil.getArtistModel(artist)
        if (artworkUri != null) {
            ViewUtils.visible(binding!!.imageIcon)
            ViewUtils.gone(binding!!.iconLayout.contentLayout)
            GlideApp.with(requireContext())
                .asBitmap()
                .load(artworkUri)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        try {
                            // The thumbnail is 300 px wide, with its height scaled by dpToPx(200)
                            // over the screen width in integer math. For example, 600 px on a 1080
                            // px screen gives 600*300/1080 = 166 px.
                            val radius = UiUtils.dpToPx(200)
                            val head = ThumbnailUtils.extractThumbnail(
                                resource,
                                300,
                                radius * 300 / UiUtils.getScreenWidth()
                            )
                            // Blurs at radius 25, then fades the result through applyGradient.
                            // binding is read with ?. because Glide can deliver after the
                            // fragment's view is destroyed.
                            val blurred = BlurHelper.with(mainActivity).blur(head, 25)

                            binding?.image?.let {
                                it.setImageBitmap(applyGradient(blurred))
                            }
                        } catch (e: Exception) {
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                    }
                })
            // This second request fills the icon view through the loadArtist extension, separately
            // from the blurred copy above.
            GlideApp.with(musicActivity).load(artworkUri)
                .loadArtist(artist, musicActivity).into(binding!!.imageIcon)
        } else {
            // The badge letter is the first character of the name's pinyin initials, uppercased,
            // or # when that string is empty. For example, initials ab gives A.
            var label = PinyinUtil.getPinyinInitial(artist.name)

            label = if(label.length>0){
                label.substring(0,1).uppercase()
            }else{
                "#"
            }

            binding!!.iconLayout.titleView.setText(label)

            // Each colorInt from 0 to 4 pairs a tinted icon background, a text and tint color, and
            // a gradient header image. The icon view is made invisible rather than gone, so it
            // keeps its layout space. Any other value leaves the views as they were.
            when (artist.colorInt) {
                0 -> {
                    binding!!.imageIcon.setImageResource(R.drawable.shape_radius_4dp_ff51d9_18alpha)
                    ViewUtils.invisible(binding!!.imageIcon)
                    ViewUtils.visible(binding!!.iconLayout.contentLayout)
                    context?.getColor(R.color.color_ff51d9)?.let {
                        binding!!.iconLayout.titleView.setTextColor(
                            it
                        )
                    };
                    binding!!.iconLayout.imageView.imageTintList =
                        context?.getColor(R.color.color_ff51d9)?.let { ColorStateList.valueOf(it) }
                    binding!!.image.setImageResource(R.drawable.shape_radius_ff51d9_30alpha_gradient)
                }

                1 -> {
                    binding!!.imageIcon.setImageResource(R.drawable.shape_radius_4dp_ffff4e45_18alpha)
                    ViewUtils.invisible(binding!!.imageIcon)
                    ViewUtils.visible(binding!!.iconLayout.contentLayout)

                    context?.getColor(R.color.color_ff4e45)?.let {
                        binding!!.iconLayout.titleView.setTextColor(
                            it
                        )
                    };
                    binding!!.iconLayout.imageView.imageTintList =
                        context?.getColor(R.color.color_ff4e45)?.let { ColorStateList.valueOf(it) }
                    binding!!.image.setImageResource(R.drawable.shape_radius_ff4e45_30alpha_gradient)
                }

                2 -> {
                    binding!!.imageIcon.setImageResource(R.drawable.shape_radius_4dp_21c1ff_18alpha)
                    ViewUtils.invisible(binding!!.imageIcon)
                    ViewUtils.visible(binding!!.iconLayout.contentLayout)

                    context?.getColor(R.color.color_21c1ff)?.let {
                        binding!!.iconLayout.titleView.setTextColor(
                            it
                        )
                    };
                    binding!!.iconLayout.imageView.imageTintList =
                        context?.getColor(R.color.color_21c1ff)?.let { ColorStateList.valueOf(it) }
                    binding!!.image.setImageResource(R.drawable.shape_radius_21c1ff_30alpha_gradient)
                }

                3 -> {
                    binding!!.imageIcon.setImageResource(R.drawable.shape_radius_4dp_ffc621_18alpha)
                    ViewUtils.invisible(binding!!.imageIcon)
                    ViewUtils.visible(binding!!.iconLayout.contentLayout)

                    context?.getColor(R.color.color_ffc621)?.let {
                        binding!!.iconLayout.titleView.setTextColor(
                            it
                        )
                    };
                    binding!!.iconLayout.imageView.imageTintList =
                        context?.getColor(R.color.color_ffc621)?.let { ColorStateList.valueOf(it) }
                    binding!!.image.setImageResource(R.drawable.shape_radius_ffc621_30alpha_gradient)
                }

                4 -> {
                    binding!!.imageIcon.setImageResource(R.drawable.shape_radius_4dp_ac5efd_18alpha)
                    ViewUtils.invisible(binding!!.imageIcon)
                    ViewUtils.visible(binding!!.iconLayout.contentLayout)

                    context?.getColor(R.color.color_ac5efd)?.let {
                        binding!!.iconLayout.titleView.setTextColor(
                            it
                        )
                    };
                    binding!!.iconLayout.imageView.imageTintList =
                        context?.getColor(R.color.color_ac5efd)?.let { ColorStateList.valueOf(it) }
                    binding!!.image.setImageResource(R.drawable.shape_radius_ac5efd_30alpha_gradient)
                }

                else -> {}
            }
        }
    }

    /**
     * Plays the adapter's current, sorted list rather than artist.songs, passing -1 as the start
     * position.
     */
    private fun onPlayAllClick(view: View) {
        Analytics.getInstance().logEvent("artist_pg_play_all")

        MusicPlayerRemote.playSongs(songAdapter.songList, -1, true)
    }

    /**
     * Shuffles the adapter's current list, so the order in use on screen is what gets shuffled.
     */
    private fun onShuffleClick(view: View) {
        Analytics.getInstance().logEvent("artist_pg_shuffle")
        MusicPlayerRemote.shuffleSongs(songAdapter.songList, true)
    }

    private fun onNavigateUpClick(view: View) {
        requireActivity().onBackPressed()
    }

    /**
     * Opens the bottom artist menu, then logs the tap. showArtistMenu may return early without
     * showing anything.
     */
    private fun onMenuClick(view: View) {
        showArtistMenu()
        Analytics.getInstance().logEvent("artist_pg_menu_click")
    }

    /**
     * Starts the playlist picker for the whole artist and requires artist to be non-null.
     */
    private fun onAddToPlaylistClick(view: View) {
        AddToPlayListActivity.startForArtist(activity, artist!!)
        Analytics.getInstance().logEvent("artist_pg_select")
    }

    /**
     * The scroll fraction f = |offset| / totalScrollRange drives the fade. The collapsed title
     * stays hidden until f reaches 0.5 and then takes alpha f, while the large title, status row
     * and icons take 1 - f. For example, with range 400 and offset -300, f = 0.75: the small title
     * gets 0.75 and the others 0.25, so setControlsClickable then disables play and shuffle.
     */
    private fun onAppBarOffsetChanged(layout: AppBarLayout, i: Int) {
        val valueOf = Math.abs(i) * 1.0f

        if (valueOf / binding?.appBarLayout?.totalScrollRange!! < 0.5f) {
            binding?.tvTitle2?.setAlpha(0f)
        } else {
            binding?.tvTitle2?.setAlpha(valueOf / binding?.appBarLayout?.totalScrollRange!!)
        }
        binding?.tvTitle?.setAlpha(1 - valueOf / binding?.appBarLayout?.totalScrollRange!!)
        binding?.statusLayout?.setAlpha(1 - valueOf / binding?.appBarLayout?.totalScrollRange!!)
        binding?.imageIcon?.setAlpha(1 - valueOf / binding?.appBarLayout?.totalScrollRange!!)
        binding?.iconLayout?.root?.setAlpha(1 - valueOf / binding?.appBarLayout?.totalScrollRange!!)
        setControlsClickable()
    }

    /**
     * Rebuilds the same seven options as setupSortMenu so the checked flag follows the newly
     * stored order. The adapter instance stays and only its items are swapped.
     */
    private fun updateSortMenuItems() {
        val items = ArrayList<SortOption>()
        items.clear()
        val sortOrder = getSortOrder()
        items.add(
            SortOption(
                R.id.action_sort_order_title,
                R.string.sort_order_a_z,
                sortOrder == "title_key"
            )
        )
        items.add(
            SortOption(
                R.id.action_sort_order_title_desc,
                R.string.sort_order_z_a,
                sortOrder == "title_key DESC"
            )
        )
        items.add(
            SortOption(
                R.id.action_sort_order_album_desc,
                R.string.sort_order_album,
                sortOrder == "album_key"
            )
        )
        items.add(
            SortOption(
                R.id.action_sort_order_date,
                R.string.sort_order_date,
                sortOrder == "date_added DESC"
            )
        )
        items.add(
            SortOption(
                R.id.action_sort_order_time_play,
                R.string.sort_order_play_time,
                sortOrder == "_data"
            )
        )
        items.add(
            SortOption(
                R.id.action_sort_order_track_list,
                R.string.track_list,
                sortOrder == "track, title_key"
            )
        )
        items.add(
            SortOption(
                R.id.action_sort_order_shuffle,
                R.string.sort_order_shuffle,
                sortOrder == "_data DESC"
            )
        )

        sortMenuAdapter?.replaceItems(items)
    }

    /**
     * Saves the order first, so it persists even when there is nothing to sort. The artist is
     * replaced by a copy whose songsSort holds its current songs; that list is sorted by the
     * repository and pushed to the adapter. A null result leaves the adapter unchanged, and a null
     * artist stays null.
     */
    private fun sortSongs(sortOrder: String) {
        PreferenceUtil.instance.artistDetailSongSortOrder = sortOrder
        this.artist = if (this.artist?.songs != null && this.artist != null) {
            this.artist!!.copy(songsSort = this.artist!!.songs)
        } else {
            null
        };
        this.artist?.songsSort?.let {

            val mutableList = AllSongRepositoryManager.instance.sortSongs(it, sortOrder)
            mutableList?.let {

                songAdapter.updateSongs(it)
            }
        }
    }

    /**
     * Must run after setupRecyclerViews, because it hands the spinner to songAdapter. The fragment
     * is the spinner's selection listener, so picks route to onItemSelected.
     */
    private fun setupSortMenu() {
        val items = ArrayList<SortOption>()
        items.clear()
        val sortOrder = getSortOrder()
        items.add(
            SortOption(
                R.id.action_sort_order_title,
                R.string.sort_order_a_z,
                sortOrder == "title_key"
            )
        )
        items.add(
            SortOption(
                R.id.action_sort_order_title_desc,
                R.string.sort_order_z_a,
                sortOrder == "title_key DESC"
            )
        )
        items.add(
            SortOption(
                R.id.action_sort_order_album_desc,
                R.string.sort_order_album,
                sortOrder == "album_key"
            )
        )
        items.add(
            SortOption(
                R.id.action_sort_order_date,
                R.string.sort_order_date,
                sortOrder == "date_added DESC"
            )
        )
        items.add(
            SortOption(
                R.id.action_sort_order_time_play,
                R.string.sort_order_play_time,
                sortOrder == "_data"
            )
        )
        items.add(
            SortOption(
                R.id.action_sort_order_track_list,
                R.string.track_list,
                sortOrder == "track, title_key"
            )
        )
        items.add(
            SortOption(
                R.id.action_sort_order_shuffle,
                R.string.sort_order_shuffle,
                sortOrder == "_data DESC"
            )
        )
        sortMenuAdapter = SortOptionAdapter(musicActivity, items, this)
        sortMenuSpinner = SortMenuSpinner(musicActivity)
        sortMenuSpinner!!.onItemSelectedListener = this
        sortMenuSpinner?.setAdapter(sortMenuAdapter)
        songAdapter.setSortSpinner(sortMenuSpinner!!)
        sortMenuAdapter?.setTitle(getSortOrder())

    }

    /**
     * The song list is vertical, with the header as its first row. The album strip inside that
     * header is a one-row horizontal grid, so albums scroll sideways within a single list item.
     * Both adapters start empty and are filled by displayArtist.
     */
    private fun setupRecyclerViews() {
        albumAdapter = HomeAlbumAdapter(
            requireActivity(),
            ArrayList(),
            R.layout.item_image,
            this,
            this
        )

        songAdapter = ArtistSongAdapter(requireActivity(), ArrayList(), R.layout.item_list, this)

        binding!!.recyclerView.apply {
            this.itemAnimator = DefaultItemAnimator()
            this.layoutManager = LinearLayoutManager(context)
            this.adapter = songAdapter
        }
        songAdapter.addHeaderView(createHeaderView())
        val albumRecyclerView =
            mHeaderView.findViewById<RecyclerView>(R.id.albumRecyclerView)
        albumRecyclerView.apply {
            this.itemAnimator = DefaultItemAnimator()
            this.layoutManager = GridLayoutManager(
                context,
                1,
                GridLayoutManager.HORIZONTAL,
                false
            )
            this.adapter = albumAdapter
        }
    }

    /**
     * An artist with no songs closes the page by popping the back stack. Otherwise the method sets
     * the artwork and titles, then the songs. A stored order re-sorts through sortSongs, while an
     * empty one is replaced by date_added DESC and the list is ordered with SongDateComparator.
     * Albums are grouped by album name from the same songs.
     */
    private fun displayArtist(artist: Artist) {

        if (artist.songs.isEmpty()) {
            requireActivity().supportFragmentManager.popBackStack()
            return
        }
        this.artist = artist
        loadArtistImage(artist)
        binding!!.tvTitle.text = artist.artistname
        binding!!.tvTitle2.text = artist.artistname
        binding!!.tvText.text = String.format(
            "%s",
            MusicUtil.getArtistInfo(requireContext(), artist)
        )

        // The singular or plural label depends on the number of albums.
        val albumText: String = if (AllSongRepositoryManager.instance.groupSongsByAlbumName(artist.songs).size > 1) resources.getString(R.string.albums)
        else resources.getString(R.string.album)

        mHeaderView.findViewById<TextView>(R.id.albumTitle).text = albumText
        // Passing a non-empty key to sortSongs writes it back unchanged, so only the empty case
        // alters the preference here.
        if (getSortOrder().length > 0) {
            sortSongs(getSortOrder())
        } else {
            PreferenceUtil.instance.artistDetailSongSortOrder = "date_added DESC"
            songAdapter.updateSongs(artist.songs.sortedWith(SongDateComparator()))
        }
        albumAdapter.swapDataSet(AllSongRepositoryManager.instance.groupSongsByAlbumName(artist.songs))
        // The count label is written only for a positive count, so zero leaves the layout's own
        // text in place.
        if(artist.songCount>0){
            mHeaderView.findViewById<TextView>(R.id.tv_num).text = NumberFormatUtil.formatNumber(artist.songCount)+" "+getString(R.string.songs)
        }

    }

    /**
     * A library change reloads the artist from the repository, which closes the page when no songs
     * remain.
     */
    override fun onAllSongChanged() {
        super.onAllSongChanged()
        reloadArtist()
    }

    /**
     * Draws the bitmap through a composed shader. The vertical gradient is the destination and the
     * bitmap is the source under SRC_IN, so each pixel keeps the image color with the gradient's
     * alpha, and the image fades to zero alpha at the bottom edge. Returns a new ARGB_8888 bitmap
     * of the same size and only reads the input.
     */
    fun applyGradient(original: Bitmap): Bitmap {
        // 获取图片宽高
        val width = original.width
        val height = original.height

        // 创建一个新的Bitmap
        val bitmapWithGradient = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmapWithGradient)

        val gradient = LinearGradient(
            0f, 0f, 0f, height.toFloat(),
            0xF0100000.toInt(), 0x00000000, Shader.TileMode.CLAMP
        )
        val bitmapShader = BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val shaders = ComposeShader(gradient, bitmapShader, PorterDuff.Mode.SRC_IN)
        val paint = Paint()
        paint.setShader(shaders)
        canvas.drawRect(0f, 0f, original.width.toFloat(), original.height.toFloat(), paint)
        return bitmapWithGradient
    }

    /**
     * Orders songs by dateModified, smallest first.
     */
    private class SongDateComparator : Comparator<Song> {
        override fun compare(lhs: Song, rhs: Song): Int {
            return compareValues(lhs.dateModified, rhs.dateModified)
        }
    }

    /**
     * Requires the host activity to be an AbsMusicServiceActivity.
     */
    override fun getMusicActivity(): AbsMusicServiceActivity =
        activity as AbsMusicServiceActivity

    /**
     * Maps colorInt 0 to 4 to the same palette as loadArtistImage. A null or other value gives
     * color_21c1ff, and so does a detached fragment, which uses the application context.
     */
    fun getArtistColor(colorInt: Int?): Int {
        val context = activity ?: run {
            return ContextCompat.getColor(
                MainApplication.getInstance(),
                R.color.color_21c1ff
            )
        }

        return when (colorInt) {
            0 -> ContextCompat.getColor(context, R.color.color_ff51d9)
            1 -> ContextCompat.getColor(context, R.color.color_ff4e45)
            2 -> ContextCompat.getColor(context, R.color.color_21c1ff)
            3 -> ContextCompat.getColor(context, R.color.color_ffc621)
            4 -> ContextCompat.getColor(context, R.color.color_ac5efd)
            else -> ContextCompat.getColor(context, R.color.color_21c1ff)
        }
    }

    /**
     * Play and shuffle accept taps only while the status row's alpha is above 0.5, meaning the
     * header is less than half collapsed. Exactly 0.5 counts as not clickable.
     */
    fun setControlsClickable() {
        if (binding?.statusLayout!!.getAlpha() > 0.5f) {
            binding!!.playLayout.setClickable(true)
            binding!!.shuffleLayout.setClickable(true)

        } else {
            binding!!.playLayout.setClickable(false)
            binding!!.shuffleLayout.setClickable(false)
        }
    }

    /**
     * Uses the current artist's name when it has one, and otherwise the argument name, so a
     * parcelled artist with an empty name still resolves.
     */
    fun reloadArtist() {
        if (artist != null && !artist!!.artistname.isNullOrEmpty()) {
            displayArtist(
                AllSongRepositoryManager.instance.getArtistByName(artist?.artistname)
            )
        }else{
            displayArtist(
                AllSongRepositoryManager.instance.getArtistByName(artistName)
            )
        }
    }

    /**
     * Rebinds every song row after the track metadata changes.
     */
    override fun onMetaChanged() {
        super.onMetaChanged()
        songAdapter.notifyDataSetChanged()
    }

    /**
     * Returns without showing anything when the icon has no drawable yet or there is no artist.
     * The letter label is passed only when no artwork exists, matching the badge in
     * loadArtistImage. The color is passed as its integer value in string form.
     */
    fun showArtistMenu() {
        val drawable = binding!!.imageIcon.drawable

        var label = PinyinUtil.getPinyinInitial(artist?.name)

        label = if(label.length>0){
            label.substring(0,1).uppercase()
        }else{
            ""
        }
        drawable ?: return
        val currentArtist = artist ?: return

        BottomArtistMenuDialog.newInstance(
            1006,
            1011,
            drawable,
            if (ArtworkUtil.getArtistModel(currentArtist) != null) "" else label,
            getArtistColor(currentArtist.colorInt).toString(),
            currentArtist,
            this
        ).show(musicActivity.supportFragmentManager, "BottomMenuDialog")
    }

    /**
     * When isSub is set, the album's songs start playing on an IO coroutine. In both cases the
     * album detail page opens with the album, its id and its name as arguments.
     */
    override fun onAlbumClick(album: Album, view: View, isSub: Boolean) {
        if (isSub) {
            GlobalScope.launch(Dispatchers.IO) {
                MusicPlayerRemote.playSongs(album.songs, -1, true)
            }
        }
        musicActivity.openFragment(
            AlbumDetailsFragment::class.java, bundleOf(
                "extra_album" to album,
                "extra_album_id" to album.id,
                "extra_album_name" to album.albumname
            )
        )
        Analytics.getInstance().logEvent("artist_pg_album_click")
    }

    override fun onFavoriteStateChanged() {
        super.onFavoriteStateChanged()
        songAdapter.notifyDataSetChanged()
    }

    /**
     * Bottom-menu picks go to ArtistMenuHelper for the current artist, which can be null here.
     */
    override fun onItemClick(menu: BottomMenu, view: View) {
        ArtistMenuHelper.handleArtistMenu(musicActivity, menu, artist)
    }

    /**
     * Runs after onViewCreated, so binding and artist are ready. setupRecyclerViews must come
     * before setupSortMenu and the header lookups below, because they need songAdapter and
     * mHeaderView. EventBus registration comes last; since the subscriber is sticky, the latest
     * posted EventPlayBean is delivered at once.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setHasOptionsMenu(true)
        musicActivity.setSupportActionBar(binding!!.toolbar)
        binding?.toolbar!!.setTitle(null)
        setupToolbar(binding!!.toolbar)
        setupRecyclerViews()
        setupSortMenu()
        binding!!.playLayout.setOnClickListener {
            onPlayAllClick(it)
        }

        binding!!.shuffleLayout.setOnClickListener {
            onShuffleClick(it)
        }

        // Anchors the dropdown to the header's sort icon.
        sortMenuSpinner?.showDropDown(mHeaderView.findViewById(R.id.iv_sort))

        sortMenuSpinner?.bindAnchor(mHeaderView.findViewById(R.id.iv_sort))

        binding!!.toolbar.setNavigationOnClickListener {
            onNavigateUpClick(it)
        }

        binding!!.ivMenu.setOnClickListener {
            onMenuClick(it)
        }

        mHeaderView.findViewById<View>(R.id.iv_muti)
            .setOnClickListener {
                onAddToPlaylistClick(it)
            }

        binding!!.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, i ->
            onAppBarOffsetChanged(layout, i)
        })

        // Marquee scrolling runs only while the view is focused or selected, so the title requests
        // focus.
        binding!!.tvTitle.ellipsize = TextUtils.TruncateAt.MARQUEE
        binding!!.tvTitle.requestFocus()
        FontUtils.applyFontScale(18, binding!!.tvTitle)
        FontUtils.applyFontScale(14, binding!!.tvText)
        // Artist.empty is treated like null, and nothing is displayed for it.
        if (artist != null && artist != Artist.empty) {
            displayArtist(
                artist!!
            )
        }
        EventBus.getDefault().register(this)
    }

    /**
     * Acts only on request code 9002: a returned image Uri is stored as the artist's picture
     * through ArtistImageSaver. Other request codes only print on success.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode != 9002) {
            if (resultCode == Activity.RESULT_OK) {
                println("OK")
            }
        } else {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val resultUri = data.data
                if (resultUri != null) {
                    val imageSaver = ArtistImageSaver.getInstance(requireContext())
                    imageSaver.setArtistImage(artist!!, resultUri)
                }
            }
        }
    }

    /**
     * Logs the page view and calls shouldSkipAskPlay on the host before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.getInstance().logEvent("artist_pg_show")
        musicActivity.shouldSkipAskPlay()
        requireActivity()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Drops the binding so that late callbacks see null, and unregisters from EventBus to match
     * the registration in onActivityCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        EventBus.getDefault().unregister(this)
    }

    /**
     * Applies the picked option, rebuilds the menu so the checked item reflects the new order,
     * then closes the dropdown.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        handleSortMenuItem(sortMenuAdapter?.getItem(position)!!)
        updateSortMenuItems()
        sortMenuSpinner?.dismiss()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
    /**
     * Reloads the artwork each time the page returns. The page is popped if the repository no
     * longer has songs for this artist name.
     */
    override fun onResume() {
        super.onResume()
        if (artist != null) {
            loadArtistImage(artist!!)
        }
        if (AllSongRepositoryManager.instance.getArtistByName(artist?.artistname).songs.isEmpty()) {
            requireActivity().supportFragmentManager.popBackStack()
            return
        }else{
            Log.e("testcase","ArtistDetailsFragment onResume")
        }
    }

    /**
     * A parcelled artist is kept unless its name is empty. In that case, or when there is no
     * parcel, the artist is looked up by the extra_artist_name argument. The binding is created
     * here, before onActivityCreated uses it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        artist = arguments?.getParcelable("extra_artist")
        artistName = arguments?.getString("extra_artist_name")
        if (artist != null) {
            if (artist?.artistname.isNullOrEmpty()) {
                artist = AllSongRepositoryManager.instance.getArtistByName(artistName)
            }
        } else {
            artist = AllSongRepositoryManager.instance.getArtistByName(artistName)
        }

        binding = AlbumDetailBinding.bind(view)

    }

    /**
     * Runs on the main thread and maps each player broadcast string to its callback. Strings that
     * are not listed are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun playEvent(eventPlayBean: EventPlayBean) {
        when (eventPlayBean.getEvent()) {
            "musicplayer.mp3player.musicapp.metachanged" -> onMetaChanged()
            "musicplayer.mp3player.musicapp.repeatmodechanged" -> onRepeatModeChanged()
            "musicplayer.mp3player.musicapp.shufflemodechanged" -> onShuffleModeChanged()
            "musicplayer.mp3player.musicapp.playstatechanged" -> onPlayStateChanged()
            "musicplayer.mp3player.musicapp.queuechanged" -> onQueueChanged()
            "musicplayer.mp3player.musicappfavoritestatechanged" -> onFavoriteStateChanged()
            "musicplayer.mp3player.musicapp.mediastorechanged" -> onMediaStoreChanged()
            "musicplayer.mp3player.musicappallsongchanged" -> onAllSongChanged()
        }
    }
}
