/*
 * Runs a full-screen now-playing screen that shows the current song's title and artist, its cover
 * with blurred, faded strips above and below, synced lyrics, a seek bar and playback controls.
 * Player events arrive as EventBus messages while the view exists, and playEvent routes each one
 * to an on...Changed handler that refreshes icons or song info. updateSongInfo reloads art and
 * lyrics only when the remote's current song differs from currentSong, and queue or library
 * changes clear currentSong to force that reload. User actions go to MusicPlayerRemote, and most
 * of them also log an analytics event. The binding lives only from onViewCreated to onDestroyView,
 * so getBinding must not run outside that window.
 */
package better.musicplayer.fragments.player.playThemeControl

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.lifecycleScope
import app.binding.LyricsPlayerBinding
import theme.ThemeManager
import glide.AlbumArtModelFactory
import glide.ImageLoader
import better.musicplayer.MainApplication
import better.musicplayer.activities.EqualizerActivity
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.fragments.base.AbsPlayerControlsFragment
import better.musicplayer.fragments.base.NowPlayingNavigator
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.util.ActivityNavigator
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.FontUtils
import better.musicplayer.util.MusicUtil
import better.musicplayer.util.UiUtils
import blur.BlurHelper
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
import extensions.ViewUtils
import analytics.Analytics
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Inflates the fullscreen controls layout through the base class and binds it to
 * LyricsPlayerBinding in onViewCreated.
 */
class PlayerPlaybackControlFullFragment :
    AbsPlayerControlsFragment(R.layout.fragment_player_playback_controls_fullscreen) {

    /**
     * Set in onViewCreated and nulled in onDestroyView; async callbacks read it with ?. so they do
     * nothing once the view is gone.
     */
    private var binding: LyricsPlayerBinding? = null
    /**
     * A fully transparent colour with SRC_ATOP leaves every destination pixel as it was, so this
     * filter passes the bitmap colours through unchanged.
     */
    private val clearColorFilter =
        PorterDuffColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP)

    /**
     * Each call passes a base text size and one view to FontUtils; the title gets the largest size
     * (24) and the time labels the smallest (12).
     */
    private fun applyTextSizes() {
        FontUtils.applyFontScale(12, getBinding().songCurrentProgress)
        FontUtils.applyFontScale(12, getBinding().songTotalTime)
        FontUtils.applyFontScale(14, getBinding().subtitleText)
        FontUtils.applyFontScale(24, getBinding().titleText)
    }

    /**
     * Copies a full-width horizontal band from the top or bottom of the cover and blurs it. The
     * band height is scaled from screen pixels to bitmap pixels: height 480, bitmap height 1200
     * and screen height 2400 give cropHeight 480*1200/2400 = 240. The band is drawn at one fifth
     * size, so a 1200-wide bitmap becomes 240x48, which makes the radius-25 blur cheaper and
     * wider. The result is scaled back to 1200x240. Integer division means a bitmap narrower than
     * 5 px or a band under 5 px gives a zero dimension, which createBitmap rejects with an
     * exception.
     */
    private fun createBlurredCrop(bitmap: Bitmap, top: Boolean, height: Int): Bitmap? {
        val cropHeight = height * bitmap.height / UiUtils.getScreenHeight()
        val cropOutBitmap = Bitmap.createBitmap(
            bitmap.width / 5, cropHeight / 5,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(cropOutBitmap)
        // Scaling the canvas lets the destination rect below be written in full-size coordinates
        // while the pixels land in the one-fifth buffer.
        canvas.scale(1f / 5, 1f / 5)
        val paint = Paint()
        paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
        paint.colorFilter = clearColorFilter
        // The source rect picks the first or last cropHeight rows of the bitmap; both choices go
        // to the same destination rect at the top of the buffer.
        canvas.drawBitmap(
            bitmap,
            if (top) Rect(
                0,
                0,
                bitmap.width,
                cropHeight
            ) else Rect(
                0,
                bitmap.height - cropHeight,
                bitmap.width,
                bitmap.height
            ),
            Rect(
                0,
                0,
                bitmap.width,
                cropHeight
            ),
            paint
        )
        // The blurred small bitmap is upscaled with filtering, which smooths it further.
        return Bitmap.createScaledBitmap(
            BlurHelper.getInstance(getFragmentContext()).blur(cropOutBitmap, 25),
            bitmap.width,
            cropHeight,
            true
        )
    }

    /**
     * Clearing currentSong makes updateSongInfo treat the song as new, so cover and lyrics reload
     * even if the same song is still current.
     */
    override fun onAllSongsChanged() {
        super.onAllSongsChanged()
        currentSong = null
        updateSongInfo()
    }

    override fun onFavoriteStateChanged() {
        updateIsFavorite()
    }

    override fun onMetaChanged() {
        super.onMetaChanged()
        updateSongInfo()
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

    /**
     * Clears currentSong for the same reason as onAllSongsChanged: a queue change forces a full
     * cover and lyrics reload.
     */
    override fun onQueueChanged() {
        super.onQueueChanged()
        currentSong = null
        updateSongInfo()
    }

    /**
     * max is set before progress because SeekBar clamps progress to the current max. A new song at
     * 150000 ms would otherwise be cut to an old max of 100000.
     */
    override fun updateProgress(progress: Int, duration: Int) {
        getBinding().lyricsView.setCurrentTime(progress.toLong())
        getBinding().progressSlider.max = duration
        getBinding().progressSlider.progress = progress

        getBinding().songTotalTime.text = MusicUtil.formatDuration(duration.toLong())
        getBinding().songCurrentProgress.text = MusicUtil.formatDuration(progress.toLong())
    }

    /**
     * Started in onResume and stopped in onPause, so it only runs while the fragment is visible.
     */
    private lateinit var progressViewUpdateHelper: ProgressViewUpdateHelper

    /**
     * Throws a NullPointerException if called before onViewCreated or after onDestroyView.
     */
    private fun getBinding(): LyricsPlayerBinding {
        return binding!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        progressViewUpdateHelper = ProgressViewUpdateHelper(this)
        // Adds one to a stored counter each time the fragment is created.
        AppPrefs.setEntryPlayerTimes(AppPrefs.getEntryPlayerTimes() + 1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Pairs with the register call in onViewCreated, so no events are delivered after the
        // binding is nulled.
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        progressViewUpdateHelper.stop()
    }

    override fun onResume() {
        super.onResume()
        progressViewUpdateHelper.start()

        // Refreshes on every resume so a song change made while paused shows up.
        updateSongInfo()

        // Shows the equalizer indicator only while the saved eq flag is on.
        if (PreferenceUtil.instance.eqOpen) {
            ViewUtils.makeVisible(getBinding().playerEqOn)
        } else {
            ViewUtils.makeGone(getBinding().playerEqOn)
        }
    }

    override fun onServiceConnected() {
        updatePlayPauseIcon()
        updateShuffleRepeatIcon()
        updateSongInfo()
    }

    /**
     * Lets touches anywhere in the slider's parent drive the seek bar, and logs one drag analytic
     * per gesture.
     */
    protected fun setupProgressBar() {
        val outRect = Rect()
        // Shared by the touch listener and the seek bar callbacks: set when the drag event is
        // logged, reset when tracking stops, so each gesture logs once.
        var isOutEvent = false
        getBinding().progressSliderParent.setOnTouchListener { v, event ->
            getBinding().progressSliderParent.getHitRect(outRect)
            // Rebuilds the event with y fixed to half the parent's height, so a touch above or
            // below the thin bar still counts as on it. The action and x are kept.
            val event = MotionEvent.obtain(
                event.downTime,
                event.eventTime,
                event.action,
                event.x,
                outRect.height() / 2.toFloat(),
                event.metaState
            )
            if (!isOutEvent) {
                Analytics.getInstance().logEvent("playing_pg_drag_progress_bar")
                isOutEvent = true
            }
            // The listener returns the slider's result, so the parent consumes the touch exactly
            // when the slider does.
            getBinding().progressSlider.onTouchEvent(event)
        }

        getBinding().progressSlider.setOnSeekBarChangeListener(object : SeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek; programmatic progress updates from updateProgress also
                // fire this callback and must not seek again.
                if (fromUser) {
                    MusicPlayerRemote.seekTo(progress.toLong())
                    // Seeking while paused also resumes playback.
                    if (!MusicPlayerRemote.isPlaying())
                        MusicPlayerRemote.resumePlaying()
                    // Reads progress and duration back from the remote, so the labels show the
                    // position actually reached.
                    updateProgress(
                        MusicPlayerRemote.getSongProgressMillis().toInt(),
                        MusicPlayerRemote.getSongDurationMillis().toInt()
                    )
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                super.onStartTrackingTouch(seekBar)
                if (!isOutEvent) {
                    Analytics.getInstance().logEvent("playing_pg_drag_progress_bar")
                    isOutEvent = true
                }

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                super.onStopTrackingTouch(seekBar)
                // Re-arms the analytic so the next drag logs again.
                isOutEvent = false
            }
        })
    }

    private fun setupControlListeners() {
        getBinding().playerBottom.playPauseButton.setOnClickListener {
            // 点击前的状态是播放，即本次点击为暂停
            if (MusicPlayerRemote.isPlaying()) {
                Analytics.getInstance().logEvent("playing_pg_pause")
            } else {
                Analytics.getInstance().logEvent("playing_pg_continue")
            }
            PlayPauseClickListener().onClick(it)
        }

        getBinding().playerBottom.nextButton.setOnClickListener {

            MusicPlayerRemote.playNextSong()
            Analytics.getInstance().logEvent("playing_pg_next")
        }

        getBinding().playerBottom.previousButton.setOnClickListener {

            MusicPlayerRemote.playPreviousSong()
            Analytics.getInstance().logEvent("playing_pg_previous")
        }

        getBinding().playerBottom.shuffleButton.setOnClickListener {
            // After cycling, the toast and analytic follow the reported modes: shuffle mode 1
            // gives "shuffle", otherwise repeat mode 2 gives "loop_one", and anything else gives
            // "loop_all".
            MusicPlayerRemote.cycleRepeatMode()
            val type = if (1 == MusicPlayerRemote.getShuffleMode()) {
                ToastUtil.showToast(requireContext(), R.string.shuffle_all)
                "shuffle"
            } else if (MusicPlayerRemote.getRepeatMode() == 2) {
                ToastUtil.showToast(requireContext(), R.string.loop_this_song)
                "loop_one"
            } else {
                ToastUtil.showToast(requireContext(), R.string.loop_all)
                "loop_all"
            }
            // The service is then told the shuffle mode changed, which comes back through
            // playEvent and refreshes the icon.
            Analytics.getInstance().logEvent("playing_pg_mode_click", "mode", type)
            (MusicPlayerRemote.getService())?.notifyChange("musicplayer.mp3player.musicapp.shufflemodechanged")
        }

        setupProgressBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding comes first because registering delivers any sticky EventPlayBean right away,
        // and its handler calls getBinding.
        binding = LyricsPlayerBinding.bind(view)
        EventBus.getDefault().register(this)
        setupControlListeners()
        // The pink-orange and light themes get the white gradient overlays; every other theme gets
        // the default ones.
        if (PreferenceUtil.instance.generalTheme == ThemeManager.instance
                .pinkOrangeThemeKey || PreferenceUtil.instance.generalTheme == ThemeManager.instance
                .lightThemeKey
        ) {
            getBinding().viewTop.setBackgroundResource(R.drawable.shape_gradient_play_top_white)
            getBinding().viewBottom.setBackgroundResource(R.drawable.shape_gradient_play_bottom_white)
        } else {
            getBinding().viewTop.setBackgroundResource(R.drawable.shape_gradient_play_top)
            getBinding().viewBottom.setBackgroundResource(R.drawable.shape_gradient_play_bottom)
        }

        getBinding().titleText.setOnClickListener {
            NowPlayingNavigator.openAlbumOfCurrentSong(requireActivity())
        }
        getBinding().subtitleText.setOnClickListener {

            NowPlayingNavigator.openArtistOfCurrentSong(requireActivity())
        }

        getBinding().playerFavorite.setOnClickListener {

            MusicUtil.toggleFavorite(MusicPlayerRemote.getCurrentSong())
        }

        getBinding().playerEq.setOnClickListener {

            startActivity(Intent(requireActivity(), EqualizerActivity::class.java))
            Analytics.getInstance().logEvent("playing_pg_equalizer")
        }

        getBinding().playerBottom.listButton.setOnClickListener {
            ActivityNavigator.openPlayingQueue(requireActivity())
            Analytics.getInstance().logEvent("playing_pg_queue_click")
        }
        // setupLyricsSeek and updatePlayPauseIcon need the binding, so they run only after it is
        // set.
        applyTextSizes()
        setupLyricsSeek()
        updatePlayPauseIcon()
    }

    private fun updatePlayPauseIcon() {
        if (MusicPlayerRemote.isPlaying())
            getBinding().playerBottom.playPauseButton.setImageResource(R.drawable.player_ic_pause)
        else
            getBinding().playerBottom.playPauseButton.setImageResource(R.drawable.player_ic_play)
    }

    /**
     * A shuffle mode of 1 takes priority over repeat mode. Repeat modes 0 and 1 share the plain
     * repeat icon, 2 shows repeat-one, and any other value leaves the icon as it is.
     */
    fun updateShuffleRepeatIcon() {
        if (1 == MusicPlayerRemote.getShuffleMode()) {
            getBinding().playerBottom.shuffleButton.setImageResource(R.drawable.ic_play_shuffle)
        } else {
            when (MusicPlayerRemote.getRepeatMode()) {
                0 -> getBinding().playerBottom.shuffleButton.setImageResource(R.drawable.ic_repeat)
                1 -> getBinding().playerBottom.shuffleButton.setImageResource(R.drawable.ic_repeat)
                2 -> getBinding().playerBottom.shuffleButton.setImageResource(R.drawable.ic_repeat_one)
                else -> {}
            }
        }
    }

    override fun updateFavoriteState(isFavorite: Boolean) {
        // Posted to the main thread via lifecycleScope, so it may be called from any thread;
        // binding?. skips the update once the view is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.playerFavorite?.setImageResource(if (isFavorite) R.drawable.player_ic_favorite else R.drawable.player_ic_unfavorite)
        }
    }

    /**
     * Returns a new bitmap whose alpha comes from the gradient. Rows down to 80% of the height
     * stay opaque, then fade linearly; a row at 90% keeps about half its alpha.
     */
    fun applyTopFade(bitmap: Bitmap): Bitmap {
        val result =
            Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)

        // 顶部图片的渐变（从不透明到透明），在图片底部20%淡出
        val topFadeColors = intArrayOf(
            Color.BLACK,
            Color.BLACK,
            Color.TRANSPARENT
        )
        val topFadePositions = floatArrayOf(0f, 0.8f, 1f)
        val topFadeShader = LinearGradient(
            0f, 0f, 0f, bitmap.height * 1.0f,
            topFadeColors, topFadePositions,
            Shader.TileMode.CLAMP
        )

        // 绘制顶部渐变
        val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // SRC_IN keeps the bitmap's colours only where the gradient is opaque, scaled by the
        // gradient's alpha.
        val composeShader = ComposeShader(topFadeShader, bitmapShader, PorterDuff.Mode.SRC_IN)
        val paint = Paint()
        paint.shader = composeShader
        canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)

        return result
    }

    /**
     * Mirror of applyTopFade. The first 20% of rows fade in from transparent, so a row at 10% of
     * the height keeps about half its alpha and rows below 20% are opaque.
     */
    fun applyBottomFade(bitmap: Bitmap): Bitmap {
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)

        // 底部图片的渐变（从透明到不透明），在图片顶部20%淡入
        val bottomFadeColors = intArrayOf(
            Color.TRANSPARENT,
            Color.BLACK,
            Color.BLACK
        )
        val bottomFadePositions = floatArrayOf(0f, 0.2f, 1f)
        val bottomFadeShader = LinearGradient(
            0f, 0f, 0f, bitmap.height * 1.0f,
            bottomFadeColors, bottomFadePositions,
            Shader.TileMode.CLAMP
        )

        // 绘制底部渐变
        val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val composeShader = ComposeShader(bottomFadeShader, bitmapShader, PorterDuff.Mode.SRC_IN)
        val paint = Paint()
        paint.shader = composeShader
        canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)

        return result
    }

    /**
     * Title and artist are set on every call; cover and lyrics reload only when the song differs
     * from currentSong and isReady holds.
     */
    private fun updateSongInfo() {

        //加载封面和歌词
        val song = MusicPlayerRemote.getCurrentSong()

        getBinding().titleText.text = song.title
        getBinding().subtitleText.text = song.artistName
        Log.e("iwisun", "updateSong")
        if (currentSong != song && isReady) {

            // Without an embedded picture, the default cover is shown and both blurred strips are
            // cleared.
            if (hasEmbeddedPicture()) {
                val ac = AlbumArtModelFactory.getArtworkModel(song)
                // Loads through the application context, so the request does not follow this
                // fragment's lifecycle; the callbacks below use binding?. for that reason.
                ImageLoader.with(MainApplication.getInstance()).asBitmap().load(ac)
                    .placeholder(R.drawable.ic_play_cover_default_full)
                    .error(R.drawable.ic_play_cover_default_full)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            bitmap: Bitmap,
                            transition: Transition<in Bitmap?>?
                        ) {
                            // Any exception while building the strips, including one thrown by
                            // getBinding after the view is gone, falls back to the default cover
                            // with no blur.
                            try {
                                Log.e("iwisun", "onResourceReady start")
                                binding?.playerCover?.setImageBitmap(bitmap)
                                // The top strip covers the top 240 dp of the screen and the bottom
                                // strip the bottom 700 dp, mapped into the cover's pixels by
                                // createBlurredCrop.
                                val topBitmap =
                                    createBlurredCrop(bitmap, true, UiUtils.dpToPx(240))
                                val bottomBitmap =
                                    createBlurredCrop(bitmap, false, UiUtils.dpToPx(700))
                                getBinding().playerCoverBlurTop.setImageBitmap(
                                    topBitmap?.let { applyTopFade(it) }
                                )
                                getBinding().playerCoverBlurBottom.setImageBitmap(bottomBitmap)
                                getBinding().playerCoverBlurBottom.setImageBitmap(
                                    bottomBitmap?.let { applyBottomFade(it) }
                                )
                            } catch (e: Exception) {
                                binding?.playerCover?.setImageResource(R.drawable.ic_play_cover_default_full)
                                binding?.playerCoverBlurBottom?.setImageBitmap(null)
                                binding?.playerCoverBlurTop?.setImageBitmap(null)
                            }
                            Log.e("iwisun", "onResourceReady end")
                        }

                        // Glide calls this when the request is cleared; the placeholder is shown
                        // and the strips are dropped so no stale bitmaps stay on screen.
                        override fun onLoadCleared(placeholder: Drawable?) {
                            binding?.playerCover?.setImageDrawable(placeholder)
                            binding?.playerCoverBlurBottom?.setImageBitmap(null)
                            binding?.playerCoverBlurTop?.setImageBitmap(null)
                            Log.e("iwisun", "onLoadCleared")
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            binding?.playerCover?.setImageDrawable(errorDrawable)
                            binding?.playerCoverBlurBottom?.setImageBitmap(null)
                            binding?.playerCoverBlurTop?.setImageBitmap(null)
                            Log.e("iwisun", "onLoadFailed")
                        }
                    })
            } else {
                binding?.playerCover?.setImageResource(R.drawable.ic_play_cover_default_full)
                getBinding().playerCoverBlurBottom.setImageBitmap(null)
                getBinding().playerCoverBlurTop.setImageBitmap(null)
            }
            // Lyrics reload with the cover, then currentSong is recorded so repeat calls for the
            // same song skip this block.
            loadLRCLyrics(getBinding().lyricsView)
            currentSong = song
        }


    }

    /**
     * Lets the user drag the lyrics to a line and jump playback to that line's time.
     */
    private fun setupLyricsSeek() {
        getBinding().lyricsView.setSeekable(true) { time ->
            seekToPosition(time)
        }
    }

    /**
     * Seeks and resumes if paused, the same as a seek bar drag; it always returns true to the
     * lyrics view callback.
     */
    private fun seekToPosition(time: Long): Boolean {
        MusicPlayerRemote.seekTo(time)
        if (!MusicPlayerRemote.isPlaying())
            MusicPlayerRemote.resumePlaying()
        return true
    }

    /**
     * Sticky delivery means the latest event posted before registration is handled on register;
     * MAIN runs every handler on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun playEvent(eventPlayBean: EventPlayBean) {
        // Each action string maps to one handler; strings not listed are ignored.
        when (eventPlayBean.event) {

            "musicplayer.mp3player.musicapp.playstatechanged" -> {
                onPlayStateChanged()
            }

            "musicplayer.mp3player.musicapp.metachanged" -> {
                onMetaChanged()
            }

            "musicplayer.mp3player.musicappfavoritestatechanged" -> {

                onFavoriteStateChanged()
            }

            "musicplayer.mp3player.musicapp.shufflemodechanged" -> {

                onShuffleModeChanged()
            }

            "musicplayer.mp3player.musicapp.repeatmodechanged" -> {

                onRepeatModeChanged()
            }

            "musicplayer.mp3player.musicapp.queuechanged" -> {

                onQueueChanged()
            }

            "musicplayer.mp3player.musicappallsongchanged" -> {

                onAllSongsChanged()
            }

            "musicplayer.mp3player.musicapp.mediastorechanged" -> {

                onMediaStoreChanged()
            }

            "musicplayer.mp3player.musicapp.havelyrics" -> {
                // Reloads lyrics without touching the cover, for when lyrics become available for
                // the current song.
                loadLRCLyrics(getBinding().lyricsView)
            }


        }
    }

}
