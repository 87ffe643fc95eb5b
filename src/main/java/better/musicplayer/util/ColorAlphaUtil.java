/*
 * Scales the alpha channel of an ARGB color int by a factor while keeping its RGB bits.
 */
package better.musicplayer.util;

import android.graphics.Color;

public class ColorAlphaUtil {

    public static int clampInt(int value, int min, int max) {
        return value >= min ? Math.min(value, max) : min;
    }

    public static int multiplyAlpha(int color, float alphaFactor) {
        if (Float.compare(alphaFactor, 1.0F) == 0) {
            return color;
        } else {
            // Alpha is rounded by adding 0.5 and then clamped to 0..255, so alpha 255 with factor
            // 0.5 becomes 128.
            return color & 16777215 | clampInt((int)((float)Color.alpha(color) * alphaFactor + 0.5F), 0, 255) << 24;
        }
    }

}
