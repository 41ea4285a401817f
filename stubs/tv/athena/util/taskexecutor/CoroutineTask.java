// Stand-in for the tv.athena framework's coroutine task: a block run once on a background thread or the
// main thread (TaskExecutor2.BACKGROUND or MAIN), at once or after a delay; cancel() drops it if it has not run yet.
package tv.athena.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CoroutineTask {
    private static final Executor POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Runnable block;
    private int runOn = TaskExecutor2.BACKGROUND;
    private volatile boolean cancelled;

    private CoroutineTask(Runnable block) {
        this.block = () -> {
            if (!cancelled) {
                block.run();
            }
        };
    }

    public static CoroutineTask create(Runnable block) {
        return new CoroutineTask(block);
    }

    public CoroutineTask runOn(int where) {
        this.runOn = where;
        return this;
    }

    public void start() {
        if (runOn == TaskExecutor2.MAIN) {
            MAIN.post(block);
        } else {
            POOL.execute(block);
        }
    }

    /** Runs the block delayMs later: on the main thread, or handed to the pool then. */
    public CoroutineTask runDelayed(long delayMs) {
        MAIN.postDelayed(runOn == TaskExecutor2.MAIN ? block : () -> POOL.execute(block), delayMs);
        return this;
    }

    public void cancel() {
        cancelled = true;
    }
}
