// Stand-in for the tv.athena framework's task executor: runs a task on a background thread or the main thread and
// hands its result to a callback on the thread asked for.
package tv.athena.util.taskexecutor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import kotlinx.coroutines.experimental.CoroutineScope

class TaskExecutor2<T>(private val task: () -> T) {
    /**
     * A task that is handed the coroutine scope it runs in, a (CoroutineScope) -> T from Java callers; here it runs on
     * a plain thread, so it is handed none. Typed as any function so that Kotlin's lambdas keep to the constructor
     * above.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(task: Function<T>) : this(fun(): T = (task as (CoroutineScope?) -> T)(null))

    private var runOn = BACKGROUND
    private var resultOn = MAIN
    private var onResult: ((T?) -> Unit)? = null

    fun runOn(where: Int) = apply { runOn = where }

    fun resultOn(where: Int) = apply { resultOn = where }

    fun callbackOn(where: Int) = resultOn(where)

    fun onResult(callback: (T?) -> Unit) = apply { onResult = callback }

    fun setDispatcher(where: Int) = runOn(where)

    fun onComplete(callback: (T?) -> Any?) = onResult { callback(it) }

    fun start() = execute()

    fun execute() {
        val job = Runnable {
            val result = task()
            onResult?.let { callback -> dispatch(resultOn) { callback(result) } }
        }
        dispatch(runOn, job::run)
    }

    /** Runs the task (and hands on its result) after delayMs milliseconds. */
    fun runDelayed(delayMs: Long) {
        main.postDelayed({ execute() }, delayMs)
    }

    companion object {
        const val BACKGROUND = 0
        const val MAIN = 1
        const val DEFAULT_DISPATCHER = BACKGROUND
        private val pool = Executors.newCachedThreadPool()
        private val main by lazy { Handler(Looper.getMainLooper()) }

        private fun dispatch(where: Int, block: () -> Unit) {
            if (where == MAIN) main.post(block) else pool.execute(block)
        }
    }
}
