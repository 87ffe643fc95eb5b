package toolbar

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsControllerCompat
import musicplayer.mp3player.musicapp.R
import theme.ThemeColors

/** Sets up the screens' toolbars and the status bar above them. */
object ToolbarHelper {
    @JvmField
    val instance = this

    /** The toolbar becomes the action bar; its navigation icon closes the screen. */
    @JvmStatic
    fun setupToolbar(activity: AppCompatActivity, toolbar: Toolbar) {
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.setDisplayShowTitleEnabled(toolbar.title.isNullOrEmpty().not())
        toolbar.setNavigationOnClickListener { activity.onBackPressed() }
    }

    fun setUp(activity: AppCompatActivity, toolbar: Toolbar) = setupToolbar(activity, toolbar)

    /** Title and icons in the theme's main text colour. */
    @JvmStatic
    fun applyToolbarColor(activity: Activity, toolbar: Toolbar) {
        val color = ThemeColors.resolveColor(activity, R.attr.textColor94)
        toolbar.setTitleTextColor(color)
        toolbar.navigationIcon?.setTint(color)
        toolbar.overflowIcon?.setTint(color)
    }

    /** Pushes the toolbar below a transparent status bar. */
    @JvmStatic
    fun applyStatusBarPadding(activity: Activity, toolbar: Toolbar) {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        toolbar.setPadding(toolbar.paddingLeft, toolbar.paddingTop + height, toolbar.paddingRight, toolbar.paddingBottom)
    }

    /** Dark status bar icons when [enable] (for light backgrounds). */
    @JvmStatic
    fun setLightStatusBar(activity: Activity, enable: Boolean) {
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars = enable
    }

    @JvmStatic
    fun setStatusBarLight(activity: Activity, isLightMode: Boolean) = setLightStatusBar(activity, isLightMode)

    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }
}
