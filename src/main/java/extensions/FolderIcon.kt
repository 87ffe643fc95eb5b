package extensions

import android.content.res.ColorStateList
import android.widget.ImageView
import musicplayer.mp3player.musicapp.R
import theme.ThemeColors

/**
 * The folders button on a folder's own video list stands for the view already open: it takes the
 * theme's accent colour.
 */
fun ImageView.setupFolderIcon() {
    imageTintList = ColorStateList.valueOf(ThemeColors.resolveColor(context, R.attr.colorAccent))
}
