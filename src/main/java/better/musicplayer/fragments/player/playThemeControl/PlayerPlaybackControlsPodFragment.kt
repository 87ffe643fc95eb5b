/*
 * Drives the playback-controls panel of the player screen: play/pause, next, previous, a combined
 * shuffle/repeat button, favorite, equalizer, queue and online search, plus a progress slider, the
 * song title and a cover image. Player state comes from MusicPlayerRemote, either through the
 * base-class callbacks or through sticky EventBus events that playEvent routes to those same
 * callbacks, and each callback refreshes only the views it affects. User actions go out through
 * MusicPlayerRemote, and most of them also log an Analytics event. The binding and the EventBus
 * registration both live from onViewCreated to onDestroyView, while the progress helper is created
 * in onCreate and runs between onResume and onPause.
 */
package better.musicplayer.fragments.player.playThemeControl

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.lifecycleScope
import glide.ImageLoader
import better.musicplayer.activities.EqualizerActivity
import better.musicplayer.activities.YoutubeOnlineSearchActivity
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.fragments.base.AbsPlayerControlsFragment
import better.musicplayer.fragments.base.NowPlayingNavigator
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.util.ActivityNavigator
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.FontUtils
import better.musicplayer.util.MusicUtil
import toast.ToastUtil
import com.bumptech.glide.load.engine.DiskCacheStrategy
import playback.PlayPauseClickListener
import playback.ProgressViewUpdateHelper
import listeners.SeekBarListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.binding.PodPlayerBinding
import theme.ThemeManager
import extensions.ViewUtils
import analytics.Analytics
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import colors.DrawableTintUtil

class PlayerPlaybackControlsPodFragment : AbsPlayerControlsFragment(R.layout.fragment_player_playback_controls_pod) {
    /**
     * Created in onCreate, which runs before onResume and onPause, so start() and stop() always
     * find it initialized.
     */
    private lateinit var progressViewUpdateHelper: ProgressViewUpdateHelper
    /**
     * Non-null only between onViewCreated and onDestroyView; callbacks that can arrive later (the
     * Glide target, the coroutine in updateFavoriteState) read _binding? instead of binding, which
     * would throw.
     */
    private var _binding: PodPlayerBinding? = null
    private val binding get() = _binding!!

    /**
     * The time labels are scaled at base size 12 and the title at 24.
     */
    private fun applyFontScales() {
        FontUtils.applyFontScale(12, binding.songCurrentProgress)
        FontUtils.applyFontScale(12, binding.songTotalTime)
        FontUtils.applyFontScale(24, binding.titleText)
    }

    private fun setupClickListeners() {
        // The event name is chosen from the state before the toggle: if the player is playing, the
        // click is logged as a pause. PlayPauseClickListener then performs the actual toggle.
        binding.playPauseButton.setOnClickListener { v ->
            if (MusicPlayerRemote.isPlaying()) {
                Analytics.getInstance().logEvent("playing_pg_pause")
            } else {
                Analytics.getInstance().logEvent("playing_pg_continue")
            }
            PlayPauseClickListener().onClick(v)
        }

        binding.youtubeButton.setOnClickListener {
            val intent = Intent()
            intent.setClass(requireActivity(), YoutubeOnlineSearchActivity::class.java)
            // Passes the current song's title as the search query.
            intent.putExtra("extra_query", MusicPlayerRemote.getCurrentSong().title)
            startActivity(intent)
        }

        binding.nextButton.setOnClickListener { 
            MusicPlayerRemote.playNextSong()
            Analytics.getInstance().logEvent("playing_pg_next")
        }

        binding.previousButton.setOnClickListener { 
            MusicPlayerRemote.playPreviousSong()
            Analytics.getInstance().logEvent("playing_pg_previous")
        }

        binding.shuffleButton.setOnClickListener {
            // The mode is toggled first, so the values read below are the new modes. If shuffle
            // mode is 1, the toast says shuffle all. Otherwise repeat mode 2 gives "loop_one", and
            // any other repeat value (for example 0) gives "loop_all".
            MusicPlayerRemote.toggleShuffleMode()
            var analyticsMode: String
            if (MusicPlayerRemote.getShuffleMode() == 1) {
                ToastUtil.show(requireContext(), R.string.shuffle_all)
                analyticsMode = "shuffle"
            } else {
                when (MusicPlayerRemote.getRepeatMode()) {
                    2 -> {
                        analyticsMode = "loop_one"
                        ToastUtil.show(requireContext(), R.string.loop_this_song)
                    }
                    else -> {
                        analyticsMode = "loop_all"
                        ToastUtil.show(requireContext(), R.string.loop_all)
                    }
                }
            }
            Analytics.getInstance().logEvent("playing_pg_mode_click", "mode", analyticsMode)
            val service = MusicPlayerRemote.getMusicService()
            // Sends the shuffle-mode-changed action string that playEvent routes to
            // onShuffleModeChanged, which refreshes this button's icon.
            service?.notifyChange("musicplayer.mp3player.musicapp.shufflemodechanged")
        }

        // Progress slider
        setupSeekBarListeners()
    }

    override fun setupSeekBarListeners() {
        val parentRect = Rect()
        // Makes the touch forwarding and onStartTrackingTouch log at most one drag event per
        // gesture; onStopTrackingTouch clears it.
        var seekbarPosHasLog = false
        
        // Forward touches on the parent area to the slider, vertically centered
        binding.progressSliderParent.setOnTouchListener { _, event ->
            binding.progressSliderParent.getHitRect(parentRect)
            val seekbarTouchEvent = MotionEvent.obtain(
                event.downTime,
                event.eventTime,
                event.action,
                event.x,
                (parentRect.height().toFloat() / 2),
                event.metaState
            )
            if (!seekbarPosHasLog) {
                Analytics.getInstance().logEvent("playing_pg_drag_progress_bar")
                seekbarPosHasLog = true
            }
            // The copy obtained from MotionEvent.obtain is recycled once the slider has consumed
            // it. The slider's result is returned, so the parent consumes the gesture only when
            // the slider does.
            val handled = binding.progressSlider.onTouchEvent(seekbarTouchEvent)
            seekbarTouchEvent.recycle()
            handled
        }

        binding.progressSlider.setOnSeekBarChangeListener(object : SeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek. updateProgress sets progress programmatically with
                // fromUser false, so those updates do not loop back into seekTo.
                if (fromUser) {
                    MusicPlayerRemote.seekTo(progress)
                    // Seeking while paused also resumes playback.
                    if (!MusicPlayerRemote.isPlaying()) {
                        MusicPlayerRemote.resumePlayback()
                    }
                    // Redraws using the position and duration read back from the player rather
                    // than the raw slider value.
                    updateProgress(
                        MusicPlayerRemote.getSongProgressMillis().toInt(),
                        MusicPlayerRemote.getSongDurationMillis().toInt()
                    )
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                super.onStartTrackingTouch(seekBar)
                if (!seekbarPosHasLog) {
                    Analytics.getInstance().logEvent("playing_pg_drag_progress_bar")
                    seekbarPosHasLog = true
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                super.onStopTrackingTouch(seekBar)
                // Re-arms the one-log-per-gesture flag for the next drag.
                seekbarPosHasLog = false
            }
        })
    }

    private fun updatePlayPauseIcon() {
        if (MusicPlayerRemote.isPlaying())
            // Shows the pause icon while playing and the play icon otherwise, so the icon names
            // the action a tap will take.
            binding.playPauseButton.setImageResource(R.drawable.player_ic_pause)
        else
            binding.playPauseButton.setImageResource(R.drawable.player_ic_play)
    }

    /**
     * The title is refreshed on every call. The cover request runs only when the current song
     * differs from currentSong and isReady() is true; currentSong is then recorded, so repeated
     * calls from onResume or onMetaChanged for the same song do not reload it.
     */
    private fun updateSongInfo() {
        val song = MusicPlayerRemote.getCurrentSong()
        binding.titleText.text = song.title
        
        if (currentSong != song && isReady()) {
            ImageLoader.with(requireContext())
                .asBitmap()
                .load(getDefaultCoverResource(false))
                .placeholder(R.drawable.default_album_big)
                .error(R.drawable.default_album_big)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // If setting the bitmap throws, the default album image is shown instead.
                        try {
                            _binding?.playerCover?.setImageBitmap(resource)
                        } catch (e: Exception) {
                            _binding?.playerCover?.setImageResource(R.drawable.default_album_big)
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        // Uses _binding? because Glide can clear or finish the load after the view
                        // has been destroyed.
                        _binding?.playerCover?.setImageDrawable(placeholder)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        _binding?.playerCover?.setImageDrawable(errorDrawable)
                    }
                })
            currentSong = song
        }
    }

    override fun onAllSongsChanged() {
        super.onAllSongsChanged()
        // Clearing currentSong makes the following updateSongInfo call reload the cover even when
        // the song is unchanged.
        currentSong = null
        updateSongInfo()
    }

    override fun updateFavoriteState(isFavorite: Boolean) {
        // Posted to the main thread via lifecycleScope. That scope follows the fragment rather
        // than its view, so _binding can already be null when the block runs.
        lifecycleScope.launch(Dispatchers.Main) {
            _binding?.playerFavorite?.setImageResource(
                if (isFavorite) {
                    R.drawable.player_ic_favorite
                } else {
                    R.drawable.player_ic_unfavorite
                }
            )
        }
    }

    override fun onMetaChanged() {
        super.onMetaChanged()
        updateSongInfo()
    }

    override fun onRepeatModeChanged() {
        updateShuffleRepeatIcon()
    }

    fun updateShuffleRepeatIcon() {
        // Shuffle mode 1 takes priority over the repeat mode. Otherwise repeat 0 or 1 shows the
        // repeat icon and 2 shows repeat-one; any other value leaves the icon as it was.
        if (1 == MusicPlayerRemote.getShuffleMode())
            binding.shuffleButton.setImageResource(R.drawable.ic_play_shuffle)
        else
            when (MusicPlayerRemote.getRepeatMode()) {
                0 -> binding.shuffleButton.setImageResource(R.drawable.ic_repeat)
                1 -> binding.shuffleButton.setImageResource(R.drawable.ic_repeat)
                2 -> binding.shuffleButton.setImageResource(R.drawable.ic_repeat_one)
            }
    }

    override fun onShuffleModeChanged() {
        updateShuffleRepeatIcon()
    }

    override fun onFavoriteStateChanged() {
        updateIsFavorite()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressViewUpdateHelper = ProgressViewUpdateHelper(this)
        // Counts each creation of this fragment in a persistent preference.
        AppPrefs.setEntryPlayerTimes(AppPrefs.getEntryPlayerTimes() + 1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Matches the register call in onViewCreated, so no events are delivered while the binding
        // is null.
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        progressViewUpdateHelper.stop()
    }

    override fun onResume() {
        super.onResume()
        // Progress updates run only while the fragment is resumed; onPause stops them.
        progressViewUpdateHelper.start()
        // The equalizer indicator is re-read from preferences on every resume, which picks up
        // changes made in EqualizerActivity.
        if (PreferenceUtil.instance.eqOpen) {
            ViewUtils.show(binding.playerEqOn)
        } else {
            ViewUtils.hide(binding.playerEqOn)
        }
        updateSongInfo()
    }


    /**
     * Refreshes the icons and song info once the service is available, because the values read
     * earlier may have been stale.
     */
    override fun onServiceConnected() {
        updatePlayPauseIcon()
        updateShuffleRepeatIcon()
        updateSongInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding must be set before register: sticky events are delivered during register,
        // and their handlers use binding.
        _binding = PodPlayerBinding.bind(view)
        EventBus.getDefault().register(this)
        
        setupClickListeners()
        
        binding.titleText.setOnClickListener { NowPlayingNavigator.openAlbumOfCurrentSong(requireActivity()) }
        binding.playerFavorite.setOnClickListener { MusicUtil.toggleFavorite(MusicPlayerRemote.getCurrentSong()) }
        binding.playerEq.setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(),
                    EqualizerActivity::class.java
                )
            )
            Analytics.getInstance().logEvent("playing_pg_equalizer")
        }
        // The analytics event is logged after the queue screen has been opened.
        binding.listButton.setOnClickListener { ActivityNavigator.openPlayingQueue(requireActivity()).also {  Analytics.getInstance().logEvent("playing_pg_queue_click") } }

        applyFontScales()
        updateShuffleRepeatIcon()
        updatePlayPauseIcon()

        // Tints the panel's two background layers with theme-specific translucent colours; themes
        // not listed use the same pair as purple. The !! throws if there is no host activity.
        val currentTheme = PreferenceUtil.instance.generalTheme
        when(currentTheme) {
        ThemeManager.instance.darkThemeKey ->{
            DrawableTintUtil.tint(binding.podBackground, getHostActivity()?.getColor(R.color.white_12alpha)!!)
            DrawableTintUtil.tint(binding.podBackgroundBlur, getHostActivity()?.getColor(R.color.white_8alpha)!!)
        }

            ThemeManager.instance.redThemeKey->{
                DrawableTintUtil.tint(binding.podBackground, getHostActivity()?.getColor(R.color.white_15alpha)!!)
                DrawableTintUtil.tint(binding.podBackgroundBlur, getHostActivity()?.getColor(R.color.white_20alpha)!!)
            }

            ThemeManager.instance.greenThemeKey->{
                DrawableTintUtil.tint(binding.podBackground, getHostActivity()?.getColor(R.color.white_12alpha)!!)
                DrawableTintUtil.tint(binding.podBackgroundBlur, getHostActivity()?.getColor(R.color.white_25alpha)!!)
            }

            ThemeManager.instance.purpleThemeKey,
            ThemeManager.instance.lavandulaThemeKey->{
                DrawableTintUtil.tint(binding.podBackground, getHostActivity()?.getColor(R.color.white_10alpha)!!)
                DrawableTintUtil.tint(binding.podBackgroundBlur, getHostActivity()?.getColor(R.color.white_15alpha)!!)
            }

            ThemeManager.instance.bluePic6ThemeKey,
            ThemeManager.instance.bluePic7ThemeKey->{
                DrawableTintUtil.tint(binding.podBackground, getHostActivity()?.getColor(R.color.white_30alpha)!!)
                DrawableTintUtil.tint(binding.podBackgroundBlur, getHostActivity()?.getColor(R.color.white_60alpha)!!)
            }

            ThemeManager.instance.pinkOrangeThemeKey->{
                //玻璃按钮背景 0.15 原来背景 0.10
                DrawableTintUtil.tint(binding.podBackground, getHostActivity()?.getColor(R.color.color_26582B4D)!!)
                DrawableTintUtil.tint(binding.podBackgroundBlur, getHostActivity()?.getColor(R.color.color_1A582B4D)!!)
            }

            ThemeManager.instance.customOrangeThemeKey->{
                DrawableTintUtil.tint(binding.podBackground, getHostActivity()?.getColor(R.color.white_10alpha)!!)
                DrawableTintUtil.tint(binding.podBackgroundBlur, getHostActivity()?.getColor(R.color.white_15alpha)!!)
            }

            else->{
                DrawableTintUtil.tint(binding.podBackground, getHostActivity()?.getColor(R.color.white_10alpha)!!)
                DrawableTintUtil.tint(binding.podBackgroundBlur, getHostActivity()?.getColor(R.color.white_15alpha)!!)
            }
        }
    }

    /**
     * Because the subscription is sticky, the last event posted before registration is replayed on
     * register, so the panel syncs as soon as its view is created. A null action, or one not
     * listed here, is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun playEvent(eventPlayBean: EventPlayBean) {
        val action = eventPlayBean.getEvent()
        action?.let {
            when (it) {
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
    }

    override fun onQueueChanged() {
        super.onQueueChanged()
        // Only clears currentSong, so the next updateSongInfo call reloads the cover even if the
        // song object compares equal.
        currentSong = null
    }

    override fun onPlayStateChanged() {
        // Only the play/pause icon depends on play state in this panel.
        updatePlayPauseIcon()
    }


    override fun updateProgress(progress: Int, total: Int) {
        // The max is set before the progress so the new position is not clamped to the old max.
        // For example, with an old max of 1000 and a new track of 200000 ms, setting progress
        // 150000 first would be clamped to 1000.
        binding.progressSlider.max = total
        binding.progressSlider.progress = progress
        // The values are passed to MusicUtil.formatDuration as milliseconds widened to Long.
        binding.songTotalTime.text = MusicUtil.formatDuration(total.toLong())
        binding.songCurrentProgress.text = MusicUtil .formatDuration(progress.toLong())
    }
}
