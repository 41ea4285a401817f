/*
 * Runs startup work as two queues of StartUpTask, a main queue on the caller's thread and a
 * background queue on a TaskExecutor thread. Each queue is a chain: running a task polls it off
 * the head, and the task's onNext callback polls the next one, until the empty queue reaches
 * onComplete. Both chains share the Activity passed to start. The chain continues only if each
 * task calls onNext.
 */
package com.ai.fly.biz.startup

import android.app.Activity
import com.ai.fly.biz.startup.tasks.AdsInitTask
import com.ai.fly.biz.startup.tasks.ServiceCheckTask
import com.ai.fly.biz.startup.tasks.VideoPlayerInitTask
import com.dralavo.commonutil.thread.TaskExecutor
import java.util.LinkedList

class StartUpDispatcher {

    /**
     * Set by the first start call, so later calls return before queuing anything again.
     */
    private var started = false

    private val mainTasks = LinkedList<StartUpTask>()
    /**
     * Filled in init and drained head first by poll, so tasks run in the order they were offered.
     */
    private val backgroundTasks = LinkedList<StartUpTask>()

    // Each finished task triggers the next one in its queue
    private val mainListener = object : StartUpListener {
        override fun onNext(activity: Activity?) {
            runMainTasks(activity)
        }

        override fun onComplete() {

        }
    }

    /**
     * Same chaining as mainListener, but it drains backgroundTasks on whichever thread the
     * finishing task calls onNext from.
     */
    private val backgroundListener = object : StartUpListener {
        override fun onNext(activity: Activity?) {
            runBackgroundTasks(activity)
        }

        override fun onComplete() {

        }
    }

    /**
     * The order here is the run order: video player setup, then service checks, then ads.
     */
    init {
        backgroundTasks.apply {
            offer(VideoPlayerInitTask())
            offer(ServiceCheckTask())
            offer(AdsInitTask())
        }
    }


    fun start(activity: Activity) {
        if (started) {
            return
        }

        started = true

        // The main chain runs synchronously before the background chain is submitted.
        runMainTasks(activity)
        // All three background tasks call onNext inline, so the whole chain runs on this one
        // executor thread; a throw in one task stops the tasks after it.
        TaskExecutor.submit {
            runBackgroundTasks(activity)
        }
    }

    private fun runMainTasks(activity: Activity?) {
        if (mainTasks.isNotEmpty()) {
            // poll removes the task, so each task runs at most once per dispatcher.
            mainTasks.poll().execute(activity, mainListener)
        } else {
            mainListener.onComplete()
        }
    }

    private fun runBackgroundTasks(activity: Activity?) {
        if (backgroundTasks.isNotEmpty()) {
            backgroundTasks.poll().execute(activity, backgroundListener)
        } else {
            backgroundListener.onComplete()
        }
    }

}
