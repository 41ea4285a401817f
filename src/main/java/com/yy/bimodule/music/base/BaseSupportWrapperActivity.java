/*
 * Adds a lazily built loading dialog and a typed view lookup to the base activity; both show
 * methods reuse one LoadingDialog2, and hideLoading does nothing until one exists.
 */
package com.yy.bimodule.music.base;

import com.yy.bimodule.music.base.presenter.BasePresenter;
import com.bi.baseui.widget.LoadingDialog2;

/**
 * <p> 包含通用操作的Activity基类</p>
 */
public abstract class BaseSupportWrapperActivity<T extends BasePresenter>
        extends BaseSupportActivity<T> {

    public LoadingDialog2 mLoadingDialog;

    public void showLoadingWithMessage(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog2(this);
        }
        mLoadingDialog.showMessage(message);
    }

    public void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog2(this);
        }
        mLoadingDialog.show();
    }

    public void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * This T is the method's own, inferred from the assignment target; the unchecked cast means a
     * wrong type fails at the caller.
     */
    protected <T> T findView(int id) {
        return (T) findViewById(id);
    }
}
