/*
 * Activity that owns a presenter obtained through MvpDelegate and forwards each lifecycle step to
 * it after the base activity's own handling. The presenter is created and the delegate's onCreate
 * runs before super.onCreate, so the base init hooks can already use getPresenter.
 */
package com.yy.framework.basic;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.yy.framework.mvp.MvpDelegate;
import com.yy.framework.mvp.MvpPresenter;
import com.yy.framework.mvp.MvpProvider;
import com.yy.framework.mvp.MvpView;

/**
 * 基类  MVP 模式
 */
public abstract class BaseMvpActivity<P extends MvpPresenter<V>, V extends MvpView> extends BaseActivity implements MvpProvider<P, V> {

    protected P presenter;
    private MvpDelegate<P, V> presenterFactory;



    @Override
    public @NonNull
    P getPresenter() {
        return presenter;
    }

    public P ensurePresenter() {
        if (presenter == null) {
            // Created once through the delegate and kept in the field, so later calls return the
            // same presenter.
            presenter = getPresenterFactory().ensurePresenter();
        }
        return presenter;
    }

    /**
     * Lazily creates the MVP delegate of this activity.
     *
     * @return The used {@link MvpDelegate} instance.
     */
    public MvpDelegate<P, V> getPresenterFactory() {
        if (presenterFactory == null) {
            presenterFactory = new MvpDelegate<>(this);
        }

        return presenterFactory;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate, which runs init, initData and the other hooks that
        // may need the presenter.
        ensurePresenter();
        getPresenterFactory().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getPresenter returns the field filled in onCreate, so these forwards rely on onCreate
        // having run first.
        getPresenter().onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPresenter().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getPresenter().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown, which has already unregistered events and unbound views.
        getPresenter().onDestroy();
    }
}
