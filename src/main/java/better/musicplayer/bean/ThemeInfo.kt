/*
 * Describes a theme's colors, dark flag and optional background bitmap and ids. Each new instance
 * registers itself in ThemeManager's key map under its theme name, where assigning to an existing
 * key replaces the earlier entry. It also builds a themed wrapper from primaryColor.
 */
package better.musicplayer.bean

import android.graphics.Bitmap
import theme.ThemeManager
import better.musicplayer.MainApplication
import androidx.appcompat.view.ContextThemeWrapper

class ThemeInfo(
    val theme: String,
    val primaryColor: Int,
    val accentColor: Int,
    val textColor: Int,
    val isDark: Boolean = false,
    bitmap: Bitmap? = null,
    bgId: String? = null,
    id: String? = "",
) {
    val bitmap: Bitmap?
    val bgId: String?
    val bgSmallId: String?
    val holder: ContextThemeWrapper

    init {
        this.bitmap = bitmap
        this.bgId = bgId
        // The id parameter is stored as bgSmallId.
        this.bgSmallId = id
        ThemeManager.instance.getThemesByKey()[theme] = this
        holder = ThemeInfoHolder(MainApplication.getInstance(), primaryColor)
    }
}
