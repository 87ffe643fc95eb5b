/*
 * Shares one cached thread pool that creates threads on demand and reuses idle ones.
 */
package better.musicplayer.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {

    public static ExecutorService cachedExecutor = Executors.newCachedThreadPool();

}
