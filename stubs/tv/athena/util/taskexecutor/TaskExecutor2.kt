// Stand-in for the tv.athena framework's task executor: runs a task on a background thread or the main thread and
// hands its result to a callback on the thread asked for.
package tv.athena.util.taskexecutor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

class TaskExecutor2<T>(private val task: () -> T) {
    private var runOn = BACKGROUND
    private var resultOn = MAIN
    private var onResult: ((T?) -> Unit)? = null

    fun runOn(where: Int) = apply { runOn = where }

    fun resultOn(where: Int) = apply { resultOn = where }

    fun onResult(callback: (T?) -> Unit) = apply { onResult = callback }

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
        private val pool = Executors.newCachedThreadPool()
        private val main by lazy { Handler(Looper.getMainLooper()) }

        private fun dispatch(where: Int, block: () -> Unit) {
            if (where == MAIN) main.post(block) else pool.execute(block)
        }
    }
}
