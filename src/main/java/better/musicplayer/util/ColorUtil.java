/*
 * Blends the HSV saturation of a color toward a fixed level, and builds a Palette from a bitmap.
 */
package better.musicplayer.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.palette.graphics.Palette;

public class ColorUtil {

    public static int adjustSaturation(int color, float significantColorSaturation) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Saturation is a linear blend between the color's own saturation and 0.2, weighted by the
        // factor. For example, s 0.8 with factor 0.5 gives 0.4 + 0.1 = 0.5. Hue and value stay as
        // they were.
        float saturation = hsv[1] / 1.f * significantColorSaturation + 0.2f * (1.f - significantColorSaturation);
        hsv[1] = saturation;
        return Color.HSVToColor(hsv);
    }

    public static Palette getPalette(Bitmap bitmap) {
        // A null bitmap gives null; any other bitmap has its palette generated synchronously on
        // the calling thread.
        return bitmap == null ? null : Palette.from(bitmap).generate();
    }

}
