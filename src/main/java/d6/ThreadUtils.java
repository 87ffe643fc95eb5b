/*
 * Creates thread pools whose threads are named after the pool with a running number, such as
 * name-1 and name-2.
 */
package d6;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadUtils {
    private ThreadUtils() {
    }

    /** A pool of core..max threads named name-1, name-2 ..., idle extra threads ending after keepAliveSeconds. */
    public static ExecutorService newExecutor(int core, int max, long keepAliveSeconds, String name) {
        // The thread factory below shares this one counter, so each new thread in the pool takes
        // the next number and numbers are not reused.
        AtomicInteger count = new AtomicInteger();
        return new ThreadPoolExecutor(core, max, keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                runnable -> new Thread(runnable, name + "-" + count.incrementAndGet()));
    }
}
