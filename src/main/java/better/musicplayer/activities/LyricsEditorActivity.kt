/*
 * Provides a screen for editing a song's lyrics text while controlling its playback. onCreate
 * reads the song from the intent, loads any existing lyrics file on an IO coroutine and puts the
 * text into the editor on the main thread. The done button saves the editor text and tells the
 * player that the lyrics changed. The back key and toolbar navigation compare the editor with
 * originalText, then either finish or ask before discarding. Progress values come from
 * ProgressViewUpdateHelper, which runs between onResume and onPause, and play state arrives
 * through EventBus, registered in onCreate and unregistered in onDestroy.
 */
package better.musicplayer.activities

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.dialogs.DialogCallback
import better.musicplayer.dialogs.LyricsEditDialog
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Song
import better.musicplayer.util.FontUtils
import better.musicplayer.util.LrcFileManager
import better.musicplayer.util.MusicUtil
import better.musicplayer.util.SoftKeyboardWatcher
import better.musicplayer.util.WindowUtil
import analytics.Analytics
import app.binding.LyricsEditorBinding
import theme.ThemeColors
import better.musicplayer.util.UiUtils
import listeners.SeekBarListener
import playback.PlayPauseClickListener
import playback.ProgressViewUpdateHelper
import theme.ThemeManager
import toolbar.ToolbarHelper
import toast.showToast
import com.google.android.material.internal.ToolbarUtils
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ProgressViewUpdateHelper receives this activity and reports playback position through
 * updateProgress below.
 */
class LyricsEditorActivity : AbsBaseActivity(), ProgressViewUpdateHelper.ControllerListener {

    private lateinit var binding: LyricsEditorBinding

    /**
     * Holds the text read from the file and stays empty when no file exists, so an untouched empty
     * editor counts as unchanged. It is written from the IO coroutine in loadIntentExtras.
     */
    private var originalText: String = ""
    private var editedText: String = ""
    /**
     * Assigned only in loadIntentExtras, and only when the intent carries extras.
     */
    private lateinit var song: Song
    private lateinit var updateHelper: ProgressViewUpdateHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LyricsEditorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        // The subscriber is sticky and runs on the main thread, so the last play event can be
        // handled during this call and touch binding; binding is therefore inflated first.
        EventBus.getDefault().register(this)
        // The helper only runs while started; onResume starts it and onPause stops it.
        updateHelper = ProgressViewUpdateHelper(this, 500, 1000)
        WindowUtil.applyWindowInsets(this)

        // Initialize ImmersionBar
        ImmersionBar.with(this)
            .statusBarDarkFont(ThemeManager.isLightTheme(this))
            .init()
        FontUtils.applyFontScale(16, binding.doneButton)
        FontUtils.applyFontScale(12, binding.currentProgress)
        FontUtils.applyFontScale(12, binding.totalTime)
        FontUtils.applyFontScale(16, binding.lyricsEditor)

        setupTheme()
        setupWindow()
        applyLightStatusBar(false)
        ToolbarHelper.setupToolbar(this, binding.toolbar)

        // Lyrics arrive asynchronously, so the editor can still be empty for a short time after
        // onCreate returns.
        loadIntentExtras()


        // The edits are judged against originalText. If the file has not finished loading,
        // originalText is still empty, so any text counts as a change.
        binding.toolbar.setNavigationOnClickListener { _ ->
            if (binding.lyricsEditor.text.toString() == originalText) {
                finish()
            } else {
                showDiscardDialog()
            }
        }

        // Saves the current editor text whether or not it changed. notifyLyricsUpdated lets the
        // player pick up the new file before the screen closes.
        binding.doneButton.setOnClickListener { _ ->
            editedText = binding.lyricsEditor.text.toString()
            Analytics.getInstance().logEvent("lrc_pg_edit_done")
            LrcFileManager.saveLrcFile(song, editedText, this)
            showToast(R.string.edit_success)
            MusicPlayerRemote.notifyLyricsUpdated()
            finish()
        }
        binding.playButton.setOnClickListener {
            PlayPauseClickListener().onClick(it)
            Analytics.getInstance().logEvent("lrc_pg_pause")
        }
        updatePlayPauseIcon()
        setupSeekBar()
        // With the keyboard open, the editor's bottom margin drops from 116dp to 30dp and its
        // bottom padding grows from 8dp to 110dp; closing restores both values.
        SoftKeyboardWatcher.watch(this, object : SoftKeyboardWatcher.KeyboardListener {
            override fun onKeyboardOpened(keyboardSize: Int) {
                val layoutParams =
                    binding.lyricsEditor.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.bottomMargin = UiUtils.dpToPx(30)
                binding.lyricsEditor.layoutParams = layoutParams
                binding.lyricsEditor.setPadding(
                    UiUtils.dpToPx(12),
                    UiUtils.dpToPx(8),
                    UiUtils.dpToPx(12),
                    UiUtils.dpToPx(110)
                )

                // Update click overlay height
                val overlayParams = binding.clickArea.layoutParams as ConstraintLayout.LayoutParams
                // The click area is set to 50dp only while the keyboard is open; onKeyboardClosed
                // leaves its height as it is.
                overlayParams.height = UiUtils.dpToPx(50)
                binding.clickArea.layoutParams = overlayParams
            }

            override fun onKeyboardClosed(keyboardSize: Int) {
                val layoutParams =
                    binding.lyricsEditor.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.bottomMargin = UiUtils.dpToPx(116)
                binding.lyricsEditor.layoutParams = layoutParams
                binding.lyricsEditor.setPadding(
                    UiUtils.dpToPx(12),
                    UiUtils.dpToPx(8),
                    UiUtils.dpToPx(12),
                    UiUtils.dpToPx(8)
                )
            }
        })

        // Every touch on this area is consumed, and it takes focus away from the editor and hides
        // the keyboard.
        binding.clickArea.setOnTouchListener { _, _ ->
            binding.lyricsEditor.clearFocus()
            hideKeyboard(this)
            true // Consume the event
        }
        // The title view may be null, so it is scaled only when present.
        val titleView: TextView? = ToolbarUtils.getTitleTextView(binding.toolbar)
        titleView?.let {
            FontUtils.applyFontScale(20, it)
        }
        FontUtils.applyFontScale(16, binding.doneButton)
        FontUtils.applyFontScale(16, binding.lyricsEditor)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Hides the soft keyboard using the decor view's window token, with no flags.
     */
    private fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        var view = activity.window.peekDecorView()
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The back key follows the same rule as toolbar navigation. Returning true keeps the default
     * back handling from closing the screen without the check.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding.lyricsEditor.text.toString() == originalText) {
                finish()
            } else {
                showDiscardDialog()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Stops progress polling while the screen is not in front and closes the keyboard.
     */
    override fun onPause() {
        super.onPause()
        updateHelper.stop()
        hideKeyboard(this)
    }

    override fun onResume() {
        super.onResume()
        updateHelper.start()
    }

    /**
     * Reads the Song under "extra_song". The file is read off the main thread, and the text is set
     * on the main thread only when it is not empty, so otherwise the editor is left as it is.
     */
    private fun loadIntentExtras() {
        intent.extras?.let {
            song = it["extra_song"] as Song
            lifecycleScope.launch(Dispatchers.IO) {
                // Perform background task to load lyrics
                val lrcFile =
                    LrcFileManager.getLrcFile(song, this@LyricsEditorActivity)
                if (lrcFile.exists()) {
                    originalText = LrcFileManager.readLrcFile(lrcFile)
                }

                // Update UI on the main thread
                lifecycleScope.launch(Dispatchers.Main) {
                    if (originalText.isNotEmpty())
                    binding.lyricsEditor.setText(originalText)
                }
            }
        }
    }

    /**
     * Confirming closes the screen without saving; cancelling keeps the user in the editor.
     */
    private fun showDiscardDialog() {
        LyricsEditDialog(
            this,
            object : DialogCallback {
                override fun onConfirm() {
                    finish()
                }
                override fun onCancel() {}
            }).show(true)
    }

    /**
     * Only the play-state-changed event is handled here; every other event string is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun playEvent(eventPlayBean: EventPlayBean) {
        when (eventPlayBean.event) {
            "musicplayer.mp3player.musicapp.playstatechanged" -> updatePlayPauseIcon()
        }
    }

    /**
     * The icon comes from a theme attribute, so it follows the active theme.
     */
    private fun updatePlayPauseIcon() {
        if (MusicPlayerRemote.isPlaying) {
            binding.playButton.setImageResource(
                ThemeColors.getAttrResource(
                    this,
                    R.attr.lyrics_pause
                )
            )
        } else {
            binding.playButton.setImageResource(
                ThemeColors.getAttrResource(
                    this,
                    R.attr.lyrics_play
                )
            )
        }

    }

    /**
     * max is set before progress because SeekBar clamps progress to the current max. For example,
     * with the default max of 100, setting a progress of 150000 first would clamp it to 100 before
     * max became 200000.
     */
    override fun updateProgress(progress: Int, total: Int) {
        binding.apply {
            progressSlider.max = total
            progressSlider.progress = progress
            totalTime.text = MusicUtil.formatDuration(total.toLong())
            currentProgress.text = MusicUtil.formatDuration(progress.toLong())
        }

    }

    fun setupSeekBar() {
        // Reused by each touch event to read the parent's hit rectangle.
        var rect = Rect()
        // Captured by both listeners below so the drag event is logged once per drag. It is
        // cleared in onStopTrackingTouch.
        var isSliding = false
        // Forward touches on the parent to the seek bar, vertically centered on it
        binding.progressSliderParent.setOnTouchListener { _, motionEvent ->
            binding.progressSliderParent.getHitRect(rect)
            // Copies the touch and keeps x, but sets y to half the parent's height, so a touch
            // anywhere in the parent's height reaches the seek bar.
            val event = MotionEvent.obtain(
                motionEvent.downTime,
                motionEvent.eventTime,
                motionEvent.action,
                motionEvent.x,
                rect.height() / 2f,
                motionEvent.metaState
            )
            // Logged only for the first forwarded event of a drag.
            if (!isSliding) {
                Analytics.getInstance().logEvent("playing_pg_drag_progress_bar")
                isSliding = true
            }


            // The seek bar's result becomes the return value of the touch listener.
            binding.progressSlider.onTouchEvent(event)
        }
        binding.progressSlider.setOnSeekBarChangeListener(object : SeekBarListener() {
            // Only user changes seek, resume paused playback and refresh the labels at once,
            // without waiting for the helper's next update.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    MusicPlayerRemote.seekTo(progress)
                    if (!MusicPlayerRemote.isPlaying) {
                        MusicPlayerRemote.resume()
                    }
                    updateProgress(
                        MusicPlayerRemote.songProgressMillis.toInt(),
                        MusicPlayerRemote.songDurationMillis.toInt()
                    )
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                super.onStartTrackingTouch(seekBar)
                // The same isSliding guard is also in the parent's touch listener, so a drag is
                // logged once whichever path sees it first.
                if (!isSliding) {
                    Analytics.getInstance().logEvent("playing_pg_drag_progress_bar")
                    isSliding = true


                }
            }

            // Clearing the flag lets the next drag be logged again.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                super.onStopTrackingTouch(seekBar)
                isSliding = false

            }
        })

    }
}
