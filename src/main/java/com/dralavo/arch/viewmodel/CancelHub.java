/*
 * Tracks every CancelableCall created for a view model so they can be canceled together. Each
 * enqueue builds a call, registers it, starts it with the callback, and returns it as a
 * Cancelable. cancelAll cancels every registered call and empties the registry.
 */
package com.dralavo.arch.viewmodel;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 描述：取消Hub。管理所有的call，并能集中取消
 */
class CancelHub {

    private CancelableRegistry registry = new CancelableRegistry();

    public <T> Cancelable enqueue(Observable<T> observable,
                                  ViewModelCallback<T> callback) {
        CancelableCall<T> call = new CancelableCall<>(observable);
        this.registry.add(call);

        call.enqueue(callback);

        return call;
    }

    /**
     * 请求放入排队队列
     *
     * @return 返回一个Cancelable，可以用于取消这个call
     */
    public <T> Cancelable enqueue(Single<T> single,
                                  ViewModelCallback<T> callback) {
        CancelableCall<T> call = new CancelableCall<>(single);
        this.registry.add(call);

        call.enqueue(callback);

        return call;
    }

    public void cancelAll() {
        this.registry.cancelAll();
    }

    private static class CancelableRegistry {

        private static final int NORMAL_SIZE = 5;

        private List<CancelableCall> cancelables;

        public void add(CancelableCall call) {
            if (call == null) return;

            // The list is created on the first add with double-checked locking; until then
            // cancelAll returns at once.
            if (this.cancelables == null) {
                synchronized (this) {
                    if (this.cancelables == null) {
                        this.cancelables = new LinkedList<>();
                    }
                }
            }

            // Once five or more calls are held, finished or canceled ones are dropped before
            // adding. For example, five held with three done leaves two, and the new call makes
            // three.
            if (this.cancelables.size() >= NORMAL_SIZE) {
                synchronized (this) {
                    Iterator<CancelableCall> iterator = this.cancelables.iterator();
                    while (iterator.hasNext()) {
                        CancelableCall cancelable = iterator.next();
                        if (cancelable.isDone()) {
                            iterator.remove();
                        }
                    }
                }
            }

            synchronized (this) {
                this.cancelables.add(call);
            }
        }

        public void cancelAll() {
            if (this.cancelables == null) return;

            synchronized (this) {
                // Each call is canceled before the list is cleared, so running calls are disposed
                // and their callbacks dropped.
                for (CancelableCall cls : cancelables) {
                    cls.cancel();
                }
                this.cancelables.clear();
            }
        }
    }
}
