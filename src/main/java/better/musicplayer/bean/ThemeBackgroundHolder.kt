package better.musicplayer.bean

import better.musicplayer.MainApplication
import themes.ThemedContext

/**
 * Same constructor shape as ThemeInfoHolder, bound to a background color.
 */
class ThemeBackgroundHolder(
    context: MainApplication?,
    color: Int,
) : ThemedContext(context, color)
