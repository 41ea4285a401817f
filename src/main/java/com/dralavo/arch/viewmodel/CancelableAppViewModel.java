/*
 * An AndroidViewModel that sends Observable and Single work through one CancelHub. Each enqueue
 * returns a Cancelable for cancelling that one call, and onCleared cancels every outstanding call.
 * A null callback is allowed because CancelableCall skips dispatch when it has none.
 */
package com.dralavo.arch.viewmodel;

import android.app.Application;

import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * 描述：可集中取消请求的AndroidViewModel，onCleared时取消所有请求
 *
 */
public class CancelableAppViewModel extends AndroidViewModel {

    private CancelHub cancelHub = new CancelHub();

    public CancelableAppViewModel(Application application) {
        super(application);
    }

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
        // Cancels first so that no callback reaches a cleared model.
        cancelHub.cancelAll();
        super.onCleared();
    }
}
