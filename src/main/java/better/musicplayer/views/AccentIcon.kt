/*
 * Image view that, once at construction, tints its drawable with the colour
 * AccentColors.accentColor returns for this view; later theme changes are not reapplied.
 */
package better.musicplayer.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import colors.AccentColors

class AccentIcon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1,
) : AppCompatImageView(context, attrs, defStyleAttr) {
    init {
        imageTintList = ColorStateList.valueOf(AccentColors.accentColor(this))
    }
}
