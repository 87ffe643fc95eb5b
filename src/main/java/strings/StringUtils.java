package strings;

import android.text.TextUtils;
import android.util.SizeF;
import android.graphics.Color;
import android.view.View;
import android.webkit.MimeTypeMap;

import java.util.List;
import java.util.Locale;

/** Null-safe string checks and parsing shared by the program. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /** Equal text; two nulls are equal. */
    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isSame(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    /** Whether the default locale is written right to left. */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** Whether the list holds the value, ignoring case. */
    public static boolean contains(List<String> list, String value) {
        if (list == null || value == null) {
            return false;
        }
        for (String item : list) {
            if (value.equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }

    public static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** A colour such as "#7DABF5", or defaultValue when the text is none. */
    public static Integer parseColor(String text, Integer defaultValue) {
        try {
            return Color.parseColor(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** "name.mp3" and "wav" give "name.wav". */
    public static String replaceSuffix(String name, String suffix) {
        return removeSuffix(name) + "." + suffix;
    }

    /** The extension of the path, else the one the MIME type stands for; "" when neither has one. */
    public static String getFileSuffix(String path, String mimeType) {
        if (path != null) {
            int dot = path.lastIndexOf('.');
            if (dot >= 0 && dot > path.lastIndexOf('/')) {
                return path.substring(dot + 1);
            }
        }
        String fromMime = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return fromMime == null ? "" : fromMime;
    }

    /** The name without its last extension. */
    public static String removeSuffix(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** "16:9" (or 16x9, 16*9, 16/9) as a size; null when it doesn't parse. */
    public static SizeF parseSize(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split("[:x*/]");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new SizeF(Float.parseFloat(parts[0].trim()), Float.parseFloat(parts[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
