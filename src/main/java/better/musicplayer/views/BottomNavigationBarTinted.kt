/*
 * Bottom navigation bar that styles itself once at construction: label visibility comes from the
 * saved tab-text preference, and icons and labels are tinted from theme attributes.
 */
package better.musicplayer.views

import android.content.Context
import android.util.AttributeSet
import better.musicplayer.util.PreferenceUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import musicplayer.mp3player.musicapp.R
import colors.BottomNavTinter
import colors.ColorShades
import theme.ThemeColors

class BottomNavigationBarTinted @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BottomNavigationView(context, attrs, defStyleAttr) {
    init {
        labelVisibilityMode = PreferenceUtil.instance.tabTextMode
        val textColor = ThemeColors.resolveColor(context, R.attr.textColor32)
        val accentColor = ThemeColors.resolveColor(context, R.attr.colorAccent)
        // Icons and labels get the same pair of colours: the theme text colour shaded by 0.32 and
        // the theme accent.
        BottomNavTinter.tintIcons(this, ColorShades.shade(textColor, 0.32f), accentColor)
        BottomNavTinter.tintLabels(this, ColorShades.shade(textColor, 0.32f), accentColor)
        // Clears any insets listener set during the superclass constructor, so insets reach the
        // view's default handling instead.
        setOnApplyWindowInsetsListener(null)
    }
}
