/*
 * Runs a drive-mode player screen that holds a portrait and a landscape layout in one view tree
 * and swaps between them with a rotate button. Button taps call MusicPlayerRemote directly. Player
 * state comes back through the service callbacks and the EventBus handler playEvent, and each
 * redraw writes to both layouts so the hidden one stays current. ProgressViewUpdateHelper feeds
 * updateProgress only between onResume and onPause. A list of song sources is built off the main
 * thread in onCreate and shown in a playlist dialog, and confirming that dialog closes the screen.
 */
package better.musicplayer.activities

import analytics.Analytics
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import androidx.lifecycle.lifecycleScope
import better.musicplayer.MainApplication
import better.musicplayer.activities.base.AbsMusicServiceActivity
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.bean.PlaylistHolder
import better.musicplayer.bean.ThemeInfo
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.dialogs.DialogCallback
import better.musicplayer.dialogs.DriveModePlaylistDialog
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.MusicUtil
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.gyf.immersionbar.ImmersionBar
import app.binding.DriveModeVhBinding
import extensions.ViewUtils
import glide.ArtworkUtil
import glide.ImageLoader
import playback.PlayPauseClickListener
import playback.ProgressViewUpdateHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listeners.SeekBarListener
import app.song.convert.entityToSong
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import theme.ThemeManager
import colors.DrawableTintUtil

/**
 * As ProgressViewUpdateHelper's ControllerListener, the activity receives periodic updateProgress
 * calls from the helper created in onCreate.
 */
class DriveModeVHActivity : AbsMusicServiceActivity(), ProgressViewUpdateHelper.ControllerListener {
    private lateinit var binding: DriveModeVhBinding
    private lateinit var progressViewUpdateHelper: ProgressViewUpdateHelper
    /**
     * Read with !! by updateRepeatUi and updateShuffleRepeatUi, so it must be set before either
     * runs; it stays null until onCreate assigns it.
     */
    private var themeInfo: ThemeInfo? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DriveModeVhBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        ImmersionBar.with(this).statusBarDarkFont(ThemeManager.isLightTheme(this)).init()
        // Registration lets playEvent receive player events; onDestroy undoes it.
        EventBus.getDefault().register(this)
        // The display stays on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Passing this as the listener routes every progress tick to updateProgress; ticking
        // starts in onResume, not here.
        progressViewUpdateHelper = ProgressViewUpdateHelper(this)
        // The theme is looked up by the saved generalTheme key, and !! throws if that key has no
        // entry. This must run before updateShuffleRepeatUi below, whose tint calls dereference
        // themeInfo.
        themeInfo = ThemeManager.getThemesByKey().get(PreferenceUtil.generalTheme)!! as ThemeInfo
        // These three calls paint the initial state. If the service is not bound yet,
        // onServiceConnected repeats them.
        updatePlayPauseButtons()
        setupSeekBars()
        updateShuffleRepeatUi()
        binding.toolbar.setNavigationOnClickListener(View.OnClickListener { view ->
            finish()
        })
        binding.nextButton.setOnClickListener(View.OnClickListener { view ->
            MusicPlayerRemote.playNextSong()
        })
        binding.nextButtonLan.setOnClickListener(View.OnClickListener { view ->
            MusicPlayerRemote.playNextSong()
        })
        binding.previousButton.setOnClickListener(View.OnClickListener { view ->
            MusicPlayerRemote.playPreviousSong()
        })
        binding.previousButtonLan.setOnClickListener(View.OnClickListener { view ->
            MusicPlayerRemote.playPreviousSong()
        })
        // The portrait and landscape shuffle buttons do the same thing: shuffle mode 1 and repeat
        // mode 1, a shuffle-change notification if the service is bound, then a redraw through
        // updateShuffleUi.
        binding.rlShuffle.setOnClickListener(View.OnClickListener { view ->
            MusicPlayerRemote.setShuffleMode(1)
            MusicPlayerRemote.setRepeatMode(1)
            val service = MusicPlayerRemote.getService()
            if (service != null) {
                service.notifyChange("musicplayer.mp3player.musicapp.shufflemodechanged")
            }
            updateShuffleUi()
        })
        binding.shuffleButtonLan.setOnClickListener(View.OnClickListener { view ->
            MusicPlayerRemote.setShuffleMode(1)
            MusicPlayerRemote.setRepeatMode(1)
            val service = MusicPlayerRemote.getService()
            if (service != null) {
                service.notifyChange("musicplayer.mp3player.musicapp.shufflemodechanged")
            }
            updateShuffleUi()
        })
        // The portrait and landscape repeat buttons share this action: shuffle mode 0 and repeat
        // mode 1, followed by a redraw through updateRepeatUi.
        binding.rlRepeat.setOnClickListener(View.OnClickListener { view ->
            MusicPlayerRemote.setShuffleMode(0)
            MusicPlayerRemote.setRepeatMode(1)
            val service = MusicPlayerRemote.getService()
            if (service != null) {
                service.notifyChange("musicplayer.mp3player.musicapp.shufflemodechanged")
            }
            updateRepeatUi()
        })
        binding.ivRepeatLan.setOnClickListener(View.OnClickListener { view ->
            MusicPlayerRemote.setShuffleMode(0)
            MusicPlayerRemote.setRepeatMode(1)
            val service = MusicPlayerRemote.getService()
            if (service != null) {
                service.notifyChange("musicplayer.mp3player.musicapp.shufflemodechanged")
            }
            updateRepeatUi()
        })
        binding.playPauseButton.setOnClickListener(View.OnClickListener {
            PlayPauseClickListener().onClick(it)
        })
        binding.playPauseButtonLan.setOnClickListener(View.OnClickListener {
            PlayPauseClickListener().onClick(it)
        })
        // This local is captured by the rotate listener and records which layout that listener
        // last chose, starting as portrait.
        var isLandscape = false
        binding.ivRote.setOnClickListener(View.OnClickListener { view ->
            Analytics.getInstance().logEvent("drive_mode_screen_change")
            // Going to landscape requests the orientation, hides the status bar, shows the
            // landscape container and the playlist icon, and hides both portrait containers. The
            // return skips the portrait branch below.
            if (!isLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                isLandscape = true
                ImmersionBar.hideStatusBar(window)
                ViewUtils.show(binding.clLand)
                ViewUtils.hide(binding.clPor)
                ViewUtils.show(binding.ivPlaylist)
                ViewUtils.hide(binding.clPorm)
                return@OnClickListener
            }
            // Reached only when landscape is active: this reverses every step of the landscape
            // branch.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            isLandscape = false
            ImmersionBar.showStatusBar(window)
            ViewUtils.hide(binding.clLand)
            ViewUtils.show(binding.clPor)
            ViewUtils.hide(binding.ivPlaylist)
            ViewUtils.show(binding.clPorm)
        })
        // Order of entries: all songs, then favorites, then the user's playlists. Both dialogs
        // below are given this same list, which is filled on the main thread once loading ends.
        val playingQueue: ArrayList<PlaylistHolder> = arrayListOf<PlaylistHolder>()
        // Collects all songs, favorites and the user's playlists (newest first) off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher and fills a private list, so the shared playingQueue is
            // never touched off the main thread.
            val repo = AllSongRepositoryManager
            val loaded: ArrayList<PlaylistHolder> = arrayListOf<PlaylistHolder>()
            loaded.add(
                PlaylistHolder(
                    R.drawable.ic_all_songs,
                    getResources().getString(R.string.all_songs),
                    repo.allSongs
                )
            )
            val songs: ArrayList<Song> = arrayListOf<Song>()
            // A null entity list gives an empty favorites entry rather than no entry, so the
            // favorites entry is always second.
            val entities = repo.getFavoriteSongEntities()
            val converted = entities?.map { entityToSong(entity = it) }
            if (converted != null) {
                songs.addAll(converted)
            }
            loaded.add(
                PlaylistHolder(
                    R.drawable.ic_favorite_drive,
                    getResources().getString(R.string.favorite),
                    songs
                )
            )
            // Any exception while gathering playlists ends this step, and the all-songs and
            // favorites entries are still handed over below.
            try {
                val allPlaylists = LibraryViewModel.getInstance().getPlaylistsWithoutFavorites()
                val sortedPlaylists: ArrayList<PlaylistWithSongs> = arrayListOf<PlaylistWithSongs>()
                sortedPlaylists.addAll(allPlaylists)
                // With no user playlists this block is skipped, and the list holds only its first
                // two entries.
                if (sortedPlaylists.size > 0) {
                    val sortedDistinctPlaylists: ArrayList<PlaylistWithSongs> =
                        arrayListOf<PlaylistWithSongs>()
                    sortedDistinctPlaylists.addAll(
                        sortedPlaylists.sortedWith(
                            Comparator { lhs, result ->
                                return@Comparator compareValues(result.sortDate, lhs.sortDate)
                            })
                    )
                    for (list in sortedDistinctPlaylists) {
                        // Songs are fetched by playlist id, one repository call per playlist, in
                        // the sorted order.
                        val playlistSongs = AllSongRepositoryManager
                            .getSongsOfPlaylist(list.playlistEntity.playListId)
                        loaded.add(
                            PlaylistHolder(
                                ArtworkUtil.getPlaylistArtModel(list),
                                list.playlistEntity.playlistName,
                                playlistSongs
                            )
                        )
                    }
                }
            } catch (e: Exception) {
            }
            // The handover happens on the main thread, where the dialogs read playingQueue. A
            // dialog opened before this point is given the list while it is still empty.
            withContext(Dispatchers.Main) {
                playingQueue.addAll(loaded)
            }
        }
        // The landscape playlist icon opens the dialog sliding in from the right. Confirming it
        // finishes the activity, and cancelling does nothing.
        binding.ivPlaylist.setOnClickListener(View.OnClickListener { view ->
            DriveModePlaylistDialog(
                this,
                object : DialogCallback {
                    public override fun onCancel() {
                    }

                    public override fun onConfirm() {
                        finish()
                    }
                }).show(playingQueue, R.style.right_in_right_out_anim)
        })
        // Opens the same dialog from the bottom on the first touch of a gesture in the portrait
        // area. Returning false leaves the event unconsumed.
        binding.clPorm.setOnTouchListener(View.OnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                DriveModePlaylistDialog(
                    this,
                    object : DialogCallback {
                        public override fun onCancel() {
                        }

                        public override fun onConfirm() {
                            finish()
                        }
                    }).show(playingQueue, R.style.bottom_in_bottom_out_anim)
            }
            false
        })
    }

    /**
     * Undoes the EventBus registration made in onCreate.
     */
    public override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Stops progress ticks while the screen is not in the foreground; onResume restarts them.
        progressViewUpdateHelper.stop()
    }

    override fun onResume() {
        super.onResume()
        progressViewUpdateHelper.start()
        // Refreshes title, artist and artwork each time the screen returns, since song changes
        // while paused are not drawn.
        updateSongInfo()
    }

    /**
     * Called once the player service is bound, when the remote's play, shuffle, repeat and song
     * state can be read. It repaints all three.
     */
    public override fun onServiceConnected() {
        updatePlayPauseButtons()
        updateShuffleRepeatUi()
        updateSongInfo()
    }

    public override fun onPlaybackStopped() {
        super.onPlaybackStopped()
        updateSongInfo()
    }

    public override fun onMetaChanged() {
        updateShuffleRepeatUi()
    }

    public override fun onPlayStateChanged() {
        updateShuffleRepeatUi()
    }

    public override fun onPlaylistChanged() {
        updatePlayPauseButtons()
    }

    public fun onAllSongsChanged() {
        updateSongInfo()
    }

    /**
     * Writes the same values to the portrait and landscape sliders and labels. The max is set
     * before the progress so the position is checked against the new duration. For example, with a
     * max of 240000 and a progress of 60000, the thumb sits a quarter of the way along.
     */
    public override fun updateProgress(currentPosition: Int, duration: Int) {
        binding.progressSlider.setMax(duration)
        binding.progressSlider.setProgress(currentPosition)
        binding.songTotalTime.setText(MusicUtil.formatDuration(duration.toLong()))
        binding.songCurrentProgress.setText(MusicUtil.formatDuration(currentPosition.toLong()))
        binding.progressSliderLan.setMax(duration)
        binding.progressSliderLan.setProgress(currentPosition)
        binding.songTotalTimeLan.setText(MusicUtil.formatDuration(duration.toLong()))
        binding.songCurrentProgressLan.setText(MusicUtil.formatDuration(currentPosition.toLong()))
    }

    fun setupSeekBars() {
        val seekRect: Rect = Rect()
        // Touches on the parent are passed on to the slider at its vertical centre.
        binding.progressSliderParent.setOnTouchListener(View.OnTouchListener { v, event ->
            binding.progressSliderParent.getHitRect(seekRect)
            return@OnTouchListener binding.progressSlider.onTouchEvent(
                MotionEvent.obtain(
                    event.downTime,
                    event.eventTime,
                    event.action,
                    event.x,
                    (seekRect.height().toFloat()) / 2.0f,
                    event.metaState
                )
            )
        })
        // Lets the drag analytics event fire once per drag. It is set on start of tracking and
        // cleared on stop.
        var isTracking: Boolean = false
        binding.progressSlider.setOnSeekBarChangeListener(object : SeekBarListener() {
            public override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Only user drags seek. The setProgress calls in updateProgress report fromUser as
                // false, so they never loop back into seekTo.
                if (fromUser) {
                    // After seeking, a paused player is started, and both sliders are then redrawn
                    // from the service's own position and duration rather than from progress.
                    MusicPlayerRemote.seekTo(progress)
                    if (!MusicPlayerRemote.isPlaying()) {
                        MusicPlayerRemote.play()
                    }
                    this@DriveModeVHActivity.updateProgress(
                        MusicPlayerRemote.getSongProgressMillis().toInt(),
                        MusicPlayerRemote.getSongDurationMillis().toInt()
                    )
                }
            }

            public override fun onStopTrackingTouch(seekBar: SeekBar) {
                super.onStopTrackingTouch(seekBar)
                isTracking = false
            }

            public override fun onStartTrackingTouch(seekBar: SeekBar) {
                super.onStartTrackingTouch(seekBar)
                if (!isTracking) {
                    Analytics.getInstance().logEvent("playing_pg_drag_progress_bar")
                    isTracking = true
                }
            }
        })
        // Landscape copy of the portrait forwarding above, sharing the same seekRect. Each call
        // overwrites that rect before reading it.
        binding.progressSliderParentLan.setOnTouchListener(View.OnTouchListener { v, event ->
            binding.progressSliderParentLan.getHitRect(seekRect)
            return@OnTouchListener binding.progressSliderLan.onTouchEvent(
                MotionEvent.obtain(
                    event.downTime,
                    event.eventTime,
                    event.action,
                    event.x,
                    (seekRect.height().toFloat()) / 2.0f,
                    event.metaState
                )
            )
        })
        // Landscape counterpart of isTracking, kept separate so the two sliders do not share drag
        // state.
        var isTrackingLan: Boolean = false
        binding.progressSliderLan.setOnSeekBarChangeListener(object : SeekBarListener() {
            public override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Same seek-and-play behaviour as the portrait slider, and setProgress from
                // updateProgress likewise reports fromUser as false here.
                if (fromUser) {
                    MusicPlayerRemote.seekTo(progress)
                    if (!MusicPlayerRemote.isPlaying()) {
                        MusicPlayerRemote.play()
                    }
                    this@DriveModeVHActivity.updateProgress(
                        MusicPlayerRemote.getSongProgressMillis().toInt(),
                        MusicPlayerRemote.getSongDurationMillis().toInt()
                    )
                }
            }

            public override fun onStopTrackingTouch(seekBar: SeekBar) {
                super.onStopTrackingTouch(seekBar)
                isTrackingLan = false
            }

            public override fun onStartTrackingTouch(seekBar: SeekBar) {
                super.onStartTrackingTouch(seekBar)
                if (!isTrackingLan) {
                    Analytics.getInstance().logEvent("playing_pg_drag_progress_bar")
                    isTrackingLan = true
                }
            }
        })
    }

    /**
     * Repeat mode 1 takes priority and highlights repeat whatever the shuffle mode is. Otherwise,
     * shuffle mode 0 or 1 highlights shuffle, mode 2 hides all four shuffle and repeat buttons,
     * and any other value changes nothing.
     */
    fun updateShuffleRepeatUi() {
        if (1 == MusicPlayerRemote.getRepeatMode()) {
            updateRepeatUi()
            return
        }
        when(MusicPlayerRemote.getShuffleMode()) {
            0, 1 -> updateShuffleUi()
            2 -> {
                ViewUtils.hide(binding.rlShuffle)
                ViewUtils.hide(binding.rlRepeat)
                ViewUtils.hide(binding.shuffleButtonLan)
                ViewUtils.hide(binding.ivRepeatLan)
            }
        }
    }

    /**
     * The portrait repeat button gets the highlight background and the shuffle background is
     * cleared with 0. Landscape buttons get no backgrounds, only tints. In both layouts the
     * selected icon turns white and the other takes the theme's accent colour.
     */
    private fun updateRepeatUi() {
        binding.rlRepeat.setBackgroundResource(R.drawable.shape_drive_mode)
        binding.rlShuffle.setBackgroundResource(0)
        DrawableTintUtil.tint(
            binding.ivShuffle,
            ThemeManager.getThemeAttrData(androidx.appcompat.R.attr.colorAccent, themeInfo!!)
        )
        DrawableTintUtil.tint(binding.ivRepeat, resources.getColor(R.color.white))
        DrawableTintUtil.tint(
            binding.shuffleButtonLan,
            ThemeManager.getThemeAttrData(androidx.appcompat.R.attr.colorAccent, themeInfo!!)
        )
        DrawableTintUtil.tint(binding.ivRepeatLan, resources.getColor(R.color.white))
    }

    /**
     * Mirror of updateRepeatUi with the two roles swapped: shuffle is highlighted and white, and
     * repeat gets the accent tint.
     */
    private fun updateShuffleUi() {
        binding.rlShuffle.setBackgroundResource(R.drawable.shape_drive_mode)
        binding.rlRepeat.setBackgroundResource(0)
        DrawableTintUtil.tint(
            binding.ivRepeat,
            ThemeManager.getThemeAttrData(androidx.appcompat.R.attr.colorAccent, themeInfo!!)
        )
        DrawableTintUtil.tint(binding.ivShuffle, resources.getColor(R.color.white))
        DrawableTintUtil.tint(
            binding.ivRepeatLan,
            ThemeManager.getThemeAttrData(androidx.appcompat.R.attr.colorAccent, themeInfo!!)
        )
        DrawableTintUtil.tint(binding.shuffleButtonLan, resources.getColor(R.color.white))
    }

    /**
     * Only the play state is checked, and both orientations' buttons always get the same icon.
     */
    private fun updatePlayPauseButtons() {
        if (MusicPlayerRemote.isPlaying()) {
            binding.playPauseButton.setImageResource(R.drawable.player_ic_pause)
            binding.playPauseButtonLan.setImageResource(R.drawable.player_ic_pause)
            return
        }
        binding.playPauseButton.setImageResource(R.drawable.player_ic_play)
        binding.playPauseButtonLan.setImageResource(R.drawable.player_ic_play)
    }

    private fun updateSongInfo() {
        // Both layouts take the same title and artist. The two covers load the same album-art
        // model with the same placeholder and error image; the landscape cover goes through
        // loadObject, and the portrait one is loaded as a bitmap.
        val song: Song = MusicPlayerRemote.getCurrentSong()
        binding.tvTitle.setText(song.title)
        binding.tvArtist.setText(song.artistName)
        binding.tvTitleLan.setText(song.title)
        binding.tvArtistLan.setText(song.artistName)
        ImageLoader.with(MainApplication.requireInstance())
            .loadObject(ArtworkUtil.getAlbumArtModel(song))
            .placeholder(R.drawable.default_album_big).error(
            R.drawable.default_album_big
        ).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(binding.ivCoverLan)
        // DiskCacheStrategy.RESOURCE caches the decoded, transformed image rather than the source
        // data.
        ImageLoader.with(MainApplication.requireInstance()).asBitmap()
            .load(ArtworkUtil.getAlbumArtModel(song)).placeholder(R.drawable.default_album_big)
            .error(R.drawable.default_album_big).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(binding.ivCover)
    }

    /**
     * Runs on the main thread, so the view updates it triggers are allowed. Being sticky, it also
     * receives the most recently posted sticky event when the activity registers.
     */
    @Subscribe(
        sticky = true,
        threadMode = ThreadMode.MAIN
    )
    public fun playEvent(eventPlayBean: EventPlayBean) {
        // Each known event string is mapped to one handler, and strings that match none of them
        // are ignored.
        when(eventPlayBean.event) {
            "musicplayer.mp3player.musicapp.repeatmodechanged" -> onMetaChanged()
            "musicplayer.mp3player.musicapp.shufflemodechanged" -> onPlayStateChanged()
            "musicplayer.mp3player.musicapp.playstatechanged" -> onPlaylistChanged()
            "musicplayer.mp3player.musicapp.queuechanged" -> onShuffleChanged()
            "musicplayer.mp3player.musicapp.metachanged" -> onPlaybackStopped()
            "musicplayer.mp3player.musicappallsongchanged" -> onAllSongsChanged()
            "musicplayer.mp3player.musicapp.mediastorechanged" -> onPositionChanged()
        }
    }
}
