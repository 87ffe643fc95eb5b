package extensions

import android.content.res.ColorStateList
import android.graphics.Color
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import musicplayer.mp3player.musicapp.R
import theme.ThemeColors

/** Fills the button with the theme's accent colour, with white text and icon. */
fun ExtendedFloatingActionButton.applyAccentColor() {
    backgroundTintList = ColorStateList.valueOf(ThemeColors.resolveColor(context, R.attr.colorAccent))
    setTextColor(Color.WHITE)
    iconTint = ColorStateList.valueOf(Color.WHITE)
}
