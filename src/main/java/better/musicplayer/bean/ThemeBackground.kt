/*
 * Describes a theme background; its init builds a themed wrapper from the application and color,
 * then discards it.
 */
package better.musicplayer.bean

import better.musicplayer.MainApplication

class ThemeBackground(
    val theme: String,
    val color: Int,
    val themeBgId: String,
    val themeBgSmallId: String,
    val themeBgName: String? = "",
    val isDark: Boolean = false,
) {
    init {
        ThemeBackgroundHolder(MainApplication.getInstance(), color)
    }
}
