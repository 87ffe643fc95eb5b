package threads;

import java.util.concurrent.Executor;

import better.musicplayer.util.ThreadPools;

/** Runs work off the main thread on the program's shared pool (ThreadPools.cachedExecutor). */
public final class BackgroundExecutor implements Executor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    private static ThreadPool downloadThreadPool;

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        ThreadPools.cachedExecutor.execute(command);
    }

    /** A separate pool for downloads, so they don't hold up other background work. */
    public static synchronized ThreadPool getDownloadThreadPool() {
        if (downloadThreadPool == null) {
            downloadThreadPool = new ThreadPool(3);
        }
        return downloadThreadPool;
    }
}
