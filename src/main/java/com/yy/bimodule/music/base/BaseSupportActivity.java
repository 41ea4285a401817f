/*
 * Base activity that fixes the setup order for a presenter-backed screen. It builds the presenter,
 * inflates getLayoutId, runs initViews, registers with SlyBus and styles the status bar. The
 * presenter is attached only in onResume, so it is still detached while initViews runs. onDestroy
 * undoes the bus registration, the presenter link and the status bar setup.
 */
package com.yy.bimodule.music.base;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.yy.bimodule.music.R;
import com.yy.bimodule.music.base.presenter.BasePresenter;

import tv.athena.core.sly.SlyBus;

/**
 * <p> Activity基类</p>
 */
public abstract class BaseSupportActivity<T extends BasePresenter> extends AppCompatActivity {

    public T mPresenter;
    protected ImmersionBar mImmersionBar;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setContentView and initViews so both can already reach mPresenter; a null
        // presenter is allowed by the later null checks.
        mPresenter = createPresenter();
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        SlyBus.subscribe(this);

        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.primary_bg)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .flymeOSStatusBarFontColor(R.color.music_text_white)
                .init();
    }

    protected abstract int getLayoutId();

    public abstract T createPresenter();

    @Override
    protected void onResume() {
        super.onResume();
        // The attached check stops repeated resumes from attaching the view twice.
        if (mPresenter != null && !mPresenter.isViewAttached()) {
            mPresenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        SlyBus.unSubscribe(this);
        super.onDestroy();
        if (mPresenter != null)
            mPresenter.detachView();

        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    public void initViews(Bundle savedInstanceState) {
    }
}
