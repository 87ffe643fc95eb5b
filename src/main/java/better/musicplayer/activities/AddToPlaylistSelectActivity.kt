/*
 * Lets the user choose a playlist to receive the songs passed in the launching intent, then writes
 * them to it and closes. The companion start methods pack the songs and an optional toast string
 * resource into the intent, and onCreate reads both back. onCreate also fills a grid of playlists
 * with the favorites playlist moved to the front. A click on a playlist converts the songs into
 * playlist rows and inserts them off the main thread, reloads playlists, then shows a toast and
 * finishes; a null item opens the create-playlist dialog instead. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy, and routes sticky playback events to the base
 * class hooks.
 */
package better.musicplayer.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.activities.base.AbsMusicServiceActivity
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.dialogs.CreatePlaylistNewDialog
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.fragments.ReloadType
import better.musicplayer.model.Song
import better.musicplayer.util.DeviceUtil
import better.musicplayer.util.FontUtils
import better.musicplayer.util.MusicUtil
import better.musicplayer.util.UiUtils
import com.google.android.material.internal.ToolbarUtils
import com.gyf.immersionbar.ImmersionBar
import app.song.convert.songsToPlaylistEntities
import app.binding.ActivityAddToPlaylistSelectBinding
import toolbar.ToolbarHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.ItemClickListener
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.playlists.PlaylistGridAdapter
import theme.ThemeManager

@Suppress("DEPRECATION")
class AddToPlaylistSelectActivity :
    AbsMusicServiceActivity(),
    ItemClickListener<PlaylistWithSongs> {
    private lateinit var binding: ActivityAddToPlaylistSelectBinding
    /**
     * String resource for the success toast, read from the "extra_toast" extra; 0 means
     * R.string.added_to_playlist is substituted at click time, and the value is also handed to the
     * create-playlist dialog.
     */
    var successResId: Int = 0

    protected val libraryViewModel = LibraryViewModel.getInstance()

    /**
     * Filled from the "song_list" extra in onCreate; while it is null or empty, item clicks do
     * nothing.
     */
    private var songs: List<Song>? = null

    companion object {
        fun startWithSong(
            activity: Activity,
            song: Song,
        ) {
            // A single song is wrapped in a list so it goes through the same intent path as
            // several songs.
            val songs = mutableListOf<Song>()
            songs.add(song)
            start(activity, songs, 0)
        }

        fun startWithSongs(
            activity: Activity,
            songs: List<Song>,
        ) {
            start(activity, songs, 0)
        }

        /**
         * successToastRes defaults to 0, which selects the default toast text later in
         * onItemClick.
         */
        fun start(
            activity: Activity,
            songs: List<Song>,
            @StringRes successToastRes: Int = 0,
        ) {
            // Any RuntimeException from building the intent or starting the activity is swallowed,
            // so the caller gets neither the screen nor an error.
            try {
                val intent = Intent(activity, AddToPlaylistSelectActivity::class.java)
                // The songs are copied into an ArrayList because the parcelable list extra
                // requires that type.
                intent.putParcelableArrayListExtra(
                    "song_list",
                    ArrayList(songs),
                )
                intent.putExtra(
                    "extra_toast",
                    successToastRes,
                )
                activity.startActivity(intent)
            } catch (_: RuntimeException) {
            }
        }
    }

    /**
     * Tablets get 6 columns in landscape and 4 in portrait; all other devices get 2.
     */
    private fun getSpanCount(): Int {
        val columns =
            if (DeviceUtil.isTablet()) {
                if (DeviceUtil.isLandscape()) 6 else 4
            } else {
                2
            }
        return columns
    }

    private fun createLayoutManager(): GridLayoutManager = GridLayoutManager(this, getSpanCount(), RecyclerView.VERTICAL, false)

    private fun onNavigationClick(
        activity: AddToPlaylistSelectActivity,
        view: View,
    ) {
        activity.finish()
    }

    /**
     * The dialog receives the same songs and toast resource, and its done listener closes this
     * activity too.
     */
    private fun showCreatePlaylistDialog(songs: List<Song>) {
        val dialog = CreatePlaylistNewDialog.newInstance(songs)
        dialog.successResId = successResId
        dialog.doneListener = View.OnClickListener { view -> finishOnDialogAction(this, view) }
        dialog.show(supportFragmentManager, "CreatePlaylistNewDialog")
    }

    private fun finishOnDialogAction(
        activity: AddToPlaylistSelectActivity,
        view: View?,
    ) {
        activity.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so it is in place before the base class setup
        // and layout inflation run.
        applyCurrentTheme()
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy; because playEvent is sticky, the last posted
        // EventPlayBean is delivered as soon as registration happens.
        EventBus.getDefault().register(this)

        // 初始化 ViewBinding
        binding = ActivityAddToPlaylistSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)

        loadHomeBackground(binding.imageBg)
        // 沉浸式状态栏
        ImmersionBar.with(this).statusBarDarkFont(ThemeManager.isLightTheme(this)).init()

        applyDefaultStatusBar()
        setupWindow()

        ToolbarHelper.applyStatusBarPadding(this, binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { view -> onNavigationClick(this, view) }
        songs =
            intent.getParcelableArrayListExtra(
                "song_list",
            )
        successResId =
            intent.getIntExtra(
                "extra_toast",
                0,
            )
        binding.toolbar.setTitle(R.string.action_add_to_playlist)
        val title: TextView? = ToolbarUtils.getTitleTextView(binding.toolbar)
        title?.let { FontUtils.applyFontScale(20, it) }
        val adapter =
            PlaylistGridAdapter()
        adapter.setOnItemClickListener(this)
        val items = AllSongRepositoryManager.playlists
        val recyclerView = binding.recyclerView
        // The grid is filled only while the adapter has no items.
        if (adapter.getItems().isEmpty()) {
            val list = mutableListOf<PlaylistWithSongs>()
            var favorite: PlaylistWithSongs? = null
            // If several playlists match the favorites check, the last one found is the one moved
            // to the front.
            for (playlist in items) {
                if (MusicUtil.isFavoritesPlaylist(playlist.playlistEntity)) {
                    favorite = playlist
                }
            }
            // A copy is reordered so the shared repository list is left untouched; for example [A,
            // Fav, B] becomes [Fav, A, B].
            val otherItems = items.toMutableList() // 克隆一份可修改的列表
            if (favorite != null) {
                otherItems.remove(favorite)
                otherItems.add(0, favorite)
            }
            list.addAll(otherItems)
            adapter.setItems(list)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = createLayoutManager()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onItemClick(
        data: PlaylistWithSongs?,
        position: Int,
    ) {
        if (!songs.isNullOrEmpty()) {
            // A null item opens the create-playlist dialog with the songs instead of adding to an
            // existing playlist.
            if (data == null) {
                showCreatePlaylistDialog(songs!!)
            } else {
                val playlistEntity = data.playlistEntity
                val playlistSongs = songsToPlaylistEntities(songs!!, playlistEntity)
                lifecycleScope.launch(Dispatchers.IO) {
                    // Each song gets the current time minus its index, so with three songs at time
                    // T the values are T, T-1 and T-2, keeping the input order when sorted by
                    // newest first.
                    playlistSongs.forEachIndexed { index, playlistSong ->
                        playlistSong.dateModified = System.currentTimeMillis() - index
                    }
                    // The insert runs before the forced reload, so the reloaded playlists include
                    // the new rows.
                    libraryViewModel.insertSongs(playlistSongs)
                    libraryViewModel.forceReload(ReloadType.Playlists)
                    // Toast and finish need the main thread, so they run in a new main-dispatcher
                    // coroutine after the database work.
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (successResId == 0) successResId = R.string.added_to_playlist
                        var toastMessage = getString(successResId)
                        if (!TextUtils.isEmpty(toastMessage)) {
                            // A "%s" in the message is replaced by the playlist name; an empty
                            // message shows no toast but the screen still closes.
                            if (toastMessage.contains("%s")) {
                                toastMessage = String.format(toastMessage, playlistEntity.playlistName)
                            }
                            UiUtils.showToast(this@AddToPlaylistSelectActivity, toastMessage)
                        }
                        // Closes this screen and returns to the previous one.
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Delivered on the main thread; each known event string calls the matching base class hook,
     * and unknown strings are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun playEvent(eventPlayBean: EventPlayBean) {
        eventPlayBean.event?.let {
            when (it) {
                "musicplayer.mp3player.musicapp.playstatechanged" -> onPlayStateChanged()
                "musicplayer.mp3player.musicapp.repeatmodechanged" -> onRepeatModeChanged()
                "musicplayer.mp3player.musicapp.shufflemodechanged" -> onShuffleModeChanged()
                "musicplayer.mp3player.musicappfavoritestatechanged" -> onFavoriteStateChanged()
                "musicplayer.mp3player.musicapp.queuechanged" -> onQueueChanged()
                "musicplayer.mp3player.musicapp.metachanged" -> onPlayingMetaChanged()
                "musicplayer.mp3player.musicapp.mediastorechanged" -> onMediaStoreChanged()
                "musicplayer.mp3player.musicapp.playfailed" -> showPlaybackFailedDialog()
            }
        }
    }
}
