/*
 * Runs Runnable items one after another on a background thread that has its own Looper. Items
 * enqueued before the looper exists wait in pending, and onStart2 posts them once run has prepared
 * the looper; later items go straight to the handler. getHandler blocks until run publishes the
 * looper. onStop2 drops whatever is still pending or queued when the loop ends.
 */
package com.bi.minivideo.expose;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.yy.mobile.util.log.MLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ExposeHandlerThread<T extends Runnable> extends Thread  {
    List<T> pending = new LinkedList<>();

    Handler handler;
    Looper looper;  //关联运行在当前线程的Looper对象

    int threadId = -1;

    /**
     * 外部调用入口
     */
    public synchronized void enqueue2(T item) {
        MLog.debug("ExposeHandlerThread", "enqueue():" + item + ", isAlive():" + isAlive());
        if (item == null) {
            return;
        }

        // Posting needs both a live thread and a published looper; otherwise the item waits in
        // pending for onStart2.
        if (isAlive() && looper != null) {
            getHandler().post(item);
        } else {
            pending.add(item);
        }
    }

    public synchronized void stopSafely2() {
        MLog.debug("ExposeHandlerThread", "stopSafely()");
        if (looper == null) {
            return;
        }
        // quitSafely lets messages that are already due finish before the loop exits.
        looper.quitSafely();
    }

    @Override
    public void run() {

        threadId = Process.myTid();

        try {
            Looper.prepare();
            // Sets the looper under the monitor and wakes any getHandler call blocked in wait.
            synchronized (this) {
                looper = Looper.myLooper();
                notifyAll();
            }

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            onStart2();
            Looper.loop();
        } finally {
            // Runs even if the loop throws, so pending items and queued messages are always
            // discarded.
            onStop2();
        }

        threadId = -1;
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    public Handler getHandler() {
        // Throws if called before the thread starts. Once started, it waits on the monitor until
        // run sets the looper, and an interrupt is only printed before waiting again.
        if (!isAlive()) {
            throw new IllegalArgumentException("thread is not start.");
        }

        synchronized (this) {
            while (isAlive() && looper == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        if (handler == null) {
            handler = new Handler(looper);
        }
        return handler;
    }

    @CallSuper
    public void onStart2() {
        MLog.debug("ExposeHandlerThread", "onStart():" + pending);
        if (pending != null && !pending.isEmpty()) {
            final Iterator<T> iterator = pending.iterator();
            while (iterator.hasNext()) {
                // Here the looper is set and the thread is alive, so enqueue2 posts the item
                // instead of adding it back to pending.
                enqueue2(iterator.next());
                iterator.remove();
            }
        }
    }

    @CallSuper
    public void onStop2() {
        MLog.debug("ExposeHandlerThread", "onStop():" + pending);
        pending.clear();

        if (isAlive() && looper != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
    }

}
