package com.dralavo.commonutil.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on a shared pool of background threads and hands results back to the main thread.
 */
public class TaskExecutor {

    /**
     * Receives the result of background work on the main thread.
     */
    public interface Callback {
        void onCallback(Object result);
    }

    /**
     * A submitted task, which can be cancelled before or while it runs.
     */
    public static class TaskFuture {
        private final Future<?> future;

        TaskFuture(Future<?> future) {
            this.future = future;
        }

        public boolean cancel(boolean mayInterruptIfRunning) {
            return future.cancel(mayInterruptIfRunning);
        }

        public boolean isDone() {
            return future.isDone();
        }
    }

    private static final ScheduledExecutorService POOL = Executors.newScheduledThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()), runnable -> {
                Thread thread = new Thread(runnable, "TaskExecutor");
                thread.setDaemon(true);
                return thread;
            });

    private static volatile Handler mainHandler;

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (TaskExecutor.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static TaskFuture submit(Runnable task) {
        return new TaskFuture(POOL.submit(task));
    }

    public static TaskFuture submitDelayed(Runnable task, long delayMillis) {
        return new TaskFuture(POOL.schedule(task, delayMillis, TimeUnit.MILLISECONDS));
    }

    /**
     * Queues the runnable on the main thread.
     */
    public static void post(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    /**
     * Runs the runnable at once when called on the main thread, else queues it there.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /**
     * Hands result to the callback on the main thread; a null callback is skipped.
     */
    public static void postCallback(final Callback callback, final Object result) {
        if (callback == null) {
            return;
        }
        post(() -> callback.onCallback(result));
    }
}
