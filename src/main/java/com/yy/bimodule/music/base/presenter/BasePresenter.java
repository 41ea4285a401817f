package com.yy.bimodule.music.base.presenter;

/**
 * A presenter holds its view while the screen is alive; detachView drops it.
 */
public abstract class BasePresenter<V> {
    private V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    protected V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }
}
