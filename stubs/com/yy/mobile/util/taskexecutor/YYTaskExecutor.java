// Stand-in for the YY mobile framework's task executor (com.yy.mobile.util.taskexecutor.YYTaskExecutor):
// a cached background pool and the main-thread handler.
package com.yy.mobile.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class YYTaskExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static Handler mainHandler;
    private static final java.util.Map<Runnable, Runnable> DELAYED = new java.util.concurrent.ConcurrentHashMap<>();

    private YYTaskExecutor() {
    }

    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static void execute(Runnable task, long delayMillis) {
        Runnable start = () -> {
            DELAYED.remove(task);
            POOL.execute(task);
        };
        DELAYED.put(task, start);
        main().postDelayed(start, delayMillis);
    }

    /** Drops a task that still waits for its delay; one already running goes on. */
    public static void removeTask(Runnable task) {
        Runnable start = DELAYED.remove(task);
        if (start != null) {
            main().removeCallbacks(start);
        }
    }

    /** Runs the task on the pool, then the callback on the main thread. */
    public static void execute(Runnable task, Runnable mainCallback) {
        POOL.execute(() -> {
            task.run();
            main().post(mainCallback);
        });
    }

    /** The priority is not used: the pool runs every task as it comes. */
    public static void execute(Runnable task, long delayMillis, int priority) {
        execute(task, delayMillis);
    }

    public static void postToMainThread(Runnable task) {
        main().post(task);
    }

    public static void postToMainThread(Runnable task, long delayMillis) {
        main().postDelayed(task, delayMillis);
    }

    public static void removeRunnableFromMainThread(Runnable task) {
        main().removeCallbacks(task);
    }

    /** The pool that runs background (I/O) work. */
    public static ExecutorService getIOThreadPool() {
        return POOL;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
