package better.musicplayer.bean

import better.musicplayer.MainApplication
import androidx.appcompat.view.ContextThemeWrapper

/**
 * ContextThemeWrapper bound to one color; the context may be null.
 */
class ThemeInfoHolder(
    context: MainApplication?,
    color: Int,
) : ContextThemeWrapper(context, color)
