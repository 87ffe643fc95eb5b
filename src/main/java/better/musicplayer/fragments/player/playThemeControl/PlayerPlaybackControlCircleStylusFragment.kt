/*
 * Runs the record-player style now-playing controls: it binds the views, wires the buttons to the
 * playback remote and analytics, and keeps the title, cover, lyrics, progress, play/pause and mode
 * icons in step with playback. Updates come in two ways: overridden callbacks from the base
 * controls fragment, and sticky EventBus events that playEvent routes to those same callbacks. The
 * binding is set between onCreateView/onViewCreated and onDestroyView, so requireBinding throws
 * outside that window, while the async callbacks go through the nullable binding. Play and pause
 * rotate a stylus view in or out. A progress helper created in onCreate is started in onResume and
 * stopped in onPause.
 */
package better.musicplayer.fragments.player.playThemeControl

import analytics.Analytics
import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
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
import android.view.animation.DecelerateInterpolator
import android.widget.SeekBar
import androidx.lifecycle.lifecycleScope
import better.musicplayer.activities.EqualizerActivity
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
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.binding.RecordPlayerBinding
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
import theme.ThemeManager
import toast.ToastUtil

/**
 * The layout id handed to the base constructor is what super.onCreateView inflates, and
 * RecordPlayerBinding is bound onto it.
 */
class PlayerPlaybackControlCircleStylusFragment :
    AbsPlayerControlsFragment(R.layout.fragment_player_playback_controls_circle_stylus) {
    /**
     * Nullable so it can be dropped in onDestroyView. Glide, coroutine and layout callbacks that
     * can outlive the view read it with ?. rather than requireBinding.
     */
    private var binding: RecordPlayerBinding? = null
    /**
     * Set while a rotate-in animation runs and cleared when it ends or is cancelled, so repeated
     * play-state updates don't start overlapping animations.
     */
    var rotatedIn = false
    /**
     * Same guard for rotate-out, but it is cleared 300 ms after the animation ends, which blocks a
     * second rotate-out during that gap.
     */
    var rotatedOut = false

    /**
     * Throws NullPointerException before onCreateView or after onDestroyView. Use it only from
     * code that runs while the view exists.
     */
    private fun requireBinding(): RecordPlayerBinding = binding!!

    /**
     * Each text view gets its own scale argument. Called once from onViewCreated.
     */
    private fun applyTextStyles() {
        with(requireBinding()) {
            FontUtils.applyFontScale(12, currentTime)
            FontUtils.applyFontScale(12, totalTime)
            FontUtils.applyFontScale(14, textView)
            FontUtils.applyFontScale(24, titleView)
        }
    }

    private fun onQueueClick(view: View) {
        ActivityNavigator.openPlayingQueue(requireActivity())
        Analytics.getInstance().logEvent("playing_pg_queue_click")
    }

    private fun onTopLeftClick(view: View) {
        NowPlayingNavigator.openAlbumOfCurrentSong(requireActivity())
    }

    private fun onEqualizerClick(view: View) {
        startActivity(Intent(requireActivity(), EqualizerActivity::class.java))
        Analytics.getInstance().logEvent("playing_pg_equalizer")
    }

    /**
     * Also installs the seek bar handlers, so calling it again would replace both the seek
     * listeners and the bounds Rect.
     */
    private fun setupClickListeners() {
        with(binding!!) {
            playerBottom.playPauseButton.setOnClickListener(this@PlayerPlaybackControlCircleStylusFragment::onPlayPauseClick)
            playerBottom.nextButton.setOnClickListener(this@PlayerPlaybackControlCircleStylusFragment::onNextClick)
            playerBottom.previousButton.setOnClickListener(this@PlayerPlaybackControlCircleStylusFragment::onPreviousClick)
            // The toast reflects the modes read after refresh(). Shuffle is checked first, so with
            // shuffleMode 1 and repeatMode 2 the toast reads shuffle all and the analytics mode is
            // shuffle.
            playerBottom.shuffleButton.setOnClickListener {
                MusicPlayerRemote.refresh()
                // shuffle mode 1: shuffle on; repeat mode 2: repeat current song
                when {
                    MusicPlayerRemote.shuffleMode == 1 -> {
                        ToastUtil.showToast(requireContext(), R.string.shuffle_all)
                        Analytics.getInstance().logEvent("playing_pg_mode_click", "mode", "shuffle")
                    }
                    MusicPlayerRemote.repeatMode == 2 -> {
                        ToastUtil.showToast(requireContext(), R.string.loop_this_song)
                        Analytics.getInstance().logEvent("playing_pg_mode_click", "mode", "loop_one")
                    }
                    else -> {
                        ToastUtil.showToast(requireContext(), R.string.loop_all)
                        Analytics.getInstance().logEvent("playing_pg_mode_click", "mode", "loop_all")
                    }
                }
                // Sends the same action string that playEvent maps to onShuffleModeChanged, which
                // redraws the mode icon.
                MusicPlayerRemote.musicService?.notifyChange("musicplayer.mp3player.musicapp.shufflemodechanged")
            }
            setupSeekBar()
        }
    }

    /**
     * The analytics event uses the state from before the toggle: if playing, the tap logs a pause;
     * otherwise it logs continue.
     */
    private fun onPlayPauseClick(view: View) {
        if (MusicPlayerRemote.isPlaying) {
            Analytics.getInstance().logEvent("playing_pg_pause")
        } else {
            Analytics.getInstance().logEvent("playing_pg_continue")
        }
        PlayPauseClickListener().onClick(view)
    }

    private fun onNextClick(view: View) {
        MusicPlayerRemote.playNextSong()
        Analytics.getInstance().logEvent("playing_pg_next")
    }

    private fun onPreviousClick(view: View) {
        MusicPlayerRemote.playPreviousSong()
        Analytics.getInstance().logEvent("playing_pg_previous")
    }

    private fun onTopRightClick(view: View) {
        NowPlayingNavigator.openArtistOfCurrentSong(requireActivity())
    }

    private fun onFavoriteClick(view: View) {
        MusicUtil.toggleFavorite(MusicPlayerRemote.currentSong)
    }

    // Forwards touches on the slider's parent area to the slider, vertically centered
    private fun onSeekTouch(bounds: Rect, view: View, motionEvent: MotionEvent): Boolean {
        with(requireBinding()) {
            progressSliderParent.getHitRect(bounds)
            val motionEventOnProgressSlider =
                MotionEvent.obtain(
                    motionEvent.downTime,
                    motionEvent.eventTime,
                    motionEvent.action,
                    motionEvent.x,
                    bounds.height() / 2f,
                    motionEvent.metaState
                )
            val handled = progressSlider.onTouchEvent(motionEventOnProgressSlider)
            // MotionEvent.obtain takes an event from a shared pool, so the copy must be recycled
            // once the slider has used it. The slider's result decides whether the parent consumes
            // the touch.
            motionEventOnProgressSlider.recycle()
            return handled
        }
    }

    /**
     * Seeking from the lyrics view jumps to the tapped time, resumes playback if it was paused,
     * and returns true to mark the seek as handled.
     */
    private fun bindSeekProgress() {
        binding!!.lyricsView.setSeekListener(true) { time ->
            MusicPlayerRemote.seekTo(time)
            if (!MusicPlayerRemote.isPlaying) {
                MusicPlayerRemote.resumePlaying()
            }
            true
        }
    }

    /**
     * Rotate-in animates the stylus from 0 to 30 degrees and rotate-out from 30 back to 0, each
     * over 500 ms. Both use absolute start values, so rotate-out always starts from 30 even if no
     * rotate-in ran. The pivot sits at the horizontal centre, 50 dp down the view.
     */
    private fun animateStylus(rotateIn: Boolean) {
        if (binding == null) return
        if (rotateIn) {
            // A second play event during the 500 ms rotate-in is ignored instead of restarting the
            // animation from 0.
            if (rotatedIn) return
            rotatedIn = true
            val animator = ObjectAnimator.ofFloat(binding?.recordStylus, "rotation", 0f, 30f)
            animator.interpolator = DecelerateInterpolator()
            animator.duration = 500
            animator.repeatMode = ValueAnimator.REVERSE
            // The pivot comes from measuredWidth, which is 0 on a view that hasn't been measured.
            // That is why updatePlayState posts the rotate-in call to the stylus view.
            binding?.recordStylus?.pivotX = requireBinding().recordStylus.measuredWidth / 2f
            binding?.recordStylus?.pivotY = 1f * UiUtils.dpToPx(50)
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    rotatedIn = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    rotatedIn = false
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })

            animator.start()
        } else {
            if (rotatedOut) return
            rotatedOut = true
            val animator =
                ObjectAnimator
                    .ofFloat(
                        binding?.recordStylus,
                        "rotation",
                        30f,
                        0f
                    )
            animator.interpolator = DecelerateInterpolator()
            animator.duration = 500
            animator.repeatMode = ValueAnimator.REVERSE
            val pivotX =
                binding?.recordStylus?.measuredWidth?.div(2f) ?: 0f
            binding?.recordStylus?.pivotX = pivotX
            binding?.recordStylus?.pivotY = 1f * UiUtils.dpToPx(50)
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The delay keeps rotatedOut true for 300 ms after the animation finishes, so
                    // pause events arriving just after it are dropped.
                    binding?.recordStylus?.postDelayed({ rotatedOut = false }, 300)
                }

                override fun onAnimationCancel(animation: Animator) {
                    binding?.recordStylus?.postDelayed({ rotatedOut = false }, 300)
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            animator.start()
        }
    }

    /**
     * Switches the play/pause icon and record switch image together. Rotate-in is posted while
     * rotate-out runs right away, so the two can run in either order within a frame.
     */
    private fun updatePlayState() {
        if (MusicPlayerRemote.isPlaying) {
            requireBinding().playerBottom.playPauseButton.setImageResource(R.drawable.player_ic_pause)
            requireBinding().recordSwitch.setImageResource(R.drawable.record_play_switch_on)
            requireBinding().recordStylus.post {
                animateStylus(true)
            }

        } else {
            requireBinding().playerBottom.playPauseButton.setImageResource(R.drawable.player_ic_play)
            requireBinding().recordSwitch.setImageResource(R.drawable.record_play_switch_off)
            animateStylus(false)
        }
    }

    /**
     * Title and artist are rewritten on every call. The cover and lyrics reload only when the
     * remote's song differs from currentSong and isReady is true. Setting currentSong afterwards
     * makes repeated meta events skip the reload until a different song arrives or currentSong is
     * reset to null.
     */
    private fun updateSongInfo() {
        val song = MusicPlayerRemote.currentSong
        with(requireBinding()) {
            titleView.text = song.title
            textView.text = song.artistName
            if (currentSong != song) {
                if (isReady) {
                    val cover = getDefaultCoverResource(true)
                    ImageLoader
                        .with(requireContext())
                        .asBitmap().load(cover)
                        .placeholder(R.drawable.iv_album_cover_circle)
                        .error(R.drawable.iv_album_cover_circle)
                        .diskCacheStrategy(
                            DiskCacheStrategy.RESOURCE
                        ).into(object : CustomTarget<Bitmap>() {

                            // The bitmap arrives asynchronously, possibly after onDestroyView, so
                            // the view is reached through the nullable binding. If setting the
                            // bitmap throws, the circular default cover is shown.
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                try {
                                    binding?.playerCover?.setImageBitmap(resource)
                                } catch (e: Exception) {
                                    binding?.playerCover?.setImageResource(R.drawable.iv_album_cover_circle)
                                }
                            }

                            // Glide calls this when the request is cleared, and the cover falls
                            // back to the placeholder it passes in.
                            override fun onLoadCleared(placeholder: Drawable?) {
                                binding?.playerCover?.setImageDrawable(placeholder)
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                // called if an error occurs while loading the image
                                super.onLoadFailed(errorDrawable)
                                binding?.playerCover?.setImageDrawable(errorDrawable)
                            }
                        })
                    // Lyrics load alongside the cover, inside the same song-changed and ready
                    // check.
                    loadLRCLyrics(requireBinding().lyricsView)
                    currentSong = song
                }
            }
        }
    }

    /**
     * On connect, play state, mode icon and song info are all refreshed, because events posted
     * before the connection may have been missed.
     */
    override fun onServiceConnected() {
        updatePlayState()
        updateRepeatShuffleIcon()
        updateSongInfo()
    }

    override fun onPlayStateChanged() {
        updatePlayState()
    }

    override fun onRepeatModeChanged() {
        updateRepeatShuffleIcon()
    }

    override fun onShuffleModeChanged() {
        updateRepeatShuffleIcon()
    }

    /**
     * Resetting currentSong forces updateSongInfo to reload the cover and lyrics even if the
     * current song object is unchanged.
     */
    override fun onAllSongsChanged() {
        super.onAllSongsChanged()
        currentSong = null
        updateSongInfo()
    }

    /**
     * Same forced reload as onAllSongsChanged, after the queue changes.
     */
    override fun onQueueChanged() {
        super.onQueueChanged()
        currentSong = null
        updateSongInfo()
    }

    override fun onMetaChanged() {
        super.onMetaChanged()
        updateSongInfo()
    }

    override fun onFavoriteStateChanged() {
        updateIsFavorite()
    }

    /**
     * The image update runs on the main dispatcher, so callers on another thread can use it.
     * Through the nullable binding it does nothing if the view is already gone.
     */
    override fun updateFavoriteState(isFavorite: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.playerFavorite?.setImageResource(
                if (isFavorite) R.drawable.player_ic_favorite else R.drawable.player_ic_unfavorite

            )
        }
    }

    /**
     * The helper has to exist before onResume starts it. The entry counter grows by one each time
     * this fragment is created, including after re-creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressViewUpdateHelper = ProgressViewUpdateHelper(this)
        AppPrefs.setEntryPlayerTimes(AppPrefs.getEntryPlayerTimes() + 1)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The !! assumes the base class always inflates a view for the layout it was given.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        binding = RecordPlayerBinding.bind(view)
        return view
    }

    /**
     * Unregistering here pairs with the register call in onViewCreated, so each view lifetime
     * registers once. EventBus throws if the same subscriber is registered twice.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        progressViewUpdateHelper.stop()
    }

    /**
     * Resuming starts progress ticks again and refreshes song info. The equalizer indicator
     * follows the current preference, which may have changed while the equalizer screen was open.
     */
    override fun onResume() {
        super.onResume()
        progressViewUpdateHelper.start()
        updateSongInfo()
        if (PreferenceUtil.eqOpen) {
            ViewUtils.show(requireBinding().playerEqOn)
        } else {
            ViewUtils.hide(requireBinding().playerEqOn)
        }
    }

    /**
     * Registering for sticky events delivers the last posted EventPlayBean right away. The binding
     * is assigned just before this, so the handlers' requireBinding calls succeed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = RecordPlayerBinding.bind(view)
        EventBus.getDefault().register(this)
        setupClickListeners()
        // The pink-orange and light themes get the white top gradient, and every other theme gets
        // the default one.
        if (PreferenceUtil.generalTheme == ThemeManager.pinkOrangeThemeKey || PreferenceUtil.generalTheme == ThemeManager.lightThemeKey) {
            binding?.viewTop?.setBackgroundResource(R.drawable.shape_gradient_play_top_white)
        } else {
            binding?.viewTop?.setBackgroundResource(R.drawable.shape_gradient_play_top)
        }
        requireBinding().titleView.setOnClickListener(this::onTopLeftClick)
        requireBinding().textView.setOnClickListener(this::onTopRightClick)
        requireBinding().playerFavorite.setOnClickListener(this::onFavoriteClick)
        requireBinding().playerEq.setOnClickListener(this::onEqualizerClick)
        requireBinding().playerBottom.listButton.setOnClickListener(this::onQueueClick)
        // The listener removes itself on the first layout pass. Setting the radius to half the
        // height gives a circle when the card is square, for example 150 from a 300 px tall card.
        requireBinding().cardImage.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding?.cardImage?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                if (binding != null) {
                    requireBinding().cardImage.radius =
                        (requireBinding().cardImage.height / 2).toFloat()
                }
            }
        })
        requireBinding().rlBg.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                requireBinding().rlBg.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                // The horizontal padding is applied when the height plus twice 28 dp is more than
                // the width. Example with 28 dp = 84 px: a 360×320 px box gives 320 + 168 = 488 >
                // 360, so 84 px goes on each side.
                if (requireBinding().rlBg.height + UiUtils.dpToPx(28) * 2 > requireBinding().rlBg.width) {
                    ViewUtils.setPadding(requireBinding().rlBg, UiUtils.dpToPx(28), 0, UiUtils.dpToPx(28), 0)
                }
            }
        })
        applyTextStyles()
        bindSeekProgress()
        updatePlayState()
    }

    /**
     * Runs on the main thread. Each action string must match exactly, and unmatched events are
     * ignored. havelyrics reloads lyrics directly without touching currentSong.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun playEvent(event: EventPlayBean) {
        when (event.event) {
            "musicplayer.mp3player.musicapp.repeatmodechanged" -> {
                onRepeatModeChanged()
            }
            "musicplayer.mp3player.musicapp.shufflemodechanged" -> {
                onShuffleModeChanged()
            }
            "musicplayer.mp3player.musicapp.playstatechanged" -> {
                onPlayStateChanged()
            }
            "musicplayer.mp3player.musicapp.queuechanged" -> {
                onQueueChanged()
            }
            "musicplayer.mp3player.musicapp.havelyrics" -> {
                loadLRCLyrics(requireBinding().lyricsView)
            }
            "musicplayer.mp3player.musicappfavoritestatechanged" -> {
                onFavoriteStateChanged()
            }
            "musicplayer.mp3player.musicapp.metachanged" -> {
                onMetaChanged()
            }
            "musicplayer.mp3player.musicappallsongchanged" -> {
                onAllSongsChanged()
            }
            "musicplayer.mp3player.musicapp.mediastorechanged" -> {
                onMediaStoreChanged()
            }
        }
    }

    /**
     * Shuffle mode 1 shows the shuffle icon whatever the repeat mode is. Repeat modes 0 and 1
     * share the repeat icon, 2 shows repeat-one, and any other value leaves the icon as it was.
     */
    fun updateRepeatShuffleIcon() {
        if (1 == MusicPlayerRemote.shuffleMode) {
            requireBinding().playerBottom.shuffleButton.setImageResource(R.drawable.ic_play_shuffle)
        } else {
            when (MusicPlayerRemote.repeatMode) {
                0 -> {
                    requireBinding().playerBottom.shuffleButton.setImageResource(R.drawable.ic_repeat)
                }
                1 -> {
                    requireBinding().playerBottom.shuffleButton.setImageResource(R.drawable.ic_repeat)
                }
                2 -> {
                    requireBinding().playerBottom.shuffleButton.setImageResource(R.drawable.ic_repeat_one)
                }
            }
        }
    }

    /**
     * Sets max before progress, because SeekBar clamps progress to the current max. Example: with
     * an old max of 100, setting progress 150000 first would clamp it to 100.
     */
    override fun updateProgress(progress: Int, total: Int) {
        requireBinding().lyricsView.updateTime(progress.toLong())
        requireBinding().progressSlider.max = total
        requireBinding().progressSlider.progress = progress
        requireBinding().totalTime.text = MusicUtil.formatDuration(total.toLong())
        requireBinding().currentTime.text = MusicUtil.formatDuration(progress.toLong())
    }

    /**
     * Assigned in onCreate. onPause and onResume touch it, and both run after onCreate.
     */
    private lateinit var progressViewUpdateHelper: ProgressViewUpdateHelper

    /**
     * The bounds Rect is allocated once and reused by every touch forwarded through onSeekTouch.
     */
    protected fun setupSeekBar() {
        val bounds = Rect()
        requireBinding().progressSliderParent.setOnTouchListener { view, event -> onSeekTouch(bounds, view, event) }
        // Captured by the listener below, so the drag analytics event fires once per drag rather
        // than on every tracking start.
        var isSeekDragging = false
        requireBinding().progressSlider.setOnSeekBarChangeListener(object : SeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek, which skips the progress updates that updateProgress makes
                // itself. The display is then redrawn from the player's reported position and
                // duration rather than from the slider value.
                if (fromUser) {
                    MusicPlayerRemote.seekTo(progress.toLong())
                    if (!MusicPlayerRemote.isPlaying) {
                        MusicPlayerRemote.resumePlaying()
                    }
                    updateProgress(
                        progress = MusicPlayerRemote.getPlayerPosition().toInt(),
                        total = MusicPlayerRemote.getSongDuration().toInt()
                    )
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                super.onStartTrackingTouch(seekBar)
                if (!isSeekDragging) {
                    Analytics.getInstance().logEvent("playing_pg_drag_progress_bar")
                    isSeekDragging = true
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                super.onStopTrackingTouch(seekBar)
                isSeekDragging = false
            }
        })
    }
}
