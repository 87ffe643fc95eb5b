/*
 * Drives a now-playing screen: it binds the layout, wires buttons and the progress slider to
 * MusicPlayerRemote calls, and redraws the title, artist, round cover, blurred background, lyrics
 * and icons when playback changes. Updates arrive two ways, through the base class callbacks and
 * through sticky EventBus events in playEvent, and both end in the same update methods. The
 * nullable binding is set when the view is created and cleared in onDestroyView, so UI code may
 * only run between those points. Glide targets and the layout listener use safe calls because they
 * can fire later. currentSong acts as a cache key, so the cover, blur and lyrics reload only when
 * the song differs or after currentSong is reset to null.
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
import glide.AlbumArtModelFactory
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
import toast.ToastUtil
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import playback.PlayPauseClickListener
import playback.ProgressViewUpdateHelper
import listeners.SeekBarListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.binding.NowPlayingBinding
import theme.ThemeManager
import extensions.ViewUtils
import analytics.Analytics
import blur.BlurHelper

class PlayerPlaybackControlCircleManyFragment  : AbsPlayerControlsFragment(R.layout.fragment_player_playback_controls_circle_many) {

    /**
     * Non-null only from onCreateView until onDestroyView; callbacks that can outlive the view
     * read it with safe calls instead of requireBinding.
     */
    private var binding: NowPlayingBinding? = null

    /**
     * Called once from onViewCreated, after binding has been set.
     */
    private fun applyTextScale() {
        FontUtils.applyFontScale(12, requireBinding().songCurrentProgress)
        FontUtils.applyFontScale(12, requireBinding().songTotalTime)
        FontUtils.applyFontScale(14, requireBinding().textView)
        FontUtils.applyFontScale(24, requireBinding().titleView)
    }

    /**
     * Throws NullPointerException before the view exists or after onDestroyView, so only code that
     * runs while the view is alive may call it.
     */
    private fun requireBinding(): NowPlayingBinding {
        return binding!!
    }

    /**
     * Lateinit, so onResume and onPause depend on onCreate having assigned it first.
     */
    private lateinit var progressViewUpdateHelper: ProgressViewUpdateHelper

    private fun onActivityActionClick(view: View) {
        NowPlayingNavigator.openAlbumOfCurrentSong(requireActivity())
    }

    private fun onSecondaryActionClick(view: View) {
        NowPlayingNavigator.openArtistOfCurrentSong(requireActivity())
    }

    private fun onFavoriteClick(view: View) {
        MusicUtil.toggleFavorite(MusicPlayerRemote.currentSong)
    }

    private fun onEqualizerClick(view: View) {
        startActivity(Intent(requireActivity(), EqualizerActivity::class.java))
        Analytics.getInstance().logEvent("playing_pg_equalizer")
    }

    private fun onQueueClick(view: View) {
        ActivityNavigator.openPlayingQueue(requireActivity())
        Analytics.getInstance().logEvent("playing_pg_queue_click")
    }

    /**
     * Only the transport buttons are wired here; the other buttons are wired in onViewCreated. The
     * shuffle button cycles the mode through onRepeatModeClick.
     */
    private fun setupClickListeners() {
        requireBinding().playerBottom.playPauseButton.setOnClickListener { onPlayPauseClick(it) }
        requireBinding().playerBottom.nextButton.setOnClickListener { onNextClick(it) }
        requireBinding().playerBottom.previousButton.setOnClickListener { onPreviousClick(it) }
        requireBinding().playerBottom.shuffleButton.setOnClickListener { onRepeatModeClick(it) }
        setupSeekBar()
    }

    /**
     * isPlaying is read before the toggle, so the logged event names the action taken: pause while
     * playing, continue otherwise.
     */
    private fun onPlayPauseClick(view: View) {
       if (MusicPlayerRemote.isPlaying){
           Analytics.getInstance().logEvent("playing_pg_pause")
        }else{
           Analytics.getInstance().logEvent("playing_pg_continue")
        }
        PlayPauseClickListener().onClick(view)
    }

    private fun onNextClick(view: View) {
        MusicPlayerRemote.playNext()
        Analytics.getInstance().logEvent("playing_pg_next")
    }

    private fun onPreviousClick(view: View) {
        MusicPlayerRemote.playPrevious()
        Analytics.getInstance().logEvent("playing_pg_previous")
    }

    /**
     * The modes are read after cycleRepeatMode, so the toast and the logged mode describe the new
     * state. Shuffle mode 1 wins; otherwise repeat mode 2 means loop one, and any other value
     * means loop all. Example: shuffleMode 0 and repeatMode 2 after the cycle shows loop_this_song
     * and logs loop_one. The shuffle-changed action is sent whichever mode results, and nothing is
     * sent while musicService is null.
     */
    private fun onRepeatModeClick(view: View) {
        MusicPlayerRemote.cycleRepeatMode()
        var type = "loop_all"
        if (MusicPlayerRemote.shuffleMode == 1){
            ToastUtil.show(requireContext(), R.string.shuffle_all)
            type = "shuffle"
        }else if (MusicPlayerRemote.repeatMode == 2){
            ToastUtil.show(requireContext(), R.string.loop_this_song)
            type = "loop_one"
        }else{
            ToastUtil.show(requireContext(), R.string.loop_all)
            type = "loop_all"
        }
        Analytics.getInstance().logEvent("playing_pg_mode_click","mode",type)
        MusicPlayerRemote.musicService?.notifyChange("musicplayer.mp3player.musicapp.shufflemodechanged")
    }

    // Forwards touches on the slider's parent to the slider, at its vertical center.
    private fun onSeekBarTouch(seekRect: Rect, view: View, event: MotionEvent): Boolean {
        // seekRect is reused for every touch, and only its height is used. Example: a parent 47px
        // tall gives height / 2.toFloat() = 23.5, so a touch anywhere in the parent reaches the
        // thin slider at its middle while keeping its own x.
        requireBinding().progressSliderParent.getHitRect(seekRect)
        val height = seekRect.height()
        val event1: MotionEvent = MotionEvent.obtain(
            event.downTime,
            event.eventTime,
            event.action,
            event.x,
            height / 2.toFloat(),
            event.metaState
        )
        // The synthetic event is recycled once the slider has handled it. The slider's result is
        // returned to the parent's touch listener as the handled flag.
        return requireBinding().progressSlider.onTouchEvent(event1).also { event1.recycle() }
    }


    private fun setupProgressSlider() {

        // Makes the lyrics view a second seek control, routed through the same onSeekTo logic.
        requireBinding().lyricsView.setOnSeekListener(true) { onSeekTo(it) }
    }

    /**
     * Seeking also resumes paused playback, and the seek is always reported as handled.
     */
    private fun onSeekTo(position: Long): Boolean {
        MusicPlayerRemote.seekTo(position)
        if (!MusicPlayerRemote.isPlaying) {
            MusicPlayerRemote.resume()
        }
        return true
    }

    private fun updatePlayPauseIcon() {
        if (MusicPlayerRemote.isPlaying) {
            requireBinding().playerBottom.playPauseButton.setImageResource(R.drawable.player_ic_pause)
        } else {
            requireBinding().playerBottom.playPauseButton.setImageResource(R.drawable.player_ic_play)
        }
    }

    /**
     * Title and artist are set on every call. The cover, blurred background and lyrics load only
     * when the song differs from currentSong and the fragment is added. currentSong is assigned
     * only after the loads start, so a call made while not added leaves it unchanged and a later
     * call retries.
     */
    private fun updateSongInfo() {
        val song = MusicPlayerRemote.currentSong
        requireBinding().titleView.text = song.title
        requireBinding().textView.text = song.artistName
        if (currentSong != song) {
            if (isAdded) {
                val coverUrl = AlbumArtModelFactory.getSongModel(song)
                // This first load puts the full cover into playerCover, with
                // ic_play_cover_circle_trans as placeholder and fallback. The target uses
                // binding?. because the bitmap can arrive after onDestroyView.
                ImageLoader.with(requireContext()).asBitmap().load(coverUrl).placeholder(R.drawable.ic_play_cover_circle_trans).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        try {
                            binding?.playerCover?.setImageBitmap(resource)
                        } catch (e: Exception) {
                            binding?.playerCover?.setImageResource(R.drawable.ic_play_cover_circle_trans)
                        }
                    }

                    override fun onLoadCleared(drawable: Drawable?) {
                        binding?.playerCover?.setImageDrawable(drawable)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        binding?.playerCover?.setImageResource(R.drawable.ic_play_cover_circle_trans)
                    }
                })
                // A second load of the same model, sized 240 by 240 and tied to the application
                // context rather than to this fragment, feeds the blurred background.
                ImageLoader.with(MainApplication.getInstance()).asBitmap().load(coverUrl)
                    .override(240,240)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.ic_play_cover_circle_trans).into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                        try {
                            // The bitmap is scaled by BitmapHelper before BlurHelper blurs it.
                            // requireContext and requireBinding throw if the fragment has gone,
                            // and the catch then clears the background.
                            val scale = BitmapHelper.getInstance().scaleBitmap(resource, 50, 80)
                            val blur = BlurHelper.with(requireContext()).blur(scale, 25)
                            requireBinding().coverImage.setImageBitmap(blur)
                        } catch (e: Exception) {
                            binding?.coverImage?.setImageBitmap(null)
                        }
                    }

                    override fun onLoadCleared(drawable: Drawable?) {
                        binding?.coverImage?.setImageBitmap(null)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        binding?.coverImage?.setImageBitmap(null)
                    }
                })
                // Lyrics load here only for a new song; the havelyrics event in playEvent reloads
                // them at other times.
                loadLRCLyrics(requireBinding().lyricsView)

                currentSong = song
            }

        }
    }



    /**
     * Clearing currentSong forces updateSongInfo to reload the cover, blur and lyrics, even when
     * the current song is equal to the cached one.
     */
    override fun onAllSongsChanged() {
        super.onAllSongsChanged()
        currentSong = null
        updateSongInfo()
    }

    /**
     * The icon change is posted to the main thread through lifecycleScope, so this method may be
     * called from another thread. binding?. skips the change once the view is gone.
     */
    override fun updateFavoriteState(isFavorite: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.playerFavorite?.setImageResource(if (isFavorite) R.drawable.player_ic_favorite else R.drawable.player_ic_unfavorite)
        }
    }

    override fun onMetaChanged() {
        super.onMetaChanged()
        updateSongInfo()

    }

    override fun onRepeatModeChanged() {
        updateRepeatShuffleIcon()
    }

    override fun onShuffleModeChanged() {
        updateRepeatShuffleIcon()
    }

    override fun onFavoriteStateChanged() {
        updateIsFavorite()
    }


    /**
     * max is set before progress, so a position above the old max is not clamped. Both values are
     * milliseconds held as ints and are widened to longs for formatting.
     */
    override fun updateProgress(position: Int, duration: Int) {
        requireBinding().lyricsView.setCurrentTime(position.toLong())
        requireBinding().progressSlider.max = duration
        requireBinding().progressSlider.progress = position
        requireBinding().songTotalTime.text = MusicUtil.formatDuration(duration.toLong())
        requireBinding().songCurrentProgress.text = MusicUtil.formatDuration(position.toLong())
    }
    /**
     * The same reset as onAllSongsChanged, applied after the queue changes.
     */
    override fun onQueueChanged() {
        super.onQueueChanged()
        currentSong = null
        updateSongInfo()
    }
    /**
     * Shuffle mode 1 takes priority. Repeat modes 0 and 1 share the repeat icon, mode 2 shows
     * repeat-one, and any other value leaves the icon as it was.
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
     * One Rect is created per setup and shared by every touch on the parent. isStartDrag is
     * captured by the listener, so the drag event is logged once per touch and re-armed in
     * onStopTrackingTouch.
     */
    protected fun setupSeekBar() {
        val seekRect = Rect()
        requireBinding().progressSliderParent.setOnTouchListener { view, event ->
            onSeekBarTouch(seekRect, view, event)
        }
        var isStartDrag = false
        requireBinding().progressSlider.setOnSeekBarChangeListener(object : SeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user changes trigger a seek. Progress set in code by updateProgress reports
                // fromUser false, so it does not loop back into seekTo.
                if (fromUser) {
                    MusicPlayerRemote.seekTo(progress.toLong())
                    if (!MusicPlayerRemote.isPlaying) {
                        MusicPlayerRemote.resume()
                    }
                    // The labels are refreshed from the player's reported position and duration,
                    // not from the slider value.
                    updateProgress(MusicPlayerRemote.songProgressMillis.toInt(), MusicPlayerRemote.songDurationMillis.toInt())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                super.onStartTrackingTouch(seekBar)
                if (!isStartDrag) {
                    Analytics.getInstance().logEvent("playing_pg_drag_progress_bar")
                    isStartDrag = true
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                super.onStopTrackingTouch(seekBar)
                isStartDrag = false
            }
        })
    }

    /**
     * binding must be set before setupClickListeners and the later steps, because they all go
     * through requireBinding. Registering with EventBus delivers the latest sticky EventPlayBean
     * at once, and that delivery also needs the binding.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = NowPlayingBinding.bind(view)
        EventBus.getDefault().register(this)
        setupClickListeners()

        val themeKey = PreferenceUtil.generalTheme
        // The pink-orange and light theme keys get the white top gradient, and every other theme
        // gets the default one.
        if (themeKey == ThemeManager.pinkOrangeThemeKey || themeKey == ThemeManager.lightThemeKey) {
            requireBinding().viewTop.setBackgroundResource(R.drawable.shape_gradient_play_top_white)
        } else {
            requireBinding().viewTop.setBackgroundResource(R.drawable.shape_gradient_play_top)
        }
        requireBinding().titleView.setOnClickListener { onActivityActionClick(it) }
        requireBinding().textView.setOnClickListener { onSecondaryActionClick(it) }
        requireBinding().playerFavorite.setOnClickListener { onFavoriteClick(it) }
        requireBinding().playerEq.setOnClickListener { onEqualizerClick(it) }
        requireBinding().playerBottom.listButton.setOnClickListener { onQueueClick(it) }

        // The card's height is known only after layout, so the corner radius is set on the first
        // layout pass and the listener then removes itself. Example: a 300px tall card gets radius
        // 150.
        requireBinding().cardImage.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Layout can finish after the view is destroyed; then binding is null and nothing
                // happens.
                if (binding == null) {
                    return
                }
                binding?.cardImage?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                val height = requireBinding().cardImage.height
                requireBinding().cardImage.setRadius((height / 2).toFloat())
            }
        })
        applyTextScale()
        setupProgressSlider()
        updatePlayPauseIcon()
    }


    /**
     * Unregistering stops playEvent, which calls requireBinding, from running once binding is
     * null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        EventBus.getDefault().unregister(this)
    }


    /**
     * Refreshes every playback-dependent view once the player service is available.
     */
    override fun onServiceConnected() {
        updatePlayPauseIcon()
        updateRepeatShuffleIcon()
        updateSongInfo()
    }

    override fun onPlayStateChanged() {
        updatePlayPauseIcon()
    }

    /**
     * Increments the stored player entry count by one each time the fragment is created, including
     * recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        progressViewUpdateHelper = ProgressViewUpdateHelper(this)
        val entryTimes = AppPrefs.getEntryPlayerTimes()
        AppPrefs.setEntryPlayerTimes(entryTimes + 1)

    }

    /**
     * Starting the helper here pairs with stopping it in onPause. playerEqOn follows the eqOpen
     * preference on every resume, so a change made in EqualizerActivity shows on return.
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
    override fun onPause() {
        super.onPause()
        progressViewUpdateHelper.stop()
    }

    /**
     * The base class inflates the layout passed to its constructor, and the !! throws if it
     * returns null. binding is bound here and bound again to the same view in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        binding = NowPlayingBinding.bind(view)
        return view
    }

    /**
     * A sticky, main-thread subscription that routes each action string to its callback and
     * ignores strings it doesn't match. havelyrics reloads the lyrics without checking which song
     * is playing.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun playEvent(eventPlayBean: EventPlayBean) {
        when (eventPlayBean.event) {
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


}
