package com.bi.basesdk.mvp.presenter;

import com.bi.basesdk.mvp.view.BaseView;

import tv.athena.core.sly.SlyBus;

/**
 * Subscribes to the Sly bus while a view is attached.
 * <p>
 * Not thread safe.
 */
public class BasePresenterImpl<T extends BaseView> implements BasePresenter<T> {
    protected T view;

    @Override
    public void attachView(T t) {
        view = t;
        // The view is set before subscribing, so bus messages arriving after subscription see it.
        SlyBus.INSTANCE.subscribe(this);
    }

    @Override
    public void detachView() {
        // Unsubscribing first means no bus message reaches the presenter after view becomes null.
        SlyBus.INSTANCE.unSubscribe(this);
        view = null;
    }
}
