// Stand-in for the tv.athena framework's task executor: a block run once on the main thread or on a
// background thread, at once or after a delay; cancel() drops it if it has not run yet.
package tv.athena.util.taskexecutor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

enum class TaskDispatchers { MAIN, BACKGROUND }

class CoroutineTask<T> private constructor(private val block: () -> T) {
    private var dispatcher = TaskDispatchers.BACKGROUND
    private var cancelled = false
    private var pending: Future<*>? = null
    private val runnable = Runnable { if (!cancelled) block() }

    companion object {
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
        private val background: ScheduledExecutorService by lazy { Executors.newScheduledThreadPool(2) }

        @JvmStatic
        fun <T> create(block: () -> T): CoroutineTask<T> = CoroutineTask(block)
    }

    fun runOn(dispatcher: TaskDispatchers): CoroutineTask<T> {
        this.dispatcher = dispatcher
        return this
    }

    /** The thread as TaskExecutor2 names it: TaskExecutor2.MAIN or TaskExecutor2.BACKGROUND. */
    fun runOn(where: Int): CoroutineTask<T> =
        runOn(if (where == TaskExecutor2.MAIN) TaskDispatchers.MAIN else TaskDispatchers.BACKGROUND)

    fun runDelayed(delayMs: Long): CoroutineTask<T> {
        if (dispatcher == TaskDispatchers.MAIN) {
            mainHandler.postDelayed(runnable, delayMs)
        } else {
            pending = background.schedule(runnable, delayMs, TimeUnit.MILLISECONDS)
        }
        return this
    }

    fun start(): CoroutineTask<T> = runDelayed(0)

    fun cancel() {
        cancelled = true
        mainHandler.removeCallbacks(runnable)
        pending?.cancel(false)
    }
}
