/*
 * Passes each task to a fixed-size executor made in the constructor; tasks beyond the thread count
 * wait in its queue until a worker frees.
 */
package threads;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A fixed number of worker threads. */
public class ThreadPool implements Executor {
    private final ExecutorService executor;

    public ThreadPool(int threads) {
        executor = Executors.newFixedThreadPool(threads);
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
