/*
 * ContextThemeWrapper over the application that uses color as its theme resource id.
 */
package better.musicplayer.bean

import better.musicplayer.MainApplication
import androidx.appcompat.view.ContextThemeWrapper

class ThemeBackgroundHolder(
    context: MainApplication?,
    color: Int,
) : ContextThemeWrapper(context, color)
