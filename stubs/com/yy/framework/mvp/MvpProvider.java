// Stand-in for the YY framework's MVP owner (com.yy.framework.mvp.MvpProvider): the screen that holds
// a presenter P and is its view V.
package com.yy.framework.mvp;

public interface MvpProvider<P extends MvpPresenter<V>, V extends MvpView> {
    P getPresenter();

    V getMvpView();
}
