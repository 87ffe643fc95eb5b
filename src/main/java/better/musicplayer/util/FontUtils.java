/*
 * Reads font_scale once at class load; applyFontScale leaves its TextView unchanged.
 */
package better.musicplayer.util;

import android.widget.TextView;

public  class FontUtils {

    static {
        AppPrefs.getFloatPref("font_scale", 0.0F);
    }

    public static void applyFontScale(int fontSize, TextView textView) {

    }
}
