// Stand-in for the tv.athena framework's coroutine task: a block run once on a background thread or the
// main thread (TaskExecutor2.BACKGROUND or MAIN).
package tv.athena.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CoroutineTask {
    private static final Executor POOL = Executors.newCachedThreadPool();
    private final Runnable block;
    private int runOn = TaskExecutor2.BACKGROUND;

    private CoroutineTask(Runnable block) {
        this.block = block;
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
            new Handler(Looper.getMainLooper()).post(block);
        } else {
            POOL.execute(block);
        }
    }
}
