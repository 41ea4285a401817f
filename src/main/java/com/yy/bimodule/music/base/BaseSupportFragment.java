/*
 * Base fragment that creates its presenter in onCreate, inflates its layout once and reuses that
 * root view each time the view is rebuilt, then drops the presenter in onDetach. Because
 * onCreateView is final, subclasses customize through getLayoutId, initView and initData, which
 * run once per fragment instance in that order.
 */
package com.yy.bimodule.music.base;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.bimodule.music.base.presenter.BasePresenter;

/**
 * <p> Fragment 基类</p>
 */
public abstract class BaseSupportFragment<T extends BasePresenter> extends SupportFragment {

    public T mPresenter;

    private View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            initView(mRootView, savedInstanceState);
            initData(mRootView, savedInstanceState);
        } else {
            // A reused view may still sit in its old container, and Android lets a view have only
            // one parent, so it is removed before being returned for re-adding.
            ViewGroup p = (ViewGroup) mRootView.getParent();
            if (p != null) {
                p.removeView(mRootView);
            }
        }
        return mRootView;
    }

    public void initView(View view, Bundle savedInstanceState) {
    }

    protected void initData(View view, Bundle savedInstanceState) {
    }

    protected abstract int getLayoutId();

    public abstract T createPresenter();

    @Override
    public void onDetach() {
        super.onDetach();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        mPresenter = null;
    }
}
