// Stand-in for the YY framework's MVP presenter (com.yy.framework.mvp.MvpPresenter): it holds the
// view it was attached to and follows the screen's lifecycle.
package com.yy.framework.mvp;

import android.os.Bundle;

public abstract class MvpPresenter<V extends MvpView> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        view = null;
    }
}
