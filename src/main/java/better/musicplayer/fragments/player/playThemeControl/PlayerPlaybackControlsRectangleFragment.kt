/*
 * The play page wires its buttons, slider and lyrics to MusicPlayerRemote and redraws from player
 * events. Events arrive two ways: through the inherited service-listener hooks, and as sticky
 * EventBus events that playEvent maps onto those same hooks. The view binding and the bus
 * registration live from onViewCreated to onDestroyView. The progress helper runs only between
 * onResume and onPause. The inherited currentSong remembers the last song drawn, so the cover and
 * lyrics reload only when the song changes; queue and library changes clear it to force a reload.
 */
package better.musicplayer.fragments.player.playThemeControl

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.lifecycleScope
import analytics.Analytics
import app.binding.PlayerLyricsBinding
import better.musicplayer.activities.EqualizerActivity
import better.musicplayer.activities.YoutubeOnlineSearchActivity
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.fragments.base.AbsPlayerControlsFragment
import better.musicplayer.fragments.base.NowPlayingNavigator
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.util.ActivityNavigator
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.FontUtils
import better.musicplayer.util.MusicUtil
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.UiUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import extensions.ViewUtils
import glide.ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listeners.SeekBarListener
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import playback.PlayPauseClickListener
import playback.ProgressViewUpdateHelper
import toast.ToastUtil

/**
 * The default play page ("style_rectangle"): a square cover, the song's lyrics under it when it has
 * any, the progress slider and the transport controls.
 */
class PlayerPlaybackControlsRectangleFragment :
    AbsPlayerControlsFragment(R.layout.fragment_player_playback_controls_rectangle) {
    /**
     * Created once in onCreate, so it outlives view recreation; it is started in onResume and
     * stopped in onPause.
     */
    private lateinit var progressViewUpdateHelper: ProgressViewUpdateHelper
    /**
     * Set in onViewCreated and cleared in onDestroyView; binding throws with !! outside that
     * window, so late callbacks must read _binding instead.
     */
    private var _binding: PlayerLyricsBinding? = null
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressViewUpdateHelper = ProgressViewUpdateHelper(this)
        // Adds one to the stored count each time the fragment is created, not each time its view
        // is.
        AppPrefs.setEntryPlayerTimes(AppPrefs.getEntryPlayerTimes() + 1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = PlayerLyricsBinding.bind(view)
        // The subscription is sticky, so on registering the bus at once delivers the last posted
        // EventPlayBean, and the page catches up with the newest player event. It is unregistered
        // in onDestroyView.
        EventBus.getDefault().register(this)
        binding.playerBottom.playPauseButton.setOnClickListener {
            // The event name comes from the state before the click: a click while playing logs a
            // pause.
            if (MusicPlayerRemote.isPlaying) {
                Analytics.getInstance().logEvent("playing_pg_pause")
            } else {
                Analytics.getInstance().logEvent("playing_pg_continue")
            }
            PlayPauseClickListener().onClick(it)
        }
        binding.playerBottom.nextButton.setOnClickListener {
            MusicPlayerRemote.playNextSong()
            Analytics.getInstance().logEvent("playing_pg_next")
        }
        binding.playerBottom.previousButton.setOnClickListener {
            MusicPlayerRemote.playPreviousSong()
            Analytics.getInstance().logEvent("playing_pg_previous")
        }
        // The single mode button cycles through shuffle and the repeat modes.
        binding.playerBottom.shuffleButton.setOnClickListener { onShuffleRepeatClicked() }
        binding.playerBottom.listButton.setOnClickListener {
            ActivityNavigator.openPlayingQueue(requireActivity())
            Analytics.getInstance().logEvent("playing_pg_queue_click")
        }
        // Only the stored state is toggled here; the icon changes when onFavoriteStateChanged
        // leads to updateFavoriteState.
        binding.playerFavorite.setOnClickListener { MusicUtil.toggleFavorite(MusicPlayerRemote.currentSong) }
        binding.playerEq.setOnClickListener {
            startActivity(Intent(requireActivity(), EqualizerActivity::class.java))
            Analytics.getInstance().logEvent("playing_pg_equalizer")
        }
        binding.playerYoutube.setOnClickListener {
            val intent = Intent(requireActivity(), YoutubeOnlineSearchActivity::class.java)
            // The song title becomes the search query.
            intent.putExtra("extra_query", MusicPlayerRemote.currentSong.title)
            startActivity(intent)
        }
        binding.title.setOnClickListener { NowPlayingNavigator.openAlbumOfCurrentSong(requireActivity()) }
        binding.text.setOnClickListener { NowPlayingNavigator.openArtistOfCurrentSong(requireActivity()) }
        // Tapping a lyric line seeks to that line's time and resumes playback if it was paused.
        binding.lyricsView.setSeekable(true) { time ->
            MusicPlayerRemote.seekTo(time)
            if (!MusicPlayerRemote.isPlaying) MusicPlayerRemote.resumePlaying()
            true
        }
        setupSeekBarListeners()
        FontUtils.applyFontScale(12, binding.songCurrentProgress)
        FontUtils.applyFontScale(12, binding.songTotalTime)
        FontUtils.applyFontScale(14, binding.text)
        FontUtils.applyFontScale(24, binding.title)
        // Only the icons are drawn here; title, cover and lyrics are drawn by onServiceConnected
        // and onResume.
        updatePlayPauseIcon()
        updateShuffleRepeatIcon()
    }

    override fun setupSeekBarListeners() {
        val parentRect = Rect()
        // Touches anywhere on the taller parent reach the slider, at the slider's own height.
        binding.progressSliderParent.setOnTouchListener { _, event ->
            binding.progressSliderParent.getHitRect(parentRect)
            // A copy of the touch keeps its x and time but moves its y to the parent's vertical
            // middle. With a parent 120 px tall, y becomes 60, so a touch well above or below the
            // thin slider still lands on its track.
            val sliderEvent = MotionEvent.obtain(
                event.downTime, event.eventTime, event.action,
                event.x, parentRect.height() / 2f, event.metaState
            )
            // The copy comes from MotionEvent's pool, so it is recycled once the slider has
            // handled it. The slider's result is returned, which tells the parent whether it
            // consumed the touch.
            binding.progressSlider.onTouchEvent(sliderEvent).also { sliderEvent.recycle() }
        }
        // Shared by the listener's callbacks so that one drag logs one event, however many times
        // it starts tracking.
        var dragLogged = false
        binding.progressSlider.setOnSeekBarChangeListener(object : SeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only moves made by the user seek. updateProgress sets progress with fromUser
                // false, so the position ticks do not seek again.
                if (fromUser) {
                    MusicPlayerRemote.seekTo(progress.toLong())
                    if (!MusicPlayerRemote.isPlaying) MusicPlayerRemote.resumePlaying()
                    // Redraws from the position the service reports after the seek, not from the
                    // slider's raw value.
                    updateProgress(
                        MusicPlayerRemote.songProgressMillis.toInt(),
                        MusicPlayerRemote.songDurationMillis.toInt()
                    )
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                if (!dragLogged) {
                    Analytics.getInstance().logEvent("playing_pg_drag_progress_bar")
                    dragLogged = true
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Cleared when the drag ends, so the next drag logs again.
                dragLogged = false
            }
        })
    }

    private fun onShuffleRepeatClicked() {
        MusicPlayerRemote.toggleShuffleMode()
        // The mode is read after the cycle. Shuffle mode 1 is checked first, so it wins even when
        // repeat mode is 2; otherwise repeat 2 gives "loop_one", and anything else gives
        // "loop_all".
        val mode = when {
            MusicPlayerRemote.shuffleMode == 1 -> {
                ToastUtil.showToast(requireContext(), R.string.shuffle_all)
                "shuffle"
            }
            MusicPlayerRemote.repeatMode == 2 -> {
                ToastUtil.showToast(requireContext(), R.string.loop_this_song)
                "loop_one"
            }
            else -> {
                ToastUtil.showToast(requireContext(), R.string.loop_all)
                "loop_all"
            }
        }
        Analytics.getInstance().logEvent("playing_pg_mode_click", "mode", mode)
        // The broadcast is the string that playEvent routes to onShuffleModeChanged, which redraws
        // the mode icon.
        MusicPlayerRemote.getMusicService()?.notifyChange("musicplayer.mp3player.musicapp.shufflemodechanged")
    }

    private fun updatePlayPauseIcon() {
        val playing = MusicPlayerRemote.isPlaying
        binding.playerBottom.playPauseButton.setImageResource(
            if (playing) R.drawable.player_ic_pause else R.drawable.player_ic_play
        )
        // The playing animation runs only while music plays.
        UiUtils.setAnimationRunning(binding.playerPlaying, playing)
    }

    private fun updateShuffleRepeatIcon() {
        // Uses the same priority as the toast: shuffle first, then loop one, then loop all.
        if (MusicPlayerRemote.shuffleMode == 1) {
            binding.playerBottom.shuffleButton.setImageResource(R.drawable.ic_play_shuffle)
        } else {
            binding.playerBottom.shuffleButton.setImageResource(
                if (MusicPlayerRemote.repeatMode == 2) R.drawable.ic_repeat_one else R.drawable.ic_repeat
            )
        }
    }

    /** The cover and lyrics reload only for a song other than the one last shown. */
    private fun updateSongInfo() {
        val song = MusicPlayerRemote.currentSong
        binding.title.text = song.title
        binding.text.text = song.artistName
        // Title and artist are always rewritten. The cover and lyrics load only when the song
        // differs from currentSong, which is null after a queue or library change.
        if (currentSong != song) {
            ImageLoader.with(requireContext())
                .load(getDefaultCoverResource(false))
                .placeholder(R.drawable.default_album_big)
                .error(R.drawable.default_album_big)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(binding.playerCover)
            loadLRCLyrics(binding.lyricsView)
            // The song is recorded after its cover and lyrics are requested, so the next call with
            // the same song skips them.
            currentSong = song
        }
    }

    override fun updateFavoriteState(isFavorite: Boolean) {
        // Posted to the main thread, so any thread may call this. If the view is gone by the time
        // it runs, _binding is null and nothing is drawn.
        lifecycleScope.launch(Dispatchers.Main) {
            _binding?.playerFavorite?.setImageResource(
                if (isFavorite) R.drawable.player_ic_favorite else R.drawable.player_ic_unfavorite
            )
        }
    }

    override fun updateProgress(progress: Int, total: Int) {
        // The max is set before the progress, because SeekBar clamps progress to its max. With an
        // old max of 180000 and a new song at 200000 of 240000, setting progress first would stop
        // at 180000.
        binding.progressSlider.max = total
        binding.progressSlider.progress = progress
        binding.songTotalTime.text = MusicUtil.formatDuration(total.toLong())
        binding.songCurrentProgress.text = MusicUtil.formatDuration(progress.toLong())
        // The lyrics highlight follows the same position as the slider.
        binding.lyricsView.updateTime(progress.toLong())
    }

    override fun onServiceConnected() {
        updatePlayPauseIcon()
        updateShuffleRepeatIcon()
        // The song is drawn only after the service is bound, since before that MusicPlayerRemote
        // returns the empty song.
        updateSongInfo()
        updateIsFavorite()
    }

    override fun onMetaChanged() {
        super.onMetaChanged()
        updateSongInfo()
        updateIsFavorite()
    }

    override fun onPlayStateChanged() {
        updatePlayPauseIcon()
    }

    override fun onRepeatModeChanged() {
        updateShuffleRepeatIcon()
    }

    override fun onShuffleModeChanged() {
        updateShuffleRepeatIcon()
    }

    override fun onFavoriteStateChanged() {
        updateIsFavorite()
    }

    override fun onQueueChanged() {
        super.onQueueChanged()
        // Only forgets the drawn song; the cover and lyrics reload at the next updateSongInfo.
        currentSong = null
    }

    override fun onAllSongsChanged() {
        super.onAllSongsChanged()
        currentSong = null
        // Unlike a queue change, this redraws at once, reloading the cover and lyrics even for the
        // same song.
        updateSongInfo()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun playEvent(eventPlayBean: EventPlayBean) {
        // Strings that match no branch are ignored.
        when (eventPlayBean.getEvent()) {
            "musicplayer.mp3player.musicapp.repeatmodechanged" -> onRepeatModeChanged()
            "musicplayer.mp3player.musicapp.shufflemodechanged" -> onShuffleModeChanged()
            "musicplayer.mp3player.musicapp.playstatechanged" -> onPlayStateChanged()
            "musicplayer.mp3player.musicapp.queuechanged" -> onQueueChanged()
            "musicplayer.mp3player.musicappfavoritestatechanged" -> onFavoriteStateChanged()
            "musicplayer.mp3player.musicapp.metachanged" -> onMetaChanged()
            "musicplayer.mp3player.musicappallsongchanged" -> onAllSongsChanged()
            "musicplayer.mp3player.musicapp.mediastorechanged" -> onMediaStoreChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        progressViewUpdateHelper.start()
        // Checked on every resume, as the equalizer screen opened from this page can change the
        // setting.
        if (PreferenceUtil.instance.eqOpen) {
            ViewUtils.show(binding.playerEqOn)
        } else {
            ViewUtils.hide(binding.playerEqOn)
        }
        // Redraws the song on every return; the cover reloads only if the song changed.
        updateSongInfo()
    }

    override fun onPause() {
        super.onPause()
        progressViewUpdateHelper.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The bus is unregistered before the binding is cleared, so no event handler runs against
        // a null binding after this.
        EventBus.getDefault().unregister(this)
        _binding = null
    }
}
