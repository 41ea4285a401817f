/*
 * Keeps a pool of pre-inflated views for each layout id, so callers can take a ready view instead
 * of inflating one on demand. cacheViews runs cacheViewsInternal on an RxJava io thread. That call
 * replaces the layout's queue with a new one and fills it with count inflated views. getView polls
 * that queue and inflates synchronously when the queue is missing or empty. The ConcurrentHashMap
 * of LinkedBlockingQueues is the state shared between the background filler and the threads that
 * call getView; clear drops one layout's queue or all of them.
 */
package com.bi.minivideo.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.yy.mobile.util.log.MLog
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

class ViewCacheManager : IViewCache {

    companion object

    private lateinit var appContext: Context

    /**
     * The key is the layout resource id; each queue holds views inflated with no parent.
     */
    private var viewQueues: ConcurrentHashMap<Int, LinkedBlockingQueue<View>> = ConcurrentHashMap()

    /**
     * 得到view
     */
    override fun getView(inflateContext: Context?, layoutId: Int): View {
        System.currentTimeMillis()
        val queue = viewQueues[layoutId]
        var view = try {
            // poll removes the head or returns null when the queue is empty, so a queued view is
            // handed out once; a missing queue also gives null.
            queue?.poll()
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.error("ViewCacheManager", " getView error, e = %s ", e.message)
            null
        }

        // Cache miss, because there is no queue, it is empty, or filling is still running: inflate
        // now with the given context, or appContext, and no parent.
        if (view == null) { //兼容插入一条
            view = LayoutInflater.from(inflateContext ?: appContext).inflate(layoutId, null)
        }

        return view as View
    }


    /**
     * 缓存多个，异步
     */
    override fun cacheViews(inflateContext: Context?, layoutId: Int, count: Int) {
        //异步线程执行
        Single
                .create(SingleOnSubscribe<Any> { e -> cacheViewsInternal(inflateContext, layoutId, count) } as SingleOnSubscribe<Any>)
                .subscribeOn(Schedulers.io())
                .subscribe(CacheSuccessConsumer as Consumer<in Any>, CacheErrorConsumer as Consumer<in Throwable>)
    }


    /**
     * 异步插入的内部方法
     */
    private fun cacheViewsInternal(context: Context?, layoutId: Int, count: Int) {
        System.currentTimeMillis()

        // Requests with count 0 or layout id 0 return here and leave any existing queue untouched.
        if (count < 1 || layoutId <= 0) {
            return
        }

        try {
            // The old queue is emptied and the new one is published before it is filled, so
            // getView can take views while this loop is still adding them.
            viewQueues.get(layoutId)?.clear()
            val linkedBlockingQueue = LinkedBlockingQueue<View>()
            viewQueues[layoutId] = linkedBlockingQueue
            var context = context
            if (context == null) {
                context = appContext
            }
            // With count 3, three views are added; if an exception stops the loop, the views added
            // so far stay in the queue.
            for (i in 1..count) {
                linkedBlockingQueue.add(LayoutInflater.from(context).inflate(layoutId, null))
            }

        } catch (e: Exception) {
            e.printStackTrace()
            MLog.error("ViewCacheManager", " cacheViewsInternal error, e = %s ", e.message)
        }

    }

    override fun clear(layoutId: Int) {
        // Layout id 0 drops every queue; any other id removes only that layout's queue.
        if (layoutId == 0) {
            viewQueues.clear()
        } else {
            viewQueues.remove(layoutId)
        }
    }
}
