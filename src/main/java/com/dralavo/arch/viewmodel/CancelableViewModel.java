/*
 * A ViewModel that sends Observable and Single work through one CancelHub. Each enqueue returns a
 * Cancelable for that call, and onCleared cancels all outstanding calls. A null callback is
 * allowed because dispatch skips it.
 */
package com.dralavo.arch.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * 描述：在onCleared时取消所有未完成请求的ViewModel
 *
 */
public class CancelableViewModel extends ViewModel {

    private CancelHub cancelHub = new CancelHub();

    /**
     * 请求放入排队队列
     *
     * @param observable 被观察的源
     * @param callback   数据回调
     * @return 返回一个Cancelable，可以用于取消这个call
     */
    protected <T> Cancelable enqueue(Observable<T> observable,
                                     @Nullable ViewModelCallback<T> callback) {
        return cancelHub.enqueue(observable, callback);
    }

    /**
     * 请求放入排队队列
     *
     * @param single   被观察的源
     * @param callback 数据回调
     * @return 返回一个Cancelable，可以用于取消这个call
     */
    protected <T> Cancelable enqueue(Single<T> single,
                                     @Nullable ViewModelCallback<T> callback) {
        return cancelHub.enqueue(single, callback);
    }

    @Override
    protected void onCleared() {
        // Cancels before the superclass clears, so no callback reaches a cleared model.
        cancelHub.cancelAll();
        super.onCleared();
    }
}
