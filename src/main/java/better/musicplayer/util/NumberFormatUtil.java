/*
 * Formats an int with the default locale's digits, falling back to plain String.valueOf if
 * formatting throws.
 */
package better.musicplayer.util;

import android.util.Log;

import java.util.Locale;

public class NumberFormatUtil {
    public static String formatNumber(int number){
        try {
            // Under a locale with its own digit set, the result uses those digits rather than
            // ASCII digits.
            return String.format(Locale.getDefault(), "%d", number);
        } catch (Exception e) {
            Log.e("tage=", e.getMessage());
            return String.valueOf(number);
        }
    }
}
