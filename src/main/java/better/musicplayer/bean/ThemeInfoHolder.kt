package better.musicplayer.bean

import better.musicplayer.MainApplication
import androidx.appcompat.view.ContextThemeWrapper as ThemedContext

/**
 * ThemedContext bound to one color; the context may be null.
 */
class ThemeInfoHolder(
    context: MainApplication?,
    color: Int,
) : ThemedContext(context, color)
