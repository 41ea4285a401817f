/*
 * Static entry points that wrap each of the three call shapes in its matching Observable adapter.
 * The class cannot be instantiated and holds no state.
 */
package com.dralavo.arch.observable;

import io.reactivex.Observable;

public final class CallObservables {
    private CallObservables() {
    }

    /**
     * 快速转换异步调用为Observable, 当前Observable只接收一个onNext, 再接收一个onComplete消息
     */
    public static <T> Observable<T> fromAsyncCall(AsyncCall<T> call) {
        return new AsyncCallObservable<T>(call);
    }

    /**
     * 快速转换可多次回调onNext的异步调用为Observable
     */
    public static <T> Observable<T> fromAsyncMultiCall(AsyncMultiCall<T> call) {
        return new AsyncMultiCallObservable<>(call);
    }

    /**
     * 快速转换同步调用为Observable, 执行异常通过onError下发
     */
    public static <T> Observable<T> fromSyncCall(SyncCall<T> call) {
        // execute runs synchronously on the thread that subscribes.
        return new SyncCallObservable<T>(call);
    }
}
