/*
 * Wraps one RxJava source so that a view model can run it once and cancel it. enqueue stores the
 * callback and subscribes on the io scheduler, with delivery on the Android main thread. Each
 * observer saves its Disposable or Subscription in resource, wraps values and errors in Result,
 * and passes them to dispatch. finish and cancel both clear the callback, and dispatch drops
 * results once either has run. done and canceled are volatile, so their writes are visible to
 * other threads.
 */
package com.dralavo.arch.viewmodel;

import androidx.annotation.MainThread;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

/**
 * 描述：取消操作的单次请求
 */
class CancelableCall<T> implements Cancelable {

    /**
     * 单次请求是否完成
     */
    private volatile boolean done = false;

    /**
     * 单次请求是否被取消
     */
    private volatile boolean canceled = false;

    /**
     * 是否放入过队列
     */
    private boolean enqueued = false;

    /**
     * 请求引用
     */
    private Object source;

    /**
     * 请求的返回
     */
    private Object resource;


    /**
     * 请求回调，cancel的时候，会将其调成null
     */
    private ViewModelCallback<T> callback;

    /**
     * 使用一个被观察的源
     *
     * @param source 被观察的源
     */
    public CancelableCall(Observable<T> source) {
        // The source is kept as an Object; enqueue later picks the subscribe path by its runtime
        // type.
        this.source = source;
    }

    public CancelableCall(Single<T> source) {
        this.source = source;
    }

    @MainThread
    @Override
    public void cancel() {
        // The flag and the cleared callback stop dispatch even if cancel runs before onSubscribe
        // has stored resource, when there is nothing yet to dispose.
        this.canceled = true;
        this.callback = null;
        if (resource instanceof Disposable) {
            ((Disposable) resource).dispose();
        } else if (resource instanceof Subscription) {
            ((Subscription) resource).cancel();
        }
    }

    @MainThread
    @Override
    public boolean isDone() {
        // Canceled counts as done, which lets CancelHub prune canceled calls as well as finished
        // ones.
        return done || canceled;
    }

    @MainThread
    @Override
    public boolean isCanceled() {
        return this.canceled;
    }

    /**
     * 使用队列排队这个call
     *
     * @param callback {@link ViewModelCallback}
     */
    @MainThread
    public void enqueue(ViewModelCallback<T> callback) {
        // 只能执行一次
        synchronized (this) {
            // The check and the set share a lock, so a second enqueue, even from another thread,
            // throws IllegalStateException.
            if (enqueued) {
                throw new IllegalStateException("ViewModelCall只能enqueue一次");
            } else {
                enqueued = true;
            }
        }

        // 执行过了，或者，被调用了取消，就不执行
        if (canceled || done) return;

        // 在主线程内执行一次，所以也只可以在主线程调用这个方法
        this.callback = callback;

        // 把Call的执行放入线程池
        if (source instanceof Observable) {
            // The path is chosen by runtime type; anything that is not an Observable, Single or
            // Flowable is cast to Maybe.
            subscribeObservable((Observable) source);
        } else if (source instanceof Single) {
            subscribeSingle((Single) source);
        } else if (source instanceof Flowable) {
            subscribeFlowable((Flowable) source);
        } else {
            subscribeMaybe((Maybe) source);
        }
    }

    private void subscribeObservable(Observable<T> observable) {
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        // Kept so that cancel can dispose the subscription.
                        resource = disposable;
                    }

                    @Override
                    public void onNext(@NonNull T value) {
                        // Each emitted item is dispatched; the call stays open until onComplete or
                        // onError.
                        Result<T> result = new Result<>(value, null);
                        dispatch(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable error) {
                        // The error is delivered as a Result with a null value, then the call
                        // finishes so no later result is dispatched.
                        Result<T> result = new Result<>(null, error);
                        dispatch(result);
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        // Completion delivers nothing to the callback; it only marks the call
                        // done.
                        finish();
                    }
                });
    }

    private void subscribeSingle(Single<T> single) {
        single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<T>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        resource = disposable;
                    }

                    @Override
                    public void onSuccess(@NonNull T value) {
                        // A Single yields one result, so success both dispatches and finishes.
                        Result<T> result = new Result<>(value, null);
                        dispatch(result);
                        finish();
                    }

                    @Override
                    public void onError(@NonNull Throwable error) {
                        Result<T> result = new Result<>(null, error);
                        dispatch(result);
                        finish();
                    }
                });
    }

    private void subscribeFlowable(Flowable<T> flowable) {
        flowable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowableSubscriber<T>() {
                    @Override
                    public void onSubscribe(@NonNull Subscription subscription) {
                        // The Subscription is stored so that cancel can call its cancel method
                        // instead of dispose.
                        resource = subscription;
                    }

                    @Override
                    public void onNext(T value) {
                        Result<T> result = new Result<>(value, null);
                        dispatch(result);
                    }

                    @Override
                    public void onError(Throwable error) {
                        Result<T> result = new Result<>(null, error);
                        dispatch(result);
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        finish();
                    }
                });
    }

    private void subscribeMaybe(Maybe<T> maybe) {
        maybe
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MaybeObserver<T>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        resource = disposable;
                    }

                    @Override
                    public void onSuccess(@NonNull T value) {
                        Result<T> result = new Result<>(value, null);
                        dispatch(result);
                        finish();
                    }

                    @Override
                    public void onError(@NonNull Throwable error) {
                        Result<T> result = new Result<>(null, error);
                        dispatch(result);
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        // An empty Maybe completes without a value, so the callback receives no
                        // Result in that case.
                        finish();
                    }
                });
    }

    /**
     * 将call的完成状态进行变更
     */
    private void finish() {
        // Clearing the callback releases the caller's reference and makes later dispatch calls
        // return early.
        this.done = true;
        this.callback = null;
    }

    /**
     * 分发call的返回结果。在main线程中被执行
     *
     * @param result call返回的结果实例
     */
    private void dispatch(final Result<T> result) {
        // Runs on the main thread because every source is observed there; callback is null after a
        // null argument, finish or cancel.
        if (callback == null || canceled) return;

        this.callback.onCallback(result);
    }
}
