// Stand-in for the tv.athena framework's task executor: the threads a task can run on.
package tv.athena.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskExecutor2 {
    /** A pool of background threads. */
    public static final Executor BACKGROUND = Executors.newCachedThreadPool();
    /** The main (UI) thread. */
    public static final Executor MAIN = r -> new Handler(Looper.getMainLooper()).post(r);
}
