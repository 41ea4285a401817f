/*
 * Base fragment that binds an MVP presenter to the Android fragment lifecycle. onCreate builds the
 * presenter through a lazily created MvpDelegate, and each later lifecycle callback forwards to
 * the presenter after the superclass call. The fragment itself serves as the view V.
 */
package com.yy.framework.basic;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.yy.framework.mvp.MvpDelegate;
import com.yy.framework.mvp.MvpPresenter;
import com.yy.framework.mvp.MvpProvider;
import com.yy.framework.mvp.MvpView;

public abstract class BaseMvpFragment<P extends MvpPresenter<V>, V extends MvpView> extends BaseFragment
        implements MvpProvider<P, V> {

    protected P presenter;
    private MvpDelegate<P, V> mvpDelegate;

    public BaseMvpFragment() {
        super();
    }

    /**
     * Get P presenter
     */
    public P getOrCreatePresenter() {
        // The presenter is cached in the field, so the delegate is asked for it only while the
        // field is still null.
        if (presenter == null) {
            presenter = getMvpDelegate().getOrCreatePresenter();
        }
        return presenter;
    }

    @Override
    @NonNull
    public P getPresenter() {
        // Returns the field as is; it stays null until getOrCreatePresenter has run, which
        // onCreate does before any later callback forwards here.
        return presenter;
    }

    @Override
    @NonNull
    public V getMvpView() {
        // The cast is unchecked, so a subclass that does not implement V fails only where the
        // result is used as V.
        return (V) this;
    }

    @NonNull
    public MvpDelegate<P, V> getMvpDelegate() {
        if (mvpDelegate == null) {
            mvpDelegate = new MvpDelegate<>(this);
        }
        return mvpDelegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before the delegate receives the saved state and before onStart
        // calls getPresenter.
        getOrCreatePresenter();
        getMvpDelegate().onCreate(savedInstanceState);
    }

    /**
     * MVP view's lifecycle
     */

    @Override
    public void onStart() {
        super.onStart();
        getPresenter().onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPresenter().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        getPresenter().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().onDestroy();
    }
}
