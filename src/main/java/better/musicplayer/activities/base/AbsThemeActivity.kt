/*
 * Base activity that applies the saved theme, the saved language and the full-screen and
 * keep-screen-on preferences to every screen built on it, and colours the status and navigation
 * bars. In onCreate the theme is set before the parent creates the window. Then the system bars
 * are hidden, and a listener hides them again whenever they reappear. The activity is also its own
 * Runnable: a handler reposts it after volume keys and focus gains so the bars are hidden again
 * after a short delay, and the pending post is cleared on stop. Volume keys also drive a booster
 * prompt and store the current volume level.
 */
package better.musicplayer.activities.base

import analytics.Analytics
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import better.musicplayer.Constants
import better.musicplayer.MainApplication
import better.musicplayer.activities.VolumeBoosterActivity
import better.musicplayer.dialogs.BoosterVolumeTipDialog
import better.musicplayer.dialogs.DialogCallback
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.DeviceUtil
import better.musicplayer.util.LocaleUtils
import better.musicplayer.util.VolumeBooster
import code.name.monkey.appthemehelper.common.ATHToolbarActivity
import colors.ColorPalette
import colors.ColorShades
import colors.MenuTinter
import theme.ThemeColors
import com.luck.picture.lib.tools.AttrsUtils
import java.math.BigDecimal
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import musicplayer.mp3player.musicapp.R
import theme.ThemeManager
import colors.ThemeColorProvider
import toolbar.ToolbarHelper

abstract class AbsThemeActivity : ATHToolbarActivity(), Runnable {

    /**
     * Set from the "from_page" extra in onCreate; null when the launching intent carries no such
     * extra.
     */
    protected var fromPage: String? = ""
        private set
    /**
     * Runs this activity's run(), which hides the bars again, on the looper of the thread that
     * constructs the activity; each post here is preceded by removeCallbacks, so at most one is
     * pending.
     */
    private val handler = Handler()
    /**
     * Counts volume-up presses at maximum volume since the last reset; it is written from the IO
     * coroutine and from dialog callbacks on the main thread, so each access in this class goes
     * through boostCountLock.
     */
    var volumeBoostCount = 0
    private val boostCountLock = Any()

    private fun hideSystemUi() {
        if (PreferenceUtil.toggleFullScreen)
            // Sticky immersive mode: the bars stay hidden and a swipe shows them briefly, while
            // the LAYOUT flags lay content out as if the bars were gone, so it does not jump when
            // they appear.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    @SuppressLint("ResourceAsColor")
    private fun applyKeepScreenOn() {
        if (PreferenceUtil.keepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    private fun removeUiVisibilityListener() {
        window.decorView.setOnSystemUiVisibilityChangeListener(null)
    }

    private fun showSystemUi() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    private fun addUiVisibilityListener() {
        // Hide the system bars again once they are shown
        window.decorView.setOnSystemUiVisibilityChangeListener { visibility: Int ->
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                hideSystemUi()
            }
        }
    }

    fun setupWindow() {
        DeviceUtil.setTransparentNavigation(window)
    }

    open fun applyLightStatusBar(enable: Boolean) {
        if (!ThemeColors.isDarkMode(this) and ThemeColorProvider.isSupported(this)) {
            ToolbarHelper.setLightStatusBar(this, enable)
        }
    }

    open fun setStatusBarLightMode(isLightMode: Boolean) {
        ToolbarHelper.setStatusBarLight(this, isLightMode)
    }

    fun setStatusBarLightForColor(bgColor: Int) {
        setStatusBarLightMode(ColorShades.isLightColor(bgColor))
    }

    open fun applyStatusBarColor(bgColor: Int) {
        ToolbarHelper.setStatusBarColor(this, bgColor)
    }

    fun applyStatusBarContentColor() {
        applyStatusBarColor(ThemeColors.getThemeColor(this, R.attr.oppositecolor))
    }

    fun setStatusBarBackground(bgColor: Int) {
        val v = window.decorView
        val statusBar = v.rootView.findViewById<View>(R.id.status_bar)
        if (statusBar != null) {
            // With a status_bar view in the layout, that view is coloured directly: a dark theme
            // uses the colour as given, a light theme uses an alpha-adjusted version, and any
            // other theme uses the colour as given.
            if (ColorPalette.isDarkTheme) statusBar.setBackgroundColor(bgColor) else if (ColorPalette.isLightTheme) {
                statusBar.setBackgroundColor(ColorShades.adjustAlpha(bgColor))
            } else {
                statusBar.setBackgroundColor(bgColor)
            }
        } else {
            // Without that view, the window's own status bar colour is set, and only the dark
            // theme keeps the colour unchanged.
            if (ColorPalette.isDarkTheme) window.statusBarColor = bgColor else window.statusBarColor =
                    ColorShades.adjustAlpha(bgColor)
        }
        // Icon contrast follows the theme's surface colour rather than bgColor, so with the
        // transparent colour passed by applyDefaultStatusBar the icons still match the content
        // behind the bar.
        setStatusBarLightForColor(ThemeColors.getThemeColor(this, R.attr.colorSurface))
    }


    fun applyDefaultStatusBar() {
        setStatusBarBackground(ContextCompat.getColor(this, R.color.transparent))
        setStatusBarLightMode(ThemeManager.isLightTheme(this))
    }

    /** The status bar of the current theme: see-through, with icons that read on its background. */
    fun setupTheme() = applyDefaultStatusBar()

    /** Hides the navigation bar; a swipe from the edge shows it for a moment. */
    fun hideNavigationBar() {
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /** Gives the navigation bar the current theme's surface colour. */
    fun setNavigationBarColorAuto() {
        window.navigationBarColor = ThemeColors.getThemeColor(this, R.attr.colorSurface)
    }

    fun resetTheme() {
    }

    protected open fun applyCurrentTheme() {
        // Must run before super.onCreate so that views inflated afterwards take this theme's
        // attributes.
        setTheme(ThemeManager.getCurrentThemeStyle(this))
    }

    override fun attachBaseContext(newBase: Context) {
        // The main package keeps the system context; other packages get a context wrapped with the
        // chosen language.
        if (MainApplication.requireInstance().isMainPackage) {
            super.attachBaseContext(newBase)
        } else {
            try {
                val locale: Locale
                // Language 0 means the device locale, and any other value indexes
                // Constants.LANGUAGE. A missing entry makes !! throw, and the catch then attaches
                // the unwrapped context so the activity still starts.
                if (PreferenceUtil.defaultLanguage == 0)
                    locale = LocaleUtils.getSystemLocale()
                else
                    locale = Constants.LANGUAGE[PreferenceUtil.defaultLanguage]!!
                super.attachBaseContext(LocaleUtils.wrapContext(newBase, locale))
            } catch (e: Exception) {
                super.attachBaseContext(newBase)
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate; see applyCurrentTheme.
        applyCurrentTheme()
        super.onCreate(savedInstanceState)
        fromPage = intent.getStringExtra("from_page")
        // The bars are hidden only if the full-screen preference is on, and the listener then
        // hides them again each time they reappear.
        hideSystemUi()
        addUiVisibilityListener()
        applyKeepScreenOn()

        MainApplication.requireInstance().initAd(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Toolbar menu icons take the theme's textColor94 colour.
        MenuTinter.tint(this, getToolbar(), menu, ThemeColors.getThemeColor(this, R.attr.textColor94))
        return super.onCreateOptionsMenu(menu)
    }

    public override fun onDestroy() {
        super.onDestroy()
        // The listener is removed before the bars are made visible, so showing them here does not
        // trigger another hide.
        removeUiVisibilityListener()
        showSystemUi()
    }

    public override fun onKeyDown(
            keyCode: Int,
            event: KeyEvent
    ): Boolean {
        if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Cancelling the pending post and scheduling a new one 500 ms out means repeated
            // presses hide the bars only 500 ms after the last press.
            handler.removeCallbacks(this@AbsThemeActivity)
            handler.postDelayed(this@AbsThemeActivity, 500)
            // Audio queries and preference writes run in an IO coroutine; the key event is passed
            // to the parent at the end without waiting for it.
            GlobalScope.launch(Dispatchers.IO) {
                val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    // The prompt is considered only outside the booster screen, with the music
                    // stream already at its maximum and the booster preference off.
                    if (!localClassName.contains("VolumeBoosterActivity")
                        && currentVolume == maxVolume
                        && !AppPrefs.getBooleanPrefOr("isVolumeBooster", false)
                    ) {
                        // The synchronized block returns the count from before the increment, so
                        // the dialog opens on the second qualifying press: a returned 0 gives no
                        // dialog, 1 gives the dialog, and 2 or more gives none until a reset.
                        if (synchronized(boostCountLock) { volumeBoostCount++ } == 1) {
                            Analytics.getInstance().logEvent("vol_popup_show")
                            // The dialog is built and shown on the main thread.
                            withContext(Dispatchers.Main) {
                                BoosterVolumeTipDialog(this@AbsThemeActivity, object :
                                    DialogCallback {
                                    override fun onConfirm() {
                                        // Either answer resets the count, so the prompt can appear
                                        // again after two more qualifying presses.
                                        synchronized(boostCountLock) { volumeBoostCount = 0 }
                                        startActivity(
                                            Intent(
                                                this@AbsThemeActivity,
                                                VolumeBoosterActivity::class.java
                                            )
                                        )
                                        Analytics.getInstance().logEvent("vol_popup_open")
                                    }

                                    override fun onCancel() {
                                        synchronized(boostCountLock) { volumeBoostCount = 0 }
                                    }
                                }).showDialog()
                            }
                        }
                    }
                } else {
                    // Volume down resets the prompt count and stores the volume as a 0 to 10
                    // level. current/max is rounded half-up to two decimals, multiplied by ten,
                    // then rounded to an integer: for example, 7 of 15 gives 0.4667, then 0.47,
                    // then 4.7, then 5.
                    synchronized(boostCountLock) { volumeBoostCount = 0 }
                    val dbCurrent = BigDecimal(currentVolume.toDouble().toString())
                        .divide(
                            BigDecimal(
                                audioManager.getStreamMaxVolume(
                                    AudioManager.STREAM_MUSIC
                                ).toDouble().toString()
                            ), 2, BigDecimal.ROUND_HALF_UP
                        ).toDouble() * 10
                    AppPrefs.setIntPref(
                        "dbCurrent",
                        BigDecimal(dbCurrent).setScale(0, BigDecimal.ROUND_HALF_UP)
                            .toInt()
                    )
                    // The boost level is set back to zero on every volume-down press.
                    VolumeBooster().setBoostLevel(0)
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onStop() {
        // Drops any pending hide so that it does not run while the activity is stopped.
        handler.removeCallbacks(this)
        super.onStop()
    }

    public override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Regaining focus hides the bars again after 300 ms, and losing focus cancels that pending
        // hide.
        if (hasFocus) {
            handler.removeCallbacks(this)
            handler.postDelayed(this, 300)
        } else {
            handler.removeCallbacks(this)
        }
    }

    override fun run() {
        hideSystemUi()
    }


    fun loadHomeBackground(imgBg: ImageView?) {
        imgBg?.let {
            // Only the custom orange theme uses the stored image path. If decoding fails, the
            // theme drawable is shown instead.
            if (PreferenceUtil.generalTheme == ThemeManager.customOrangeThemeKey) {
                val path = AppPrefs.getThemeBg()
                try {
                    // decodeFile returns null for a missing or unreadable path; the elvis turns
                    // that into an exception so that the catch shows the theme drawable.
                    it.setImageBitmap(BitmapFactory.decodeFile(path) ?: throw IllegalStateException())
                } catch (e: Exception) {
                    it.setImageDrawable(
                        AttrsUtils.getTypeValueDrawable(
                            this,
                            R.attr.homebg,
                            R.drawable.drawable_home_bg
                        )
                    )
                }
            } else {
                it.setImageDrawable(
                    AttrsUtils.getTypeValueDrawable(
                        this,
                        R.attr.homebg,
                        R.drawable.drawable_home_bg
                    )
                )
            }
        }
    }
}
