/*
 * Image view drawn as an icon on a coloured circle, where one base colour sets both the circle's
 * tint and the icon's tint. The colour comes from styled attribute index 2 at inflation, falling
 * back to red. It can be replaced later through setIconBackgroundColor, which rebuilds both tints
 * on each call.
 */
package better.musicplayer.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.ColorUtil
import musicplayer.mp3player.musicapp.R
import colors.ColorShades
import theme.ThemeColors

class ColorIconsImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1,
)
    : AppCompatImageView(context, attrs, defStyleAttr){
    init {
        context.obtainStyledAttributes(attrs, R.styleable.ColorIconsImageView, 0, 0)
            .apply {
                setIconBackgroundColor(getColor(2, Color.RED))
                recycle()
            }
    }

    fun setIconBackgroundColor(color: Int) {
        background = ContextCompat.getDrawable(context, R.drawable.color_circle_gradient)
        // In a dark theme with desaturated colours enabled, the circle uses the colour at reduced
        // saturation and the icon takes the theme's surface colour; otherwise both tints derive
        // from the same colour via ColorShades.
        if (ThemeColors.isDarkTheme(context) && PreferenceUtil.instance.desaturatedColor) {
            backgroundTintList = ColorStateList.valueOf(ColorUtil.adjustSaturation(color, 0.4f))
            imageTintList = ColorStateList.valueOf(ThemeColors.resolveColor(context, R.attr.colorSurface))
        } else {
            backgroundTintList = ColorStateList.valueOf(ColorShades.tint(color, 0.22f))
            imageTintList = ColorStateList.valueOf(ColorShades.shade(color, 0.75f))
        }
        // Requests a new layout and a redraw so the swapped background and tints show at once.
        requestLayout()
        invalidate()
    }
}
