// Stand-in for the tv.athena framework's coroutine task: a block run once on the chosen executor.
package tv.athena.util.taskexecutor;

import java.util.concurrent.Executor;

public class CoroutineTask {
    private final Runnable block;
    private Executor executor = TaskExecutor2.BACKGROUND;

    private CoroutineTask(Runnable block) {
        this.block = block;
    }

    public static CoroutineTask create(Runnable block) {
        return new CoroutineTask(block);
    }

    public CoroutineTask runOn(Executor executor) {
        this.executor = executor;
        return this;
    }

    public void start() {
        executor.execute(block);
    }
}
