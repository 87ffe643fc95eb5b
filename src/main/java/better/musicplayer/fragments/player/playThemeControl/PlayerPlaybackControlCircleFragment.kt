/*
 * Builds the circular-cover variant of the now-playing screen: it shows title, artist, a round
 * cover over a blurred background, lyrics, a seek slider and the transport buttons. Player state
 * arrives two ways: as base-class callbacks and as sticky EventBus events, which playEvent routes
 * into those same callbacks. Most of them end in updateSongInfo or an icon refresh, and both read
 * MusicPlayerRemote directly. The inherited currentSong field caches the song whose artwork and
 * lyrics are shown; clearing it forces a reload. The view binding exists only between onCreateView
 * and onDestroyView, and callbacks that may run later go through the nullable _binding.
 */
package better.musicplayer.fragments.player.playThemeControl

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.SeekBar
import androidx.lifecycle.lifecycleScope
import glide.ImageLoader
import better.musicplayer.MainApplication
import better.musicplayer.activities.EqualizerActivity
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.fragments.base.AbsPlayerControlsFragment
import better.musicplayer.fragments.base.NowPlayingNavigator
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.util.ActivityNavigator
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.BitmapHelper
import better.musicplayer.util.FontUtils
import better.musicplayer.util.MusicUtil
import better.musicplayer.util.UiUtils
import toast.ToastUtil
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import blur.BlurHelper
import playback.PlayPauseClickListener
import playback.ProgressViewUpdateHelper
import listeners.SeekBarListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.binding.PlayerPageBinding
import theme.ThemeManager
import extensions.ViewUtils
import analytics.Analytics
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class PlayerPlaybackControlCircleFragment :
    AbsPlayerControlsFragment(R.layout.fragment_player_playback_controls_circle) {
    /**
     * Created in onCreate and driven by onResume/onPause, so progress ticks only while the
     * fragment is resumed; it reports back through updateProgress.
     */
    private lateinit var progressViewUpdateHelper: ProgressViewUpdateHelper
    private var _binding: PlayerPageBinding? = null
    /**
     * Throws once _binding is null after onDestroyView, so code that can run after the view is
     * gone must use _binding instead.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressViewUpdateHelper = ProgressViewUpdateHelper(this)
        // Adds one to a stored counter each time this fragment is created, including re-creation
        // after configuration changes.
        AppPrefs.setEntryPlayerTimes(AppPrefs.getEntryPlayerTimes() + 1)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return super.onCreateView(inflater, container, savedInstanceState)!!.also {
            _binding = PlayerPageBinding.bind(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Pairs with the register call in onViewCreated so that registration follows the view's
        // lifetime and events never reach a destroyed binding.
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        progressViewUpdateHelper.stop()
    }

    override fun onResume() {
        super.onResume()
        // updateSongInfo runs on every resume, but it reloads artwork only if the song changed
        // while the fragment was away.
        progressViewUpdateHelper.start()
        updateSongInfo()
        // The equalizer indicator is re-checked here because EqualizerActivity, opened from this
        // screen, can change the setting while this fragment is paused.
        if (PreferenceUtil.eqOpen) {
            ViewUtils.showView(binding.playerEqOn)
        } else {
            ViewUtils.hideView(binding.playerEqOn)
        }
    }

    public override fun onServiceConnected() {
        updatePlayPauseIcon()
        updateRepeatIcon()
        updateSongInfo()
    }

    override fun onQueueChanged() {
        super.onQueueChanged()
        // Clearing the cached song makes the currentSong != song check in updateSongInfo pass, so
        // cover and lyrics reload even when the same song is still current.
        currentSong = null
        updateSongInfo()
    }

    override fun onPlayStateChanged() {
        updatePlayPauseIcon()
    }

    /**
     * Only the pink-orange and light theme keys count as light; any other value, including an
     * unrecognised key, is treated as dark.
     */
    private val isDarkTheme: Boolean
        get() {
            val generalTheme = PreferenceUtil.generalTheme

            return when (generalTheme) {
                ThemeManager.pinkOrangeThemeKey, ThemeManager.lightThemeKey -> false
                else -> true
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = PlayerPageBinding.bind(view)
        // Registered after the binding is set, because a sticky event can be delivered at once and
        // its handlers use binding.
        EventBus.getDefault().register(this)
        setupControlListeners()
        if (isDarkTheme) {
            binding.viewTop.setBackgroundResource(R.drawable.shape_gradient_play_top)
        } else {
            binding.viewTop.setBackgroundResource(R.drawable.shape_gradient_play_top_white)
        }

        binding.marqueeTitle.setOnClickListener {
            NowPlayingNavigator.openAlbumOfCurrentSong(requireActivity())
        }
        binding.marqueeText.setOnClickListener {
            NowPlayingNavigator.openArtistOfCurrentSong(requireActivity())
        }

        binding.playerFavorite.setOnClickListener { onFavoriteClicked(it) }
        binding.playerEq.setOnClickListener { onEqualizerClicked(it) }
        binding.playerBottom.listButton.setOnClickListener { onQueueClicked(it) }
        // Runs once after the first layout pass, when the card has a real size. It removes itself
        // first so later layouts do not reset the radius.
        binding.cardImage.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.cardImage.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                val width = binding.cardImage.height
                // A radius of half the height makes the card a circle, e.g. a height of 300px
                // gives a radius of 150px.
                binding.cardImage.radius = (width / 2).toFloat()
            }
        })
        binding.backgroundLayout.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.backgroundLayout.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                val width = binding.backgroundLayout.width
                // Adds 28dp of side padding only when the layout plus 28dp on each side would be
                // wider than the screen. For example, at 3x density 28dp is 84px, and a 1000px
                // layout on a 1080px screen gives 1000 + 168 = 1168 > 1080, so the padding is
                // applied.
                if (width + UiUtils.dpToPx(28) * 2 > UiUtils.getScreenWidth()) {
                    ViewUtils.setPadding(binding.backgroundLayout, UiUtils.dpToPx(28), 0, UiUtils.dpToPx(28), 0)
                }
            }
        })
        applyIconSizes()
        setupLyricsSeek()
        updatePlayPauseIcon()
    }

    /**
     * With sticky = true, the last posted EventPlayBean is delivered as soon as register runs, so
     * a freshly created view catches up on the latest state; handlers run on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun playEvent(eventPlayBean: EventPlayBean) {
        // A null event is ignored, and so is any action string not listed below.
        eventPlayBean.event?.let {
            when (it) {
                "musicplayer.mp3player.musicappfavoritestatechanged" -> {
                    onFavoriteStateChanged()
                }
                "musicplayer.mp3player.musicappallsongchanged" ->{
                    onAllSongsChanged()
                }
                "musicplayer.mp3player.musicapp.havelyrics" ->{
                    loadLRCLyrics(binding.lyricsView)
                }
                "musicplayer.mp3player.musicapp.mediastorechanged" ->{
                    onMediaStoreChanged()
                }
                "musicplayer.mp3player.musicapp.metachanged" -> {
                    onMetaChanged()
                }
                "musicplayer.mp3player.musicapp.playstatechanged" -> {
                    onPlayStateChanged()
                }
                "musicplayer.mp3player.musicapp.queuechanged" -> {
                    onQueueChanged()
                }
                "musicplayer.mp3player.musicapp.repeatmodechanged" -> {
                    onRepeatModeChanged()
                }
                "musicplayer.mp3player.musicapp.shufflemodechanged" -> {
                    onShuffleModeChanged()
                }
                else -> {
                }
            }
        }

    }

    public override fun onFavoriteStateChanged() {
        updateIsFavorite()
    }

    /**
     * Posted through lifecycleScope and written via _binding, so a result that arrives after the
     * view is destroyed either does not run or finds a null binding and does nothing.
     */
    override fun updateFavoriteState(isFavorite: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            _binding?.playerFavorite?.setImageResource(
                if (isFavorite) R.drawable.player_ic_favorite else R.drawable.player_ic_unfavorite,
            )
        }
    }

    public override fun onRepeatModeChanged() {
        updateRepeatIcon()
    }

    /**
     * Shuffle and repeat share one button, so a shuffle change redraws the same icon as a repeat
     * change.
     */
    override fun onShuffleModeChanged() {
        updateRepeatIcon()
    }

    override fun onMetaChanged() {
        super.onMetaChanged()
        updateSongInfo()

    }

    protected fun setupSeekBar() {
        // The rect is reused across touches; getHitRect overwrites it each time.
        var hintRect = Rect()
        binding.progressSliderParent.setOnTouchListener(View.OnTouchListener { v, event ->
            // Forward the touch to the slider, vertically centred on the parent
            binding.progressSliderParent.getHitRect(hintRect)
            // The forwarded event keeps the original x but is placed at the vertical centre of the
            // parent's hit rect. Touches above or below the thin slider therefore still land on
            // its track.
            val y: Float = hintRect.height() / 2f
            val me = MotionEvent.obtain(
                event.downTime,
                event.eventTime,
                event.action,
                event.x,
                y,
                event.metaState
            )
            // The obtained copy is recycled right after dispatch; the slider's return value
            // becomes the parent's, so the parent keeps receiving the gesture while the slider
            // accepts it.
            return@OnTouchListener binding.progressSlider.onTouchEvent(me).also { me.recycle() }
        })

        binding.progressSlider.setOnSeekBarChangeListener(object : SeekBarListener() {
            private var tracking = false
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek. Every progress change during a drag calls seekTo, which
                // also resumes paused playback, and then refreshes the labels from the player's
                // reported position rather than from the slider value.
                if (fromUser) {
                    MusicPlayerRemote.seekTo(progress.toLong())
                    if (!MusicPlayerRemote.isPlaying) {
                        MusicPlayerRemote.resumePlaying()
                    }
                    updateProgress(
                        MusicPlayerRemote.songProgressMillis.toInt(),
                        MusicPlayerRemote.songDurationMillis.toInt()
                    )
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                super.onStartTrackingTouch(seekBar)
                // The flag makes the drag event log once per touch gesture; onStopTrackingTouch
                // resets it for the next drag.
                if (!tracking) {
                    Analytics.getInstance().logEvent("playing_pg_drag_progress_bar")
                    tracking = true
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                super.onStopTrackingTouch(seekBar)
                tracking = false
            }
        })
    }

    public override fun updateProgress(progress: Int, total: Int) {
        // The lyrics view follows the same position the slider shows, so highlighted lines stay in
        // step with progress ticks and seeks.
        binding.lyricsView.setCurrentTime(progress.toLong())
        // max is set before progress because SeekBar clamps progress to the current max. If
        // progress 200000 were set while max was still 100, it would be clamped to 100.
        binding.progressSlider.max = total
        binding.progressSlider.progress = progress
        binding.songTotalTime.text = MusicUtil.formatDuration(total.toLong())
        binding.songCurrentProgress.text = MusicUtil.formatDuration(progress.toLong())
    }

    private fun setupControlListeners() {
        binding.playerBottom.playPauseButton.setOnClickListener { onPlayPauseClicked(it) }
        binding.playerBottom.nextButton.setOnClickListener { onNextClicked(it) }
        binding.playerBottom.previousButton.setOnClickListener { onPreviousClicked(it) }
        binding.playerBottom.shuffleButton.setOnClickListener { onShuffleRepeatClicked(it) }
        setupSeekBar()
    }

    private fun onPlayPauseClicked(view: View) {
        if (MusicPlayerRemote.isPlaying) {
            Analytics.getInstance().logEvent("playing_pg_pause")
        } else {
            Analytics.getInstance().logEvent("playing_pg_continue")
        }
        // The analytics label is chosen from the state before the click, so "pause" is logged when
        // playback was running at the time of the click.
        PlayPauseClickListener().onClick(view)
    }

    private fun onNextClicked(view: View) {
        MusicPlayerRemote.playNextSong()
        Analytics.getInstance().logEvent("playing_pg_next")
    }

    private fun onPreviousClicked(view: View) {
        MusicPlayerRemote.playPreviousSong()
        Analytics.getInstance().logEvent("playing_pg_previous")
    }

    /**
     * The mode is read after the toggle, so the toast and log describe the new state. Shuffle mode
     * 1 wins; otherwise repeat mode 2 means loop-one, and any other repeat mode is reported as
     * loop-all.
     */
    private fun onShuffleRepeatClicked(view: View) {
        MusicPlayerRemote.toggleShuffleMode()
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
        // The service is asked to announce the same action string that playEvent maps to
        // onShuffleModeChanged; nothing is sent if getMusicService returns null.
        MusicPlayerRemote.getMusicService()
            ?.notifyChange("musicplayer.mp3player.musicapp.shufflemodechanged")
    }

    private fun onFavoriteClicked(view: View) {
        MusicUtil.toggleFavorite(MusicPlayerRemote.currentSong)
    }

    private fun onEqualizerClicked(view: View) {
        val intent = Intent(requireActivity(), EqualizerActivity::class.java)
        startActivity(intent)
        Analytics.getInstance().logEvent("playing_pg_equalizer")
    }

    private fun onQueueClicked(view: View) {
        ActivityNavigator.openPlayingQueue(requireActivity())
        Analytics.getInstance().logEvent("playing_pg_queue_click")
    }

    private fun updatePlayPauseIcon() {
        if (MusicPlayerRemote.isPlaying) {
            binding.playerBottom.playPauseButton.setImageResource(R.drawable.player_ic_pause)

        } else {
            binding.playerBottom.playPauseButton.setImageResource(R.drawable.player_ic_play)
        }
    }

    fun updateRepeatIcon() {
        // Shuffle takes priority over repeat. Repeat modes 0 and 1 share the plain repeat icon, 2
        // shows repeat-one, and any other value leaves the current icon in place.
        if (1 == MusicPlayerRemote.shuffleMode) {
            binding.playerBottom.shuffleButton.setImageResource(R.drawable.ic_play_shuffle)
        } else {
            when (MusicPlayerRemote.repeatMode) {
                0 -> binding.playerBottom.shuffleButton.setImageResource(
                    R.drawable.ic_repeat
                )

                1 -> binding.playerBottom.shuffleButton.setImageResource(
                    R.drawable.ic_repeat
                )

                2 -> binding.playerBottom.shuffleButton.setImageResource(
                    R.drawable.ic_repeat_one
                )
            }
        }
    }

    private fun updateSongInfo() {
        val song = MusicPlayerRemote.currentSong
        // Text is refreshed on every call, while the costly artwork and lyrics work below runs
        // only for a new song and only when isReady() is true.
        binding.marqueeTitle.text = song.title
        binding.marqueeText.text = song.artistName
        if (currentSong != song && isReady()) {
            val target: CustomTarget<Bitmap> = object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    glideAnimation: Transition<in Bitmap>?
                ) {
                    // A failure while setting the bitmap falls back to the default circular cover.
                    try {
                        _binding?.playerCover?.setImageBitmap(resource)
                    } catch (e: Exception) {
                        _binding?.playerCover?.setImageResource(R.drawable.iv_album_cover_circle)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    _binding?.playerCover?.setImageDrawable(placeholder)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    _binding?.playerCover?.setImageDrawable(errorDrawable)
                }
            }
            // The same path feeds both loads below: the round cover at its view's size, and a
            // small copy for the blurred background.
            val path = getDefaultCoverResource(true)
            ImageLoader.with(requireContext())
                .asBitmap()
                .load(path)
                .placeholder(R.drawable.iv_album_cover_circle)
                .error(R.drawable.iv_album_cover_circle)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(target)
            // This load is tied to the application context rather than the fragment, so its
            // callback can arrive after the view is gone; that is why its failure paths use
            // _binding.
            ImageLoader.with(MainApplication.getInstance())
                .asBitmap()
                .load(path)
                .override(240, 240)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.iv_album_cover_circle)
                .error(R.drawable.iv_album_cover_circle)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                        try {
                            // The 240x240 decode is scaled with the arguments 50 and 80 and then
                            // blurred with radius 25. If the view is gone, the binding getter
                            // throws, the catch runs, and the null-safe reset does nothing.
                            val scaledBitmap: Bitmap = BitmapHelper.getInstance().scaleBitmap(resource, 50, 80)
                            val blurredBitmap: Bitmap =
                                BlurHelper.getInstance(requireContext()).blur(scaledBitmap, 25)
                            binding.coverImage.setImageBitmap(blurredBitmap)
                        } catch (e: Exception) {
                            _binding?.coverImage?.setImageBitmap(null)
                        }

                    }

                    // Left empty, so the last blurred background stays visible when this request
                    // is cleared.
                    override fun onLoadCleared(placeholder: Drawable?) {}

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        _binding?.coverImage?.setImageBitmap(null)
                    }
                })

            val lyricsView = binding.lyricsView
            loadLRCLyrics(lyricsView)
            // Recorded only after both loads and the lyrics load have started, so a later call for
            // the same song skips the reload.
            currentSong = song
        }
    }

    override fun onAllSongsChanged() {
        super.onAllSongsChanged()
        // Clearing the cache forces a full reload, in case the library change touched the current
        // song's artwork or lyrics.
        currentSong = null
        updateSongInfo()
    }

    private fun applyIconSizes() {
        // Sizes are in the same units FontUtils.applyFontScale expects: 12 for the time labels, 14
        // for the artist, and 24 for the title.
        FontUtils.applyFontScale(12, binding.songCurrentProgress)
        FontUtils.applyFontScale(12, binding.songTotalTime)
        FontUtils.applyFontScale(14, binding.marqueeText)
        FontUtils.applyFontScale(24, binding.marqueeTitle)
    }

    private fun setupLyricsSeek() {
        // Tapping or dragging to a lyric line seeks playback to that line's time through
        // seekToPosition.
        binding.lyricsView.setOnSeekListener(true) { time ->
            seekToPosition(time)
        }
    }

    /**
     * Mirrors the slider's seek: jump, then resume if paused. It always returns true to report the
     * seek as handled to the lyrics view.
     */
    private fun seekToPosition(time: Long): Boolean {
        MusicPlayerRemote.seekTo(time)
        if (MusicPlayerRemote.isPlaying.not()) {
            MusicPlayerRemote.resumePlaying()
        }
        return true
    }
}
