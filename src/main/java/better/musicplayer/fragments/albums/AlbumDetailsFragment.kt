/*
 * Shows one album and keeps it current. onViewCreated picks the album from the arguments or looks
 * it up by id and name, and builds the song adapter with a quick-actions header. It then wires the
 * play, shuffle, menu, multi-select and sort controls, registers for EventBus events and draws the
 * album. displayAlbum fills the header and hands the songs, sorted by the stored album-detail
 * order, to the adapter. Library changes arrive as sticky EventPlayBean events and repeat the
 * lookup, so an album left with no songs closes the screen.
 */
package better.musicplayer.fragments.albums

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.Analytics
import app.binding.AlbumDetailBinding
import app.menu.BottomMenu
import app.menu.SortOption
import better.musicplayer.activities.AddToPlayListActivity
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.adapter.menu.SortOptionAdapter
import better.musicplayer.adapter.song.ArtistSongAdapter
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.dialogs.BottomAlbumMenuDialog
import better.musicplayer.fragments.base.AbsMainActivityFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.helper.menu.AlbumMenuHelper
import better.musicplayer.model.Album
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.FontUtils
import better.musicplayer.util.NumberFormatUtil
import better.musicplayer.util.PreferenceUtil
import extensions.ViewUtils
import glide.AlbumArtModelFactory
import glide.ImageLoader
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.clicklisteners.AlbumClickListener2
import ui.clicklisteners.MediaItemClickListener

/**
 * One album: its cover and title over the album's songs, with play all, shuffle, sort, multi-select
 * and the album menu. Opened with "extra_album" (possibly Album.empty) and the album's id and name
 * ("extra_album_id", "extra_album_name"), by which it is looked up again when the library changes.
 */
class AlbumDetailsFragment : AbsMainActivityFragment(R.layout.fragment_artist_details),
    AlbumClickListener2, MediaItemClickListener, AdapterView.OnItemSelectedListener {
    private var binding: AlbumDetailBinding? = null
    private var album: Album = Album.empty
    /**
     * Assigned in onViewCreated before EventBus registration, so event handlers that touch it
     * always find it set.
     */
    private lateinit var songAdapter: ArtistSongAdapter
    private lateinit var header: View
    private var sortMenuAdapter: SortOptionAdapter? = null
    private var sortMenuSpinner: SortMenuSpinner? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Placed in onCreate, so it fires once per fragment and not again when the view is
        // recreated from the back stack.
        Analytics.getInstance().logEvent("album_pg_show")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = AlbumDetailBinding.bind(view)
        this.binding = binding
        val given = arguments?.getParcelable<Album>("extra_album")
        // A missing album, or one with an empty name, is looked up again by the id and name
        // arguments.
        album = if (given != null && given.albumname.isNotEmpty()) given else findAlbum()

        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        songAdapter = ArtistSongAdapter(requireActivity(), ArrayList(), R.layout.item_list, this)
        // The header holds tv_num, iv_sort and iv_muti, so it must exist before setupSortMenu and
        // displayAlbum look those views up.
        header = LayoutInflater.from(requireActivity()).inflate(R.layout.item_list_main_quick_actions, null, false)
        songAdapter.addHeaderView(header)
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = songAdapter

        binding.playLayout.setOnClickListener {
            Analytics.getInstance().logEvent("album_pg_play_all")
            // Plays the adapter's current list, so the queue follows the order the user sorted by.
            MusicPlayerRemote.openQueue(songAdapter.songList, -1, true)
        }
        binding.shuffleLayout.setOnClickListener {
            Analytics.getInstance().logEvent("album_pg_shuffle")
            MusicPlayerRemote.openAndShuffleQueue(songAdapter.songList, true)
        }
        binding.ivMenu.setOnClickListener { showAlbumMenu() }
        header.findViewById<View>(R.id.iv_muti)?.setOnClickListener {
            AddToPlayListActivity.startForAlbum(activity, album)
            Analytics.getInstance().logEvent("album_pg_select")
        }
        setupSortMenu()
        FontUtils.applyFontScale(18, binding.tvTitle)
        FontUtils.applyFontScale(14, binding.tvText)
        // Registered only after the adapter and header exist. With sticky events EventBus can call
        // playEvent during register, and those handlers use songAdapter and displayAlbum.
        EventBus.getDefault().register(this)
        displayAlbum()
    }

    /**
     * Without arguments the id falls back to null and the name to an empty string. A bundle
     * lacking the id gives 0 from getLong.
     */
    private fun findAlbum(): Album = AllSongRepositoryManager.getAlbumById(
        arguments?.getLong("extra_album_id"), arguments?.getString("extra_album_name").orEmpty()
    )

    /** An album without songs (all deleted or hidden) closes the screen. */
    private fun displayAlbum() {
        val binding = binding ?: return
        // An album left with no songs pops the back stack instead of drawing an empty page.
        if (album.songs.isEmpty()) {
            requireActivity().supportFragmentManager.popBackStack()
            return
        }
        binding.tvTitle.text = album.albumname
        binding.tvTitle2.text = album.albumname
        binding.tvText.text = album.artistName
        ViewUtils.gone(binding.iconLayout.contentLayout)
        ImageLoader.with(this)
            .load(AlbumArtModelFactory.getAlbumArtModel(album))
            .placeholder(R.drawable.default_album_big)
            .into(binding.imageIcon)
        header.findViewById<TextView>(R.id.tv_num)?.text =
            NumberFormatUtil.formatNumber(album.songCount) + " " + getString(R.string.songs)
        sortSongs(PreferenceUtil.albumDetailSongSortOrder)
    }

    private fun sortSongs(sortOrder: String) {
        // Saved before sorting. It is one preference for every album, so a choice made here also
        // applies to the next album opened.
        PreferenceUtil.albumDetailSongSortOrder = sortOrder
        songAdapter.updateSongs(AllSongRepositoryManager.sortSongs(album.songs, sortOrder))
    }

    /**
     * Checks the option whose order string equals the stored one. These strings must stay
     * identical to those in onItemSelected, or no option shows as checked.
     */
    private fun sortOptions(): ArrayList<SortOption> {
        val current = PreferenceUtil.albumDetailSongSortOrder
        return arrayListOf(
            SortOption(R.id.action_sort_order_title, R.string.sort_order_a_z, current == "title_key"),
            SortOption(R.id.action_sort_order_title_desc, R.string.sort_order_z_a, current == "title_key DESC"),
            SortOption(R.id.action_sort_order_track_list, R.string.track_list, current == "track, title_key"),
            SortOption(R.id.action_sort_order_date, R.string.sort_order_date, current == "date_added DESC"),
            SortOption(R.id.action_sort_order_time_play, R.string.sort_order_play_time, current == "_data"),
            SortOption(R.id.action_sort_order_shuffle, R.string.sort_order_shuffle, current == "_data DESC")
        )
    }

    private fun setupSortMenu() {
        sortMenuAdapter = SortOptionAdapter(requireActivity(), sortOptions(), this)
        sortMenuSpinner = SortMenuSpinner(requireActivity())
        sortMenuSpinner?.setOnItemSelectedListener(this)
        sortMenuSpinner?.setAdapter(sortMenuAdapter)
        sortMenuSpinner?.showDropDown(header.findViewById(R.id.iv_sort))
        sortMenuSpinner?.bindAnchor(header.findViewById(R.id.iv_sort))
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Maps the chosen option back to its order string. An id not listed gives null, which
        // leaves the order unchanged but still refreshes the checks and closes the menu.
        val sortOrder = when (sortMenuAdapter?.getItem(position)?.id) {
            R.id.action_sort_order_title -> "title_key"
            R.id.action_sort_order_title_desc -> "title_key DESC"
            R.id.action_sort_order_track_list -> "track, title_key"
            R.id.action_sort_order_date -> "date_added DESC"
            R.id.action_sort_order_time_play -> "_data"
            R.id.action_sort_order_shuffle -> "_data DESC"
            else -> null
        }
        sortOrder?.let { sortSongs(it) }
        // Rebuilt from the preference just saved, so the check mark moves to the new choice.
        sortMenuAdapter?.replaceItems(sortOptions())
        sortMenuSpinner?.dismiss()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    private fun showAlbumMenu() {
        // With no cover drawable loaded there is nothing to hand to the menu, so a tap before the
        // image loads does nothing.
        val drawable = binding?.imageIcon?.drawable ?: return
        Analytics.getInstance().logEvent("album_pg_menu_click")
        BottomAlbumMenuDialog.newInstance(1005, 1010, drawable, "", "", album, this)
            .show(requireActivity().supportFragmentManager, "BottomMenuDialog")
    }

    override fun onItemClick(menu: BottomMenu, view: View) {
        AlbumMenuHelper.handleAlbumMenuClick(requireActivity(), menu, album)
    }

    override fun onAllSongChanged() {
        super.onAllSongChanged()
        // Looked up again from the arguments instead of reusing the old object, so deleted or
        // hidden songs drop out. An emptied album then closes the screen in displayAlbum.
        album = findAlbum()
        displayAlbum()
    }

    override fun onMetaChanged() {
        super.onMetaChanged()
        songAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register in onViewCreated, so a destroyed view receives no further
        // events.
        EventBus.getDefault().unregister(this)
        binding = null
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun playEvent(eventPlayBean: EventPlayBean) {
        // Events are matched by exact string and any other is ignored. A favorite change only
        // redraws the rows.
        when (eventPlayBean.getEvent()) {
            "musicplayer.mp3player.musicapp.metachanged" -> onMetaChanged()
            "musicplayer.mp3player.musicapp.playstatechanged" -> onPlayStateChanged()
            "musicplayer.mp3player.musicapp.queuechanged" -> onQueueChanged()
            "musicplayer.mp3player.musicappfavoritestatechanged" -> songAdapter.notifyDataSetChanged()
            "musicplayer.mp3player.musicappallsongchanged" -> onAllSongChanged()
        }
    }
}
