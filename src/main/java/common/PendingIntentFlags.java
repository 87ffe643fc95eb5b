package common;

import android.app.PendingIntent;
import android.os.Build;

public final class PendingIntentFlags {
    private PendingIntentFlags() {
    }

    /** Update the extras of an existing intent; immutable where the platform asks for it (API 23+). */
    public static int getFlags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }
}
