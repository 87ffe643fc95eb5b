package colors

import better.musicplayer.MainApplication
import extensions.FragmentUtils
import theme.ThemeManager

/** Which kind of app theme is chosen: the plain dark one, a light one, or neither (a coloured or picture theme). */
object ColorPalette {
    val isDarkTheme: Boolean
        get() = FragmentUtils.getCurrentTheme(MainApplication.getContext()) == ThemeManager.darkThemeKey

    val isLightTheme: Boolean
        get() = ThemeManager.isLightTheme(MainApplication.getContext())
}
