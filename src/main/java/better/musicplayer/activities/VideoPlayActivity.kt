/*
 * Plays a list of videos passed in the intent, starting at a given index, with play/pause,
 * previous/next that wrap around the list, a seekable progress slider, rotation and a lock that
 * hides the controls. One main-thread Handler drives the screen: a Timer thread posts what=1 every
 * second to refresh the slider from the video view, and what=2 (hideControlsMessage), posted 5000
 * ms after an interaction, hides the controls. Each button handler shows the controls, acts, then
 * clears pending hide messages and schedules a fresh one. Playback starts only from the prepared
 * listener, which also binds the seek bar and the more menu, so every newly loaded clip goes
 * through that path again. A sticky EventBus event closes the screen when the current file no
 * longer exists.
 */
package better.musicplayer.activities

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.dialogs.BottomVideoMenuDialog
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.helper.menu.VideoMenuHelper
import better.musicplayer.model.Video
import better.musicplayer.util.FontUtils
import better.musicplayer.util.MusicUtil
import better.musicplayer.util.UiUtils
import com.gyf.immersionbar.ImmersionBar
import listeners.SeekBarListener
import java.io.File
import java.util.Timer
import java.util.TimerTask
import app.binding.ActivityVideoPlayBinding
import app.menu.BottomMenu
import theme.ThemeManager
import ui.clicklisteners.MediaItemClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import extensions.ViewUtils
import analytics.Analytics
import musicplayer.mp3player.musicapp.R

class VideoPlayActivity : AbsBaseActivity(), View.OnTouchListener {

    /**
     * Filled from the intent in onCreate; every index into it goes through currentIndex.
     */
    private var videoList: ArrayList<Video> = ArrayList()
    /**
     * Kept within 0 until videoList.size by the wrap-around in the next and previous handlers.
     */
    private var currentIndex: Int = 0
    /**
     * Created in onCreate and cancelled in onDestroy; startPlayback schedules a new progress task
     * on it for each prepared clip.
     */
    private var timer: Timer? = null
    private var progressTask: TimerTask? = null
    private var handler: Handler? = null
    private var landscape = false
    /**
     * Mirrors the play/pause icon, so the play/pause button knows which way to toggle.
     */
    private var isPlaying = true
    private var locked = false
    /**
     * Read on ACTION_DOWN in onTouch to decide whether a tap shows or hides the controls.
     */
    private var controlsVisible = false
    /**
     * Must match the what=2 branch in the handler, which hides the controls.
     */
    private val hideControlsMessage = 2

    private lateinit var binding: ActivityVideoPlayBinding

    /**
     * Looks up the video at click time, so a menu action applies to whatever clip is current, even
     * after next or previous.
     */
    private class VideoMenuCallback(private val activity: VideoPlayActivity) : MediaItemClickListener {
        override fun onItemClick(menu: BottomMenu, v: View) {
            VideoMenuHelper.handleVideoMenu(activity, menu, activity.videoList[activity.currentIndex])
        }
    }

    /**
     * Does not clear earlier hide messages itself, so callers remove them first to get a single
     * 5000 ms countdown from the latest interaction.
     */
    private fun restartHideTimer() {
        handler?.sendEmptyMessageDelayed(hideControlsMessage, 5000)
    }

    /**
     * true hides the bars and the lock icon and clears controlsVisible; false shows them and sets
     * controlsVisible. While locked, the controls stay hidden whatever the argument, and the
     * method returns before touching playerBottom.
     */
    private fun applyControlsVisibility(immediate: Boolean) {
        // The lock icon is shown first so that the shown state keeps it visible even while locked,
        // letting the user unlock.
        ViewUtils.show(binding.ivLock)
        if (immediate) {
            ViewUtils.hide(binding.ivLock)
            controlsVisible = false
        } else {
            controlsVisible = true
        }
        if (locked) {
            ViewUtils.hide(binding.playerTimes)
            ViewUtils.hide(binding.progressSliderParent)
            ViewUtils.hide(binding.rlHead)
            ViewUtils.hide(binding.ivRote)
            ViewUtils.hide(binding.playPauseButton)
            ViewUtils.hide(binding.previousButton)
            ViewUtils.hide(binding.nextButton)
            return
        }
        if (immediate) {
            ViewUtils.hide(binding.playerBottom)
            ViewUtils.hide(binding.playerTimes)
            ViewUtils.hide(binding.progressSliderParent)
            ViewUtils.hide(binding.rlHead)
            controlsVisible = false
        } else {
            ViewUtils.show(binding.playerBottom)
            ViewUtils.show(binding.playerTimes)
            ViewUtils.show(binding.progressSliderParent)
            ViewUtils.show(binding.rlHead)
            controlsVisible = true
        }
    }

    /**
     * An empty list does nothing here, which leaves the play icon state untouched.
     */
    private fun startPlayback() {
        if (videoList.isNotEmpty()) {
            binding.tvTitle.text = videoList[currentIndex].title
            isPlaying = true
            binding.playPauseButton.setImageResource(R.drawable.player_ic_pause)
            binding.videoView.start()
            // Posts a progress tick to the handler every second
            progressTask = object : TimerTask() {
                override fun run() {
                    val message = Message()
                    message.what = 1
                    // The message is built on the Timer thread but handled on the main thread,
                    // where the handler was created, so the views are only touched there.
                    handler!!.sendMessage(message)
                }
            }
            // Starts immediately with no delay, then repeats every 1000 ms until the timer is
            // cancelled.
            timer!!.schedule(progressTask, 0, 1000)
        }
    }

    /**
     * The slider range comes from the Video model's duration, while later ticks set progress from
     * videoView.currentPosition, so both are treated as the same unit.
     */
    fun updateProgress(position: Int, duration: Int) {
        binding.progressSlider.max = duration
        binding.progressSlider.progress = position
        binding.songTotalTime.text = MusicUtil.formatDuration(duration.toLong())
        binding.songCurrentProgress.text = MusicUtil.formatDuration(position.toLong())
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setupSeekBar() {
        // Reused on every touch, so no new Rect is allocated per event.
        val rect = Rect()
        // Forward touches on the slider's parent to the slider, centred vertically
        binding.progressSliderParent.setOnTouchListener { _, event ->
            binding.progressSliderParent.getHitRect(rect)
            val forwarded = MotionEvent.obtain(
                event.downTime,
                event.eventTime,
                event.action,
                event.x,
                rect.height() / 2f,
                event.metaState
            )
            Analytics.instance.logEvent("playing_pg_drag_progress_bar")
            binding.progressSlider.onTouchEvent(forwarded)
        }
        binding.progressSlider.setOnSeekBarChangeListener(object : SeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // A drag while paused moves only the thumb; seeking happens only when fromUser is
                // true and the video is playing, so programmatic progress updates from the tick
                // never seek.
                if (fromUser && binding.videoView.isPlayingVideo()) {
                    try {
                        binding.videoView.seekTo(progress)
                        binding.songCurrentProgress.text = MusicUtil.formatDuration(progress.toLong())
                        // Keeps the controls on screen during a drag; the hide countdown restarts
                        // only when the touch ends.
                        applyControlsVisibility(false)
                    } catch (ignored: Throwable) {
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                super.onStartTrackingTouch(seekBar)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                super.onStopTrackingTouch(seekBar)
                // Restarts the 5000 ms hide countdown from the moment the finger lifts off the
                // slider.
                handler?.removeMessages(hideControlsMessage)
                restartHideTimer()
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoPlayBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ImmersionBar.with(this).statusBarDarkFont(ThemeManager.instance.isLightTheme(this)).init()
        // Registered before videoList is read, so a sticky event delivered here finds the list
        // empty and is skipped by the guard in playEvent.
        EventBus.getDefault().register(this)
        MusicPlayerRemote.restorePlayback()
        Analytics.instance.logEvent("vd_playing_pg_show")
        FontUtils.applyFontScale(20, binding.tvTitle)
        FontUtils.applyFontScale(12, binding.songCurrentProgress)
        FontUtils.applyFontScale(12, binding.songTotalTime)
        binding.ivBack.setOnClickListener { onBackPressed() }
        // Both extras are required; without them the double-bang operators throw and the activity
        // fails to start.
        videoList = intent.extras?.getParcelableArrayList<Video>("video_list")!!
        currentIndex = intent.extras!!.getInt("extra_pos")
        binding.videoView.setVideoPath(videoList[currentIndex].data)
        timer = Timer()
        // Runs for the first clip and again after each setVideoPath from next or previous, so the
        // seek bar and menu bindings are reapplied and a new progress task is scheduled each time.
        binding.videoView.setOnPreparedListener { mp ->
            binding.videoView.setPrepared(true)
            // Wait briefly after preparing, then uncover the video on the main thread
            object : Thread() {
                override fun run() {
                    super.run()
                    // Runs off the main thread, so only the hide is sent back through
                    // lifecycleScope on Dispatchers.Main.
                    sleep(200)
                    lifecycleScope.launch(Dispatchers.Main) {
                        ViewUtils.hide(binding.viewTop)
                    }
                }
            }.start()
            val duration = videoList[currentIndex].duration.toInt()
            val current = mp.currentPosition
            updateProgress(current, duration)
            startPlayback()
            setupSeekBar()
            binding.ivVideoMore.setOnClickListener {
                val dialog = BottomVideoMenuDialog.newInstance(
                    1008,
                    videoList[currentIndex],
                    VideoMenuCallback(this)
                )
                dialog.show(supportFragmentManager, "BottomMenuDialog")
            }
        }
        binding.videoView.setOnCompletionListener {
            binding.videoView.onPlaybackCompleted()
        }
        binding.ivRote.setOnClickListener {
            applyControlsVisibility(false)
            Analytics.instance.logEvent("vd_playing_pg_rotate")
            // The same params object is edited and set back, so both branches only change the
            // margins.
            val layoutParams = binding.playerBottom.layoutParams as RelativeLayout.LayoutParams
            if (!landscape) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                landscape = true
                // Landscape puts the bar flush at the bottom with 100 dp side margins; portrait
                // uses 16 dp on the bottom and both sides.
                layoutParams.bottomMargin = 0
                layoutParams.leftMargin = UiUtils.dpToPx(100)
                layoutParams.rightMargin = UiUtils.dpToPx(100)
                binding.playerBottom.setLayoutParams(layoutParams)
                Analytics.instance.logEvent("vd_playing_lock_horizontal")
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                landscape = false
                layoutParams.bottomMargin = UiUtils.dpToPx(16)
                layoutParams.leftMargin = UiUtils.dpToPx(16)
                layoutParams.rightMargin = UiUtils.dpToPx(16)
                binding.playerBottom.setLayoutParams(layoutParams)
                Analytics.instance.logEvent("vd_playing_lock_vertical")
            }
            handler?.removeMessages(hideControlsMessage)
            restartHideTimer()
        }
        binding.ivLock.setOnClickListener {
            applyControlsVisibility(false)
            // Locking hides everything but the lock icon, and unlocking restores the same set;
            // applyControlsVisibility keeps these hidden while locked is true.
            if (!locked) {
                binding.ivLock.setImageResource(R.drawable.ic_play_locking)
                locked = true
                ViewUtils.hide(binding.playerTimes)
                ViewUtils.hide(binding.progressSliderParent)
                ViewUtils.hide(binding.rlHead)
                ViewUtils.show(binding.ivLock)
                ViewUtils.hide(binding.ivRote)
                ViewUtils.hide(binding.playPauseButton)
                ViewUtils.hide(binding.previousButton)
                ViewUtils.hide(binding.nextButton)
            } else {
                binding.ivLock.setImageResource(R.drawable.ic_play_unlock)
                locked = false
                ViewUtils.show(binding.playerTimes)
                ViewUtils.show(binding.progressSliderParent)
                ViewUtils.show(binding.rlHead)
                ViewUtils.show(binding.ivRote)
                ViewUtils.show(binding.playPauseButton)
                ViewUtils.show(binding.previousButton)
                ViewUtils.show(binding.nextButton)
            }
            handler?.removeMessages(hideControlsMessage)
            restartHideTimer()
        }
        binding.playPauseButton.setOnClickListener {
            applyControlsVisibility(false)
            if (isPlaying) {
                isPlaying = false
                binding.playPauseButton.setImageResource(R.drawable.player_ic_play)
                binding.videoView.pause()
            } else {
                isPlaying = true
                binding.playPauseButton.setImageResource(R.drawable.player_ic_pause)
                binding.videoView.start()
            }
            handler?.removeMessages(hideControlsMessage)
            restartHideTimer()
        }
        binding.nextButton.setOnClickListener {
            // The cover over the video is shown again before loading, and the prepared listener
            // hides it 200 ms after the new clip is ready.
            ViewUtils.show(binding.viewTop)
            applyControlsVisibility(false)
            // With three videos at index 2, the increment gives 3, which equals size, so clip 0
            // loads and the index resets to 0.
            currentIndex++
            if (currentIndex == videoList.size) {
                binding.videoView.setVideoPath(videoList[0].data)
                currentIndex = 0
            } else {
                binding.videoView.setVideoPath(videoList[currentIndex].data)
            }
            handler?.removeMessages(hideControlsMessage)
            restartHideTimer()
        }
        binding.previousButton.setOnClickListener {
            ViewUtils.show(binding.viewTop)
            applyControlsVisibility(false)
            // At index 0 with three videos, the decrement gives -1, so the last clip (index 2)
            // loads and the index becomes 2.
            currentIndex--
            if (currentIndex < 0) {
                binding.videoView.setVideoPath(videoList[videoList.size - 1].data)
                currentIndex = videoList.size - 1
            } else {
                binding.videoView.setVideoPath(videoList[currentIndex].data)
            }
            handler?.removeMessages(hideControlsMessage)
            restartHideTimer()
        }
        binding.rootContainer.setOnTouchListener(this)
        // Created at the end of onCreate, which is before any click, touch or prepared callback
        // can run on the main thread, so the nullable calls above find it set.
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // 1: progress tick, 2: controls timeout
                when (msg.what) {
                    1 -> {
                        binding.progressSlider.progress = binding.videoView.currentPosition
                        binding.songCurrentProgress.text = MusicUtil.formatDuration(binding.videoView.currentPosition.toLong())
                    }
                    2 -> applyControlsVisibility(true)
                }
            }
        }
        // The screen opens with the controls hidden, and the first tap shows them.
        applyControlsVisibility(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the progress ticks so no more messages are posted after the activity is gone.
        timer!!.cancel()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Sets the play icon and state so that the play/pause button resumes correctly if the user
        // returns without onRestart.
        isPlaying = false
        binding.playPauseButton.setImageResource(R.drawable.player_ic_play)
        binding.videoView.pause()
    }

    /**
     * onRestart runs only after the activity was stopped, so playback resumes automatically only
     * in that case, not after a pause that had no stop.
     */
    override fun onRestart() {
        super.onRestart()
        MusicPlayerRemote.restorePlayback()
        isPlaying = true
        binding.playPauseButton.setImageResource(R.drawable.player_ic_pause)
        binding.videoView.start()
    }

    /**
     * Consumes every event on the root container: ACTION_DOWN cancels the pending hide and toggles
     * the controls, and ACTION_UP schedules a hide in 5000 ms.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            handler?.sendEmptyMessageDelayed(hideControlsMessage, 5000)
        } else if (event?.action == MotionEvent.ACTION_DOWN) {
            handler?.removeMessages(hideControlsMessage)
            if (controlsVisible) {
                applyControlsVisibility(true)
            } else {
                applyControlsVisibility(false)
            }
        }
        return true
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun playEvent(eventPlayBean: EventPlayBean) {
        // If the current video's file no longer exists, the screen finishes; otherwise only the
        // title is refreshed.
        if (eventPlayBean.event == "musicplayer.mp3player.musicappallvideochanged") {
            if (videoList.isNotEmpty()) {
                binding.tvTitle.text = videoList[currentIndex].title
                val file = File(videoList[currentIndex].data)
                if (!file.exists()) {
                    finish()
                }
            }
        }
    }
}
