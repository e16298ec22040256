package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton holding the one executor shared by the app's background work.
 */
public class ThreadPools {

    private static ThreadPools instance;
    /**
     * A cached pool adds a thread for each concurrent task and reuses idle ones. Nothing here ever
     * shuts it down.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ThreadPools getInstance() {
        if (instance == null) {
            instance = new ThreadPools();
        }
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
