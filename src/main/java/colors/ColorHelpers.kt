package colors

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import theme.ThemeColors

/** Tints drawables, image views and progress bars with one colour. */
object DrawableTintUtil {
    @JvmStatic
    fun tint(drawable: Drawable?, color: Int): Drawable? {
        if (drawable == null) return null
        val wrapped = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTint(wrapped, color)
        return wrapped
    }

    /** An image view's image is tinted; any other view's background. */
    @JvmStatic
    fun tint(view: View, color: Int) {
        if (view is ImageView) {
            view.imageTintList = ColorStateList.valueOf(color)
        } else {
            view.backgroundTintList = ColorStateList.valueOf(color)
        }
    }

    @JvmStatic
    fun setTint(view: ImageView, color: Int) = tint(view, color)

    @JvmStatic
    fun setProgressTint(progressBar: ProgressBar, color: Int) {
        progressBar.progressTintList = ColorStateList.valueOf(color)
    }
}

/** Colours of the current theme that the views ask for by role. */
object ThemeColorProvider {
    val Context.themeColor: Int
        get() = ThemeColors.resolveColor(this, androidx.appcompat.R.attr.colorAccent)

    @JvmStatic
    fun accentColor(context: Context): Int = context.themeColor

    @JvmStatic
    fun textColorPrimary(context: Context): Int =
        ThemeColors.resolveColor(context, android.R.attr.textColorPrimary)

    /** Light status bar icons need API 23. */
    @JvmStatic
    fun isSupported(context: Context): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}

/** Darker and lighter variants of a colour. */
object ColorShades {
    /** Keeps [factor] of each channel: 0.75f is a quarter darker. */
    @JvmStatic
    fun shade(color: Int, factor: Float): Int =
        ColorUtils.blendARGB(Color.BLACK, color, factor).let { Color.argb(Color.alpha(color), Color.red(it), Color.green(it), Color.blue(it)) }

    /** Keeps [factor] of the colour over white: 0.22f is a pale tint. */
    @JvmStatic
    fun tint(color: Int, factor: Float): Int =
        ColorUtils.blendARGB(Color.WHITE, color, factor).let { Color.argb(Color.alpha(color), Color.red(it), Color.green(it), Color.blue(it)) }

    @JvmStatic
    fun isLightColor(color: Int): Boolean = ColorUtils.calculateLuminance(color) >= 0.5

    /** The colour at 80 % of its alpha, for translucent status bars. */
    @JvmStatic
    fun adjustAlpha(color: Int): Int = ColorUtils.setAlphaComponent(color, Color.alpha(color) * 4 / 5)
}

/** The accent colour applied to single views. */
object AccentColors {
    @JvmStatic
    fun accentColor(view: View): Int = ThemeColorProvider.accentColor(view.context)

    @JvmStatic
    fun applyAccentButtonStyle(button: MaterialButton) {
        val accent = accentColor(button)
        button.backgroundTintList = ColorStateList.valueOf(accent)
        button.setTextColor(if (ColorShades.isLightColor(accent)) Color.BLACK else Color.WHITE)
    }
}

/** Gives a toolbar's menu icons, overflow and navigation icon one colour. */
object MenuTinter {
    @JvmStatic
    fun tint(activity: Activity, toolbar: Toolbar?, menu: Menu, color: Int) {
        for (i in 0 until menu.size()) {
            menu.getItem(i).icon?.let { menu.getItem(i).icon = DrawableTintUtil.tint(it, color) }
        }
        toolbar?.overflowIcon?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        toolbar?.navigationIcon?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}

/** Colours a bottom navigation bar's items: [selected] for the checked one, [normal] for the rest. */
object BottomNavTinter {
    private fun states(normal: Int, selected: Int) = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
        intArrayOf(selected, normal)
    )

    @JvmStatic
    fun tintIcons(view: BottomNavigationView, normal: Int, selected: Int) {
        view.itemIconTintList = states(normal, selected)
    }

    @JvmStatic
    fun tintLabels(view: BottomNavigationView, normal: Int, selected: Int) {
        view.itemTextColor = states(normal, selected)
    }
}
