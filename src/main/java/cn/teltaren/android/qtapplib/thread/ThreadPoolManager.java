package cn.teltaren.android.qtapplib.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks off the main thread: long tasks on a growing pool, short tasks on a small fixed pool.
 */
public class ThreadPoolManager {

    private static final int SHORT_POOL_SIZE = 4;

    private static final ThreadPoolManager instance = new ThreadPoolManager();

    private static final ExecutorService longPool = Executors.newCachedThreadPool(new NamedThreadFactory("long-task-"));
    private static final ExecutorService shortPool = Executors.newFixedThreadPool(SHORT_POOL_SIZE, new NamedThreadFactory("short-task-"));

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public static void postLongTask(ThreadPoolTask task) {
        if (task != null) {
            longPool.execute(task);
        }
    }

    public static void postShortTask(ThreadPoolTask task) {
        if (task != null) {
            shortPool.execute(task);
        }
    }

    /**
     * Runs the task on the main thread, always posted, even when called from the main thread.
     */
    public static void postMainThread(ThreadPoolTask task) {
        if (task != null) {
            getMainHandler().post(task);
        }
    }

    public static <P, G, R> void postAsyncTask(final ThreadPoolAsyncTask<P, G, R> task) {
        if (task == null) {
            return;
        }
        shortPool.execute(new Runnable() {
            @Override
            public void run() {
                final R result = task.runInBackground();
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        task.deliverResult(result);
                    }
                });
            }
        });
    }

    /**
     * Thread.sleep that returns early, with the interrupt flag set again, when interrupted.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final String prefix;
        private final AtomicInteger count = new AtomicInteger();

        NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, prefix + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
