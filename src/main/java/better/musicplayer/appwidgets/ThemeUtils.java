/*
 * Finds the theme that applies to a Context and resolves color strings against it.
 */
package better.musicplayer.appwidgets;

import android.content.Context;
import android.graphics.Color;

import better.musicplayer.activities.base.BaseActivity;

public class ThemeUtils {
    static {
        Color.parseColor("#1F000000");
        Color.parseColor("#33FFFFFF");
    }


    public static Integer resolveColor(Context context, String color, Integer defaultValue) {
        ThemeColors theme = getTheme(context);
        return theme.resolveColor(color, defaultValue);
    }

    /**
     * A BaseActivity's own non-null getThemeColors result wins. Any other Context, or a null
     * result, keeps defaultTheme.
     */
    public static ThemeColors pickTheme(Context context, ThemeColors defaultTheme) {
        ThemeColors theme = defaultTheme;
        if (context instanceof BaseActivity) {
            ThemeColors overrideTheme = ((BaseActivity) context).getThemeColors();
            if (overrideTheme != null) {
                theme = overrideTheme;
            }
        }
        return theme;
    }

    /**
     * The fallback is the repository's current theme, looked up again on every call.
     */
    public static ThemeColors getTheme(Context context) {
        return pickTheme(context, WidgetResourceRepository.getSkinRepository().getCurrentTheme());
    }
}
