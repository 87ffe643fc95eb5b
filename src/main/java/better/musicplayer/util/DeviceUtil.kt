package better.musicplayer.util

import android.content.res.Configuration
import android.graphics.Color
import android.view.Window
import better.musicplayer.MainApplication

/**
 * The device's form and orientation, read from the application's resources, and the transparent
 * navigation bar of full-screen pages.
 */
object DeviceUtil {

    @JvmStatic
    fun isTablet(): Boolean = UiUtils.isTablet(MainApplication.getContext())

    @JvmStatic
    fun isLandscape(): Boolean =
        MainApplication.getContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    @JvmStatic
    fun setTransparentNavigation(window: Window) {
        window.navigationBarColor = Color.TRANSPARENT
    }
}
