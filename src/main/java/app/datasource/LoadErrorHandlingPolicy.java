package app.datasource;

import java.io.IOException;

/**
 * Policy for handling errors while loading data.
 */
public interface LoadErrorHandlingPolicy {

    /**
     * Returns the number of milliseconds to wait before attempting the load again.
     *
     * @param dataType       The type of data that failed to load.
     * @param loadDurationMs The duration in milliseconds up to the point at which the
     *                       load failed.
     * @param exception      The exception that caused the load to fail.
     * @param errorCount     The number of errors encountered, including this one.
     * @return The milliseconds that should elapse before attempting another load.
     */
    long getRetryDelayMsFor(int dataType, long loadDurationMs, IOException exception,
                            int errorCount);

    /**
     * Returns the minimum number of times to retry a load in the case of a load error.
     *
     * @param dataType The type of data to load.
     * @return The minimum number of times to retry a failed load.
     */
    int getMinimumLoadableRetryCount(int dataType);

    /**
     * Returns the duration for which the failed resource should be blacklisted.
     *
     * @param dataType       The type of data that failed to load.
     * @param loadDurationMs The duration in milliseconds up to the point at which the
     *                       load failed.
     * @param exception      The exception that caused the load to fail.
     * @param errorCount     The number of errors encountered, including this one.
     * @return The desired blacklist duration in milliseconds.
     */
    long getBlacklistDurationMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount);
}
