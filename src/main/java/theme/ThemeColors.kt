package theme

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat

/**
 * Reads the current theme's attributes. Colour forms (resolveColor, getColor, getThemeColor,
 * getAttrColor) give the attribute's colour value; resource forms (resolveAttr, resolveAttribute,
 * resolveResourceId, themeResourceId, getAttrResource) give the resource id it points at, 0 when the
 * theme doesn't set it.
 */
object ThemeColors {
    @JvmField
    val instance = this

    @JvmStatic
    @JvmOverloads
    fun resolveColor(context: Context, @AttrRes attr: Int, fallback: Int = Color.BLACK): Int {
        val a = context.theme.obtainStyledAttributes(intArrayOf(attr))
        return try {
            a.getColor(0, fallback)
        } finally {
            a.recycle()
        }
    }

    @JvmStatic
    fun getColor(context: Context, @AttrRes attr: Int): Int = resolveColor(context, attr)

    @JvmStatic
    fun getThemeColor(context: Context, @AttrRes attr: Int): Int = resolveColor(context, attr)

    @JvmStatic
    fun getAttrColor(context: Context, @AttrRes attr: Int): Int = resolveColor(context, attr)

    @JvmStatic
    fun resolveAttr(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true)) value.resourceId else 0
    }

    @JvmStatic
    fun resolveAttribute(context: Context, @AttrRes attr: Int): Int = resolveAttr(context, attr)

    @JvmStatic
    fun resolveResourceId(context: Context, @AttrRes attr: Int): Int = resolveAttr(context, attr)

    @JvmStatic
    fun themeResourceId(context: Context, @AttrRes attr: Int): Int = resolveAttr(context, attr)

    @JvmStatic
    fun getAttrResource(context: Context, @AttrRes attr: Int): Int = resolveAttr(context, attr)

    @JvmStatic
    fun resolveDrawable(context: Context, @AttrRes attr: Int): Drawable? {
        val id = resolveAttr(context, attr)
        return if (id != 0) ContextCompat.getDrawable(context, id) else null
    }

    /** Dark unless the theme declares itself light (isLightTheme, set by the light Material themes). */
    @JvmStatic
    fun isDarkTheme(context: Context): Boolean {
        val a = context.theme.obtainStyledAttributes(intArrayOf(androidx.appcompat.R.attr.isLightTheme))
        return try {
            !a.getBoolean(0, false)
        } finally {
            a.recycle()
        }
    }

    @JvmStatic
    fun isDarkMode(context: Context): Boolean = isDarkTheme(context)
}
