/*
 * Shows one library list chosen by an integer "type" argument: top or recent artists or albums,
 * songs from AllSongRepositoryManager, or playlists, under a toolbar. onViewCreated reads the type
 * and binds the views, and onResume then fills the RecyclerView. Artist and album lists come from
 * LiveData observed on the view lifecycle, while the song and playlist lists are filled once,
 * directly. Click callbacks open detail fragments through the main activity, and when usePalette
 * is set they also start playback on an IO coroutine.
 */
package better.musicplayer.fragments.playlists

import app.ui.playlists.PlaylistAdapter
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.activities.MainActivity
import better.musicplayer.adapter.HomeAlbumAdapter
import better.musicplayer.adapter.artist.ArtistAdapter
import better.musicplayer.adapter.song.MultiSongAdapter
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.fragments.albums.AlbumDetailsFragment
import better.musicplayer.fragments.artists.ArtistDetailsFragment
import better.musicplayer.fragments.base.AbsMainActivityFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Album
import better.musicplayer.model.Artist
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.FontUtils
import better.musicplayer.util.DeviceUtil
import com.google.android.material.internal.ToolbarUtils
import app.binding.RecyclerToolbarBinding
import better.musicplayer.util.UiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ui.clicklisteners.AlbumClickListener
import ui.clicklisteners.ArtistClickListener
import ui.clicklisteners.PlaylistClickListener
import app.song.convert.toSong
import musicplayer.mp3player.musicapp.R

class HomePlayListFragment : AbsMainActivityFragment(
    R.layout.fragment_home_playlist_list
), ArtistClickListener, AlbumClickListener, PlaylistClickListener {
    /**
     * Set in onViewCreated and cleared in onDestroyView; getBinding throws if it is read outside
     * that window.
     */
    private var binding: RecyclerToolbarBinding? = null
    private val getBinding: RecyclerToolbarBinding
        get() = binding!!

    /**
     * Read from arguments in onViewCreated; onResume maps 0, 1, 2, 3, 4 and 7 to lists, and any
     * other value leaves the list empty.
     */
    private var type = 0

    private fun createAlbumAdapter(lis: List<Album>): HomeAlbumAdapter {
        return HomeAlbumAdapter(
            requireActivity(),
            lis,
            R.layout.item_grid,
            null,
            this
        )
    }

    private fun createArtistAdapter(list: List<Artist>): ArtistAdapter {
        return ArtistAdapter(
            requireActivity(),
            list,
            R.layout.item_grid,
            null,
            this
        )
    }

    /**
     * Evaluated on each access, so every new grid manager picks up the current orientation: tablet
     * landscape gives 6 columns, tablet portrait 4, and anything else 2.
     */
    private val spanCount: Int
        get() = if (DeviceUtil.isTablet()) {
            if (DeviceUtil.isLandscape()) {
                6
            } else {
                4
            }
        } else {
            2
        }

    private fun createGridLayoutManager(): GridLayoutManager {
        return GridLayoutManager(requireContext(), spanCount, GridLayoutManager.VERTICAL, false)
    }

    private fun createLinearLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
    }

    private fun loadAlbums(title: Int, state: Int) {
        getBinding.toolbar.setTitle(title)
        // State 1 comes from the top-albums entry and 3 from recent albums; each emission installs
        // a fresh adapter and grid manager rather than updating the existing ones.
        libraryViewModel.albums(state).observe(viewLifecycleOwner) { albums ->
            val recyclerView = getBinding.recyclerView
            recyclerView.adapter =
                createAlbumAdapter(albums )
            recyclerView.layoutManager = createGridLayoutManager()

        }
    }

    private fun loadArtists(title: Int, state: Int) {
        getBinding.toolbar.setTitle(title)
        // Same pattern as loadAlbums: state 0 gives top artists and 2 gives recent artists, with
        // the adapter and grid rebuilt on every emission.
        libraryViewModel.artists(state)
            .observe(viewLifecycleOwner
            ) { artists ->
                val recyclerView = getBinding.recyclerView
                recyclerView.adapter = createArtistAdapter(
                    artists
                )
                recyclerView.layoutManager = createGridLayoutManager()
            }
    }

    private fun loadFavorites() {
        getBinding.toolbar.setTitle(R.string.favorites)
        // Starts with an empty list so the view has an adapter at once; the data is swapped in
        // below.
        val adapter = MultiSongAdapter(
            requireActivity(), java.util.ArrayList(), R.layout.item_list, null )
        val recyclerView = getBinding.recyclerView
        recyclerView.adapter = adapter
        recyclerView.layoutManager = createLinearLayoutManager()
        // Entities are converted to Song objects; if songEntities is null the list simply stays
        // empty.
        val getList = AllSongRepositoryManager.songEntities
            ?.map{it.toSong()}
        getList?.let {
            adapter.replaceData(
                it
            )
        }
    }

    private fun loadPlaylists(title: Int) {
        getBinding.toolbar.setTitle(title)
        val adapter = PlaylistAdapter(
                requireActivity(), java.util.ArrayList(), R.layout.item_grid, null, this )
        val recyclerView = getBinding.recyclerView
        recyclerView.adapter = adapter
        recyclerView.layoutManager = createGridLayoutManager()
        // The playlists are copied into a new list and assigned directly, so the
        // notifyDataSetChanged call after it is what makes the grid redraw.
        val playLists: MutableList<PlaylistWithSongs> =
            ArrayList()
        playLists.addAll(libraryViewModel.getPlaylistsWithoutFavorites())
        adapter.dataSet = playLists
        adapter.notifyDataSetChanged()
    }

    override fun onArtistClick(artist: Artist, view: View, usePalette: Boolean) {
        if (usePalette) {
            // Playback runs on GlobalScope, not tied to this fragment, and navigation below
            // proceeds without waiting for it.
            GlobalScope.launch(Dispatchers.IO) {
                MusicPlayerRemote.playSongs(artist.songs, -1, true)
            }
        }
        // The artist object and its name travel in the bundle under the extra_artist keys for
        // ArtistDetailsFragment.
        mainActivity.openFragment(
            ArtistDetailsFragment::class.java, bundleOf(
                "extra_artist" to artist,
                "extra_artist_name" to artist.artistname
               ))
    }

    override fun onAlbumClick(album: Album, view: View, usePalette: Boolean) {
        if (usePalette) {
            GlobalScope.launch(Dispatchers.IO) {
                MusicPlayerRemote.playSongs(album.songs, -1, true)
            }
        }
        (activity as MainActivity).openFragment(
            AlbumDetailsFragment::class.java, bundleOf("extra_album" to album,
                "extra_album_id" to album.id,
                "extra_album_name" to album.albumname
             ))
    }

    override fun onPlaylistClick(playlistWithSongs: PlaylistWithSongs, view: View) {
        // The whole PlaylistWithSongs object is passed so the detail screen needs no further
        // lookup.
        mainActivity.openFragment(
            BuildPlaylistDetailsFragment::class.java, bundleOf(
                "extra_playlist" to playlistWithSongs)
           )
    }

    /**
     * Runs after onViewCreated, so the binding is already set when the toolbar becomes the support
     * action bar.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mainActivity.setSupportActionBar(getBinding.toolbar)
        getBinding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        // Keep 52dp of space below the last item
        getBinding.recyclerView.setPadding(0, 0, 0, UiUtils.dpToPx(52f).toInt())
        // Re-applies the same bottom padding whenever the attached adapter reports a full data
        // change.
        getBinding.recyclerView.adapter?.registerAdapterDataObserver(object :
            RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                // Keep 52dp of space below the last item
                val dpAsPixels = UiUtils.dpToPx(52f).toInt()
                getBinding.recyclerView.setPadding(0, 0, 0, dpAsPixels)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // 0 and 2 load artists, 1 and 3 load albums, 4 loads the song list and 7 loads playlists;
        // loading on every resume refreshes the list after returning from a detail screen.
        when (type) {
            0 -> loadArtists(R.string.top_artists, 0)
            1 -> loadAlbums(R.string.top_albums, 1)
            2 -> loadArtists(R.string.recent_artists, 2)
            3 -> loadAlbums(R.string.recent_albums, 3)
            4 -> loadFavorites()
            7 -> loadPlaylists(R.string.playlist)
        }

        // Applied after the title is set; the text view lookup can return null, in which case no
        // scaling happens.
        ToolbarUtils.getTitleTextView(getBinding.toolbar)?.let { FontUtils.applyFontScale(20, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires arguments to be present; a bundle without a "type" key yields 0, which shows
        // top artists.
        type = arguments?.getInt("type")!!
        binding = RecyclerToolbarBinding.bind(view)
        // A back-navigation listener is installed here and again in onActivityCreated, in both
        // places calling onBackPressed.
        getBinding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        setupToolbar(getBinding.toolbar)
    }

    companion object {
    }
}
