package timeutils;

import java.util.concurrent.TimeUnit;

public final class TimeUtils {
    private TimeUtils() {
    }

    public static long daysToMillis(int days) {
        return TimeUnit.DAYS.toMillis(days);
    }

    /** A delay of the given seconds, in millis. */
    public static long delayMillis(int seconds) {
        return TimeUnit.SECONDS.toMillis(seconds);
    }
}
